/*
 * Shows up to three common-disease names from a search result in fixed text views. A caller builds
 * it with createInstance, which packs the list and a first-position flag into the arguments
 * bundle. onCreateView unpacks them before inflating. onViewCreated then fills the views and, for
 * any fragment that is not first, adds a top margin to separate it from the one above.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.homepage.search.SearchResultEntity.CommonDisease;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class PatchCommonDiseaseFragment extends RoboSherlockFragment implements OnClickListener{
    public static final String KEY_DISEASE = "KEY_DISEASE";
    public static final String KEY_ISFIRST = "KEY_ISFIRST";

    @InjectView(R.id.patch_disease_one)
    private TextView oneTv;
    @InjectView(R.id.patch_disease_two)
    private TextView twoTv;
    @InjectView(R.id.patch_disease_three)
    private TextView threeTv;
    private boolean isFirst = false;
    private ArrayList<CommonDisease> diseaseInfos;

    /**
     * Data passed through setArguments is kept by the framework, so the list and flag are restored
     * when it recreates the fragment.
     */
    public static PatchCommonDiseaseFragment createInstance(ArrayList<CommonDisease> diseaseInfos, boolean isFirst) {
        PatchCommonDiseaseFragment fragment = new PatchCommonDiseaseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DISEASE, diseaseInfos);
        bundle.putBoolean(KEY_ISFIRST, isFirst);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list and flag are read here, before onViewCreated uses them; the list must not be
        // null, because onViewCreated calls size on it.
        diseaseInfos = (ArrayList<CommonDisease>) getArguments().getSerializable(KEY_DISEASE);
        isFirst = getArguments().getBoolean(KEY_ISFIRST);
        return inflater.inflate(R.layout.patch_common_disease, null);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!isFirst){
            // The cast requires the view's layout params to be LinearLayout ones, and the margin
            // is changed in place on that object.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParam.topMargin = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        }
        
        // Caps the count at three to match the three text views. A list of five shows only the
        // first three names; a list of two makes only oneTv and twoTv visible and clickable.
        int maxItemCount = diseaseInfos.size() > 3 ? 3 : diseaseInfos.size();
        for (int i = 0; i < maxItemCount; i++) {
            if(i == 0){
                oneTv.setVisibility(View.VISIBLE);
                oneTv.setOnClickListener(this);
                oneTv.setText(diseaseInfos.get(i).name);
            }
            if(i == 1){
                twoTv.setVisibility(View.VISIBLE);
                twoTv.setOnClickListener(this);
                twoTv.setText(diseaseInfos.get(i).name);
            }
            if(i == 2){
                threeTv.setVisibility(View.VISIBLE);
                threeTv.setOnClickListener(this);
                threeTv.setText(diseaseInfos.get(i).name);
            }
        }
        
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.patch_disease_one:
            
            break;
        case R.id.patch_disease_two:
            
            break;
        case R.id.patch_disease_three:
            
            break;

        default:
            break;
        }
        
    }

}
