/*
 * Shows the cities of one province and reports taps to a listener. In onCreate, cities and the
 * DetailCityAdapter start with an empty list. setCities swaps in a new list and records which
 * province it belongs to. addCity puts a located city in at index 1, after the leading entry. A
 * tap highlights the row through the adapter and passes the city to itemListener.
 */
package com.talvetor.internet_hospital.visvit.city;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.server.api.HospitalApi;

import java.util.ArrayList;
import java.util.List;

public class DetailCityListFragment extends
    RoboSherlockListFragment {

    protected DetailCityAdapter adapter;
    protected List<CityEntity> cities;
    private DetailItemClickListener itemListener;
    /**
     * This stays -1 until setCities is first called. CurrentAreaChooseFragment checks it for 0
     * before it adds a located city.
     */
    private int selectedPosition = -1;
    
    @Inject protected HospitalApi mStub;

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_detail_dept_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cities = new ArrayList<CityEntity>();
        adapter = new DetailCityAdapter(getActivity(), cities);
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions outside the list are ignored.
        if (cities != null && position >= 0
            && position < cities.size()) {
            adapter.setSelectedPosition(position);
            if (itemListener != null) {
                itemListener.onCitySelected(cities.get(position));
            }
        }
    }

    public void addCity(CityEntity city) {
        // CityEntity defines no equals, so contains falls back to identity and only the very same
        // instance is skipped.
        if (!cities.contains(city)) {
            CityEntity toDelete = null;
            for (CityEntity entity : cities) {
                // Removes the first entry whose name is a prefix of the new city's name. For
                // example, adding ABC removes AB.
                if (city.getAreaName().startsWith(entity.getAreaName())) {
                    toDelete = entity;
                    break;
                }
            }
            if (toDelete != null) {
                cities.remove(toDelete);
            }
            // Index 1 keeps the first entry in front. The list needs at least one element here, or
            // add throws.
            cities.add(1, city);
            adapter.addCity(city);
        }
    }

    public void setCities(List<CityEntity> cities, int selectedPosition) {
    	// The list reference is kept, not copied, so later addCity calls change the caller's list.
    	this.cities = cities;
    	adapter.setCities(cities);
    	this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
    	return this.selectedPosition;
    }

    public void clearSelection() {
        // Clears only the adapter's highlight; selectedPosition keeps its value.
        adapter.setSelectedPosition(-1);
    }

    public void setItemListener(DetailItemClickListener listener) {
        itemListener = listener;
    }
}
