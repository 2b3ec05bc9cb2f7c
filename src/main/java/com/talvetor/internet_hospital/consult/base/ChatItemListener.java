/*
 * Receives numeric action codes that chat bubbles raise for one item.
 */
package com.talvetor.internet_hospital.consult.base;

public interface ChatItemListener {
    public void onItemAction(int actionType,ChatItemEntity entity);
}
