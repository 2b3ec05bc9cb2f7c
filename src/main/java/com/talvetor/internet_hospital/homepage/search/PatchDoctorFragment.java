/*
 * Displays expert results from a search in a non-scrolling list view, with a "more" link shown on
 * request. createInstance packs the experts, the show-more and first-position flags, the query and
 * the area id into the arguments, and onCreateView restores them into fields before inflating.
 * onViewCreated moves the fragment down when it is not first and binds an ExpertAdapter, with this
 * fragment as the row and link listener.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.homepage.search.SearchResultEntity.Expert;
import com.talvetor.internet_hospital.view.NoScrollListView;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class PatchDoctorFragment extends RoboSherlockFragment implements OnClickListener, OnItemClickListener {
    public static final String KEY_EXPERT = "KEY_EXPERT";
    public static final String KEY_ISFIRST = "KEY_ISFIRST";
    public static final String KEY_SHOWMORE = "KEY_SHOWMORE";
    public static final String KEY_QUERY = "KEY_QUERY";
    public static final String KEY_AREAID = "KEY_AREAID";

    @InjectView(R.id.patch_doctor_list)
    private NoScrollListView doctorLv;
    @InjectView(R.id.patch_doctor_more)
    private TextView moreTv;
    private ArrayList<Expert> experts;
    private boolean showMore;
    private boolean isFirst = false;
    private String query;
    private String areaId;


    public static PatchDoctorFragment createInstance(ArrayList<Expert> experts,boolean showMore , boolean isFirst, String query, String areaId) {
        PatchDoctorFragment fragment = new PatchDoctorFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_EXPERT, experts);
        // Both showMore and areaId are stored with putSerializable; getBoolean and getString in
        // onCreateView still read them, since the bundle keeps the Boolean and String objects as
        // they are.
        bundle.putSerializable(KEY_SHOWMORE, showMore);
        bundle.putBoolean(KEY_ISFIRST, isFirst);
        bundle.putString(KEY_QUERY, query);
        bundle.putSerializable(KEY_AREAID, areaId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Fields are restored from the arguments here, so they are already set when onViewCreated
        // calls initView.
        experts = (ArrayList<Expert>) getArguments().getSerializable(KEY_EXPERT);
        showMore = getArguments().getBoolean(KEY_SHOWMORE);
        isFirst = getArguments().getBoolean(KEY_ISFIRST);
        query = getArguments().getString(KEY_QUERY);
        areaId = getArguments().getString(KEY_AREAID);
        return inflater.inflate(R.layout.patch_doctor_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!isFirst){
            // Requires LinearLayout params on the view; the first fragment keeps its margin, and
            // every later one gets the medium padding above it.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParam.topMargin = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        }
        initView();
    }

    private void initView() {

        ExpertAdapter adapter = new ExpertAdapter(getActivity(), experts);
        doctorLv.setAdapter(adapter);
        doctorLv.setOnItemClickListener(this);
        // With showMore false the link is GONE, taking no space, and no click listener is attached
        // to it.
        if (showMore){
            moreTv.setVisibility(View.VISIBLE);
            moreTv.setOnClickListener(this);
        }
        else{
            moreTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.patch_doctor_more:
            break;

        default:
            break;
        } 

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
