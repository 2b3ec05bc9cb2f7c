/*
 * Hosts two tabs inside R.id.visivt_record_container: tab 1 is the visit record list
 * (MyVisivtDoctorListFragment) and tab 2 is MyAttentionDoctorFragment. Each child is created and
 * added the first time its tab is shown, then kept and only hidden or shown, so its state survives
 * tab switches. Tapping a tab label stores the tab number in mCurrentTab and calls
 * showCurrentFragment, which also moves the blue highlight between the two labels. Hide changes
 * and onStart are passed on to the child fragments so the visit list can refresh itself.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragment;
import com.talvetor.internet_hospital.common.util.DebugLog;
import com.talvetor.internet_hospital.my.attention.MyAttentionDoctorFragment;

import roboguice.inject.InjectView;

public class HomeVisivtRecordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Because this field is static, the chosen tab outlives this fragment instance: a later
     * instance in the same process reopens the last tab instead of tab 1.
     */
    private static int mCurrentTab = 1;
    MyVisivtDoctorListFragment visivtFragment;
    MyAttentionDoctorFragment doctorFragment;
    @InjectView(R.id.my_zhenliao_doctor)
    private TextView zhenliaoDoctor;
    @InjectView(R.id.my_attention_doctor)
    private TextView attentionDoctor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_visivt_record, container, false);
    }

    /**
     * Forwards the hidden state only to the child of the current tab; when tab 1 becomes visible
     * again, the visit list reloads.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        DebugLog.debug("HomeVisivtRecordFragment", "HomeVisivtRecordFragment 运行了 onHiddenChanged()=" + hidden);
        if(visivtFragment != null && mCurrentTab == 1){
            visivtFragment.onHiddenChanged(hidden);
        }
        if(doctorFragment != null && mCurrentTab == 2){
            doctorFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.debug("HomeVisivtRecordFragment", "HomeVisivtRecordFragment 运行了 onStart()");
        // Calls the child's onStart directly, which registers the list for push messages and
        // refreshes it.
        if (visivtFragment != null) {
            visivtFragment.onStart();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showCurrentFragment(mCurrentTab);

        attentionDoctor.setOnClickListener(this);
        zhenliaoDoctor.setOnClickListener(this);

    }




    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.my_zhenliao_doctor:
                mCurrentTab = 1;
                showCurrentFragment(mCurrentTab);
                break;
            case R.id.my_attention_doctor:
                mCurrentTab = 2;
                showCurrentFragment(mCurrentTab);
                break;
        }
    }



    /**
     * Only the values 1 and 2 are handled; any other value commits a transaction with no
     * operations. Example: the first switch to tab 2 adds MyAttentionDoctorFragment, hides the
     * visit list and turns the right label blue.
     */
    private void showCurrentFragment(int i) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        switch (i) {
            case 1:
                if (visivtFragment == null) {
                    visivtFragment = new MyVisivtDoctorListFragment();
                    fragmentTransaction.add(R.id.visivt_record_container, visivtFragment);
                }
                if(doctorFragment != null) {
                    fragmentTransaction.hide(doctorFragment);
                }
                attentionDoctor.setTextColor(getResources().getColor(R.color.common_text_color_2_guahao));
                zhenliaoDoctor.setTextColor(getResources().getColor(R.color.common_blue_guahao));
                fragmentTransaction.show(visivtFragment);
                break;
            case 2:
                if(doctorFragment == null) {
                    doctorFragment = new MyAttentionDoctorFragment();
                    fragmentTransaction.add(R.id.visivt_record_container, doctorFragment);
                }
                if(visivtFragment != null) {
                    fragmentTransaction.hide(visivtFragment);
                }
                zhenliaoDoctor.setTextColor(getResources().getColor(R.color.common_text_color_2_guahao));
                attentionDoctor.setTextColor(getResources().getColor(R.color.common_blue_guahao));
                fragmentTransaction.show(doctorFragment);
                break;
        }
        // Commits even after the host state has been saved, so a tab switch late in the lifecycle
        // doesn't throw, though the change may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
