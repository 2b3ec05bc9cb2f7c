package com.talvetor.internet_hospital.widget;

/**
 * nums counts selected images only, never the add tile.
 */
public interface PhotoNumsListener {
	public void onChanged(int nums);
}
