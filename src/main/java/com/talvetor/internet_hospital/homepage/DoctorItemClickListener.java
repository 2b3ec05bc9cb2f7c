/*
 * Opens a doctor's home page when a row in the fragment's recommended doctor list is tapped.
 */
package com.talvetor.internet_hospital.homepage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvetor.internet_hospital.dochome.DocHomeAvtivity;

class DoctorItemClickListener implements AdapterView.OnItemClickListener {

    final HomePageFragment fragment;

    DoctorItemClickListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 医生推荐的所有项点击事件监听，第0项不对应医生
        if (position != 0) {
            // Row 0 carries no doctor, so row positions are one ahead of indexes into
            // fragment.docs: tapping row 3 opens docs.get(2).
            Intent intent = DocHomeAvtivity.createIntent(fragment.getActivity(),
                    fragment.docs.get(position - 1).doctorId);
            fragment.startActivity(intent);
        }
    }
}
