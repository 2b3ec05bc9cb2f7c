/*
 * Records the picked position on the fragment, clears the detail list's selection, and then starts
 * a task that loads the cities for that position.
 */
package com.talvetor.internet_hospital.visvit.city;

import java.util.List;

/**
 * A picked province loads its cities into the right-hand list.
 */
class GeneralCityCallback implements CityCallback<CityEntity> {
    final CurrentAreaChooseFragment fragment;

    GeneralCityCallback(CurrentAreaChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(List<CityEntity> items, int position) {
        fragment.mCityPosition = position;
        // This is cleared before the new load, so the previous province's city is not left marked.
        fragment.mDetailFragment.clearSelection();
        new LoadChildCitiesTask(fragment, fragment.getActivity(), position).execute();
    }
}
