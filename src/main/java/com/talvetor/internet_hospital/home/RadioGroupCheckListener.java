package com.talvetor.internet_hospital.home;

/**
 * <p>This interface definition for a callback to be invoked
 * when the checked radio button changed in this group.</p>
 */
public interface RadioGroupCheckListener {
	
	/**
	 * <p>Called when the checked radio button has changed.</p> 
	 * 
	 * @param group the group in which the checked radio button has changed
	 * @param checkedId the unique identifier of the newly checked radio button
	 */
	public void onCheckedIdChanged(ComplexRadioGroup group, int checkedId);
}
