/*
 * Shows the province list and pins the selected province's name in a top or bottom bar when its
 * row scrolls off screen. onCreate installs a GeneralCityAdapter over an empty list, which
 * setCities fills later. onViewCreated registers this fragment as the list's scroll listener. A
 * tap marks the row as selected, reports the full list and the position to the CityCallback if one
 * is set, and switches the tapped row's icon.
 */
package com.talvetor.internet_hospital.visvit.city;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.internet_hospital.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class GeneralCityListFragment extends
    RoboSherlockListFragment implements AbsListView.OnScrollListener {

	private CityCallback<CityEntity> listener;
	private GeneralCityAdapter adapter;

	@InjectView(R.id.dept_item_name)
	private TextView topName;
	
	@InjectView(R.id.dept_item_name_bottom)
	private TextView bottomName;
	
	@InjectView(R.id.general_dept_top)
	LinearLayout topLayout;
	
	@InjectView(R.id.general_dept_bottom)
	LinearLayout bottomLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gh_general_city_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setOnScrollListener(this);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new GeneralCityAdapter(getActivity(),
            new ArrayList<CityEntity>());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (listener != null) {
        	adapter.setSelectedPosition(position);
            listener.onItemSelected(adapter.getCities(), position);
        }
        
        // The row's holder is read from its tag, so rows must be built with a CityViewHolder tag.
        ImageView imageView = ((CityViewHolder) v.getTag()).getSelectIcon();
        imageView.setImageResource(R.drawable.dept_item_select_icon1);

        // The position is set again here, so the selection holds even when no listener is set.
        adapter.setSelectedPosition(position);
    }

    public void setCities(List<CityEntity> cities) {
        adapter.setCities(cities);
    }

    public void setCityListener(CityCallback<CityEntity> listener) {
        this.listener = listener;
    }
    
    
    
    // pins the selected province's name at the top or bottom when its row scrolls out of view
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: 20 rows, first visible row 5, 8 rows visible. Since 20 > 8-5+1 = 4, pinning is
		// checked. A selection at 3 is at most 5, so the top bar shows. A selection at 13 is at
		// least 5+8-1 = 12, so the bottom bar shows. A selection at 8 hides both bars.
		if (view.getChildCount() > 0 && adapter.getCount() > visibleItemCount - firstVisibleItem + 1) {
			if (adapter.getSelectedPosition() <= firstVisibleItem) {
				try {
				    // If posting throws, the top bar is made visible directly instead.
				    topLayout.post(new ScrollToTopRunnable(this));
				} catch (Exception e) {
					topLayout.setVisibility(View.VISIBLE);
				}
				bottomLayout.setVisibility(View.GONE);
				topName.setText(adapter.getSelectedName());
			} else if (adapter.getSelectedPosition() >= firstVisibleItem + visibleItemCount - 1) {
				try {
				    // If posting throws, the bottom bar is made visible directly instead.
				    bottomLayout.post(new ScrollToBottomRunnable(this));
				} catch (Exception e) {
					bottomLayout.setVisibility(View.VISIBLE);
				}
				topLayout.setVisibility(View.GONE);
				bottomName.setText(adapter.getSelectedName());
			} else {
				topLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	
}
