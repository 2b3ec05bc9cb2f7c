package com.talvetor.internet_hospital.visvit.widget;

/**
 * Told each time a wheel's current item changes, by touch or by setCurrentItem.
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel the wheel whose item changed
     * @param oldValue the index it had before
     * @param newValue the index it has now
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
