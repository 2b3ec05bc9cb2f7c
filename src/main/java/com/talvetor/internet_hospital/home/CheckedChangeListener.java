/*
 * Keeps a single radio button checked in a ComplexRadioGroup: when a button fires, the previously
 * checked one is unchecked, and the group records and reports the new id.
 */
package com.talvetor.internet_hospital.home;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final ComplexRadioGroup group;

	CheckedChangeListener(ComplexRadioGroup group) {
		this.group = group;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (!group.isUpdating) {
			 // The flag makes the uncheck below re-enter this listener as a no-op.
			 group.isUpdating = true;
		        if (group.checkedId != -1) {
			            group.setButtonChecked(group.checkedId, false);
			        }
		        group.isUpdating = false;
		        int idSelected = buttonView.getId();
		        group.setCheckedId(idSelected);
		}
	}

}
