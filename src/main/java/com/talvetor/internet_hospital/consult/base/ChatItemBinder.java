/*
 * Lets every chat bubble variant be filled from one chat item.
 */
package com.talvetor.internet_hospital.consult.base;

public abstract interface ChatItemBinder {
	public abstract void bind(ChatItemEntity item);
}
