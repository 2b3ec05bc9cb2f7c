/*
 * Shows a single disease's name, department and description as one card in the search results.
 * createInstance puts the DiseaseInfo and the first-position flag into the arguments, and
 * onCreateView reads them before inflating. onViewCreated adds a top margin unless the card is
 * first, fills the text views and makes the whole card clickable.
 */
package com.talvetor.internet_hospital.homepage.search;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.homepage.search.SearchResultEntity.DiseaseInfo;

import roboguice.inject.InjectView;

public class PatchDiseaseInfoFragment extends RoboSherlockFragment implements OnClickListener{
    public static final String KEY_DISEASEINFO = "KEY_DISEASEINFO";
    public static final String KEY_ISFIRST = "KEY_ISFIRST";

    @InjectView(R.id.patch_disease_name)
    private TextView nameTv;
    @InjectView(R.id.patch_disease_depertment)
    private TextView depertmentTv;
    @InjectView(R.id.patch_disease_desc)
    private TextView descTv;
    private DiseaseInfo diseaseInfo;
    private boolean isFirst = false;

    public static PatchDiseaseInfoFragment createInstance(DiseaseInfo diseaseInfo, boolean isFirst) {
        PatchDiseaseInfoFragment fragment = new PatchDiseaseInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DISEASEINFO, diseaseInfo);
        bundle.putBoolean(KEY_ISFIRST, isFirst);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // diseaseInfo must not be null, because initView reads its name, department and
        // description.
        diseaseInfo = (DiseaseInfo) getArguments().getSerializable(KEY_DISEASEINFO);
        isFirst = getArguments().getBoolean(KEY_ISFIRST);
        return inflater.inflate(R.layout.patch_disease_info, null);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cards after the first are spaced from the one above by the medium padding dimension, set
        // on the view's LinearLayout params.
        if(!isFirst){
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParam.topMargin = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        }
        initView();
        view.setOnClickListener(this);
    }
    private void initView() {
        nameTv.setText(diseaseInfo.name);
        depertmentTv.setText(diseaseInfo.department);
        // The description is parsed as HTML, so tags in it render as formatting instead of showing
        // as literal text.
        descTv.setText(Html.fromHtml(diseaseInfo.description));
        
    }
    @Override
    public void onClick(View v) {
        
    }

}
