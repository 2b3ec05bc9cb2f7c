/*
 * Coordinates a two-pane area picker: a general list of provinces and a detail list of the cities
 * under the chosen province. initView finds both child fragments, wires their callbacks and starts
 * CityListTask. onGetCitySuccess stores the provinces in mGenCity and fills the general list, and
 * onGetChildCitySuccess builds the detail list for one province. A city found by location is kept
 * in mLocationCity and added to the detail list while the first province is shown, either as soon
 * as it arrives or when that list is rebuilt.
 */
package com.talvetor.internet_hospital.visvit.city;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragment;
import com.talvetor.internet_hospital.server.api.HospitalApi;

import java.util.ArrayList;
import java.util.List;

public class CurrentAreaChooseFragment extends BaseFragment {
    
    /**
     * Kept, so the inflated view can be reused when this fragment's view is recreated.
     */
    private View mLayoutView;
    private GeneralCityListFragment mGeneralFragment;
    DetailCityListFragment mDetailFragment;
    /**
     * Holds the provinces from the last successful load. LoadChildCitiesTask indexes it by parent
     * position, and updateCity reloads only while it is null or empty.
     */
    ArrayList<CityEntity> mGenCity;
    
    @Inject HospitalApi mStub;
    
    
    int mCityPosition = -1;
    private CityEntity mLocationCity = null;

    CityPickListener mListener;

    public static CurrentAreaChooseFragment newInstance() {
        CurrentAreaChooseFragment fragment = new CurrentAreaChooseFragment();
        return fragment;
    }

    public void updateLocationCity(CityEntity city) {
        this.mLocationCity = city;
        // This requires initView to have run, since mDetailFragment is found there. Only position
        // 0 takes the located city; other provinces ignore it.
        if (mDetailFragment.getSelectedPosition() == 0 && mLocationCity != null) {
            mDetailFragment.addCity(mLocationCity);
        }
    }

    public void addItemChangeListener(CityPickListener listener) {
        mListener = listener;
    }

    public void updateCity() {
        // No request is made once provinces are loaded.
        if (null == mGenCity || mGenCity.size() <= 0) {
            CityListTask task = new CityListTask(this, getActivity());
            task.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // the layout is cached, so detach it from its previous parent first
        if (mLayoutView != null) {
            ViewGroup parent = (ViewGroup) mLayoutView.getParent();
            if (parent != null) {
                parent.removeView(mLayoutView);
            }
        }
        try {
            mLayoutView = inflater.inflate(R.layout.current_area_choose_fragment_guahao, container,
                false);
        } catch (InflateException ex) {
            // If inflation fails, the previous mLayoutView is returned, which is null on first
            // creation.
            ex.printStackTrace();
        }
        return mLayoutView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        mGeneralFragment = (GeneralCityListFragment) fm
                .findFragmentById(R.id.area_list_general);
        mDetailFragment = (DetailCityListFragment) fm
                .findFragmentById(R.id.area_list_detail);
        mDetailFragment.setItemListener(new DetailCityCallback(this));
        mGeneralFragment.setCityListener(new GeneralCityCallback(this));
        // Provinces load on every view creation, unlike updateCity, which checks mGenCity first.
        CityListTask task = new CityListTask(this, getActivity());
        task.execute();
        
        // This covers a location that arrived before this view existed.
        if (mDetailFragment.getSelectedPosition() == 0 && mLocationCity != null) {
            mDetailFragment.addCity(mLocationCity);
        }

    }


	final void onGetCitySuccess(List<CityEntity> cities) {
	    // The cast requires the caller to pass an ArrayList.
	    mGenCity = (ArrayList<CityEntity>)cities;
        mGeneralFragment.setCities(cities);
    }

    
    final void onGetChildCitySuccess(List<CityEntity> childCities, int parentPosition) {
        ArrayList<CityEntity> allCities = new ArrayList<CityEntity>();

        // For position 0, the list starts with an entry that has an empty area id, then the
        // located city, then the children whose names are not a prefix of it. Example: a located
        // city named ABC with children AB and D gives [entry, ABC, D].
        if (parentPosition == 0) {
            CityEntity all = new CityEntity();
            all.setAreaId("");
            all.setAreaName("全国");
            allCities.add(all);
        }

        if (parentPosition == 0 && mLocationCity != null) {
            allCities.add(mLocationCity);
        }

        if (parentPosition == 0 && mLocationCity != null && (childCities != null && childCities.size() > 0)) {
            for (CityEntity city : childCities) {
                if (!mLocationCity.getAreaName().startsWith(city.getAreaName())) {
                    allCities.add(city);
                }
            }
        }else {
            // Outside that case, all children are appended unfiltered.
            allCities.addAll(childCities);
        }

        // parentPosition is passed along, so the detail fragment records which province it shows.
        mDetailFragment.setCities(allCities, parentPosition);
    }
    
}
