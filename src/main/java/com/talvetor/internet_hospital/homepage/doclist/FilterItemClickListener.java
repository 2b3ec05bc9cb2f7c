/*
 * Applies a tapped filter option. It records the option's index and text on the activity, shows
 * the text in the matching header label, and clears the filter string when the catch-all first
 * option is chosen. It then restarts loading from page 1 and closes the popup.
 */
package com.talvetor.internet_hospital.homepage.doclist;

import android.view.View;
import android.widget.AdapterView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.util.PopupListWindow;

import java.util.ArrayList;

class FilterItemClickListener implements AdapterView.OnItemClickListener {

    final AllDocListActivity activity;

    final int filterType;

    final ArrayList items;

    final PopupListWindow popup;

    FilterItemClickListener(AllDocListActivity activity, int filterType,
                            ArrayList items, PopupListWindow popup) {
        this.activity = activity;
        this.filterType = filterType;
        this.items = items;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (filterType == R.id.disease_screening_layout) {
            activity.diseaseFilterIndex = position;
            activity.diseaseFilter = (String) items.get(position);
            // The label shows the option text even for option 0, but the search value is cleared
            // just after, so the first option shows its name yet searches with an empty filter.
            activity.diseaseScreeningText.setText(activity.diseaseFilter);
            if (position == 0) {
                activity.diseaseFilter = "";
            }
        } else {
            activity.titleFilterIndex = position;
            activity.titleFilter = (String) items.get(position);
            activity.docTitleText.setText(activity.titleFilter);
            if (position == 0) {
                activity.titleFilter = "";
            }
        }
        // 筛选条件变化后从第一页重新加载
        activity.pageNo = 1;
        // pageNo was just reset to 1, so this reload replaces the list instead of appending to it.
        new DocListLoadTask(activity, activity).execute();
        // The popup is dismissed right after the load starts, not when it completes.
        popup.dismiss();
    }
}
