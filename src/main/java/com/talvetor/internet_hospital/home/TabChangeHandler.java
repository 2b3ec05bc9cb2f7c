/*
 * Turns a radio-group selection change into a tab switch: the checked button id is mapped to a tab
 * position, and that tab's fragment is started.
 */
package com.talvetor.internet_hospital.home;

class TabChangeHandler implements RadioGroupCheckListener {

	final HomeFragment fragment;

	TabChangeHandler(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedIdChanged(ComplexRadioGroup group, int checkedId) {
		int position = fragment.getTabPositionById(checkedId);
		// A negative position means the id matched no tab, so the change is ignored.
		if (position >= 0) {
			fragment.startFragment(position);
		}
	}

}
