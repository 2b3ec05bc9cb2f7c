/*
 * Shows the outcome of a real-name authentication for a given status. Status 1 shows the approved
 * layout, 3 shows the in-review layout, and 2 shows the in-review layout restyled as a rejection,
 * with an optional reason and a retry link. newInstence packs the arguments, onViewCreated reads
 * them back, and initView then picks the layout. The back button closes the activity, while retry
 * relaunches UserAuthActivity on the submission form.
 */
package com.talvetor.internet_hospital.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragment;
import com.talvetor.internet_hospital.common.util.DebugLog;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class UserAuthOKFragment extends BaseFragment implements View.OnClickListener{
    /**
     * newInstence writes these argument keys and onViewCreated reads them back, so both sides must
     * use the same constants.
     */
    private static final String STATU = "statu";
    private static final String USER_NAME = "userName";
    private static final String CARDNO = "cardNo";
    private static final String NO_PASS_REASON = "noPassReason";

    @InjectView(R.id.auth_again_layout)
    private LinearLayout authAgainLayout;
    @InjectView(R.id.tv_auth_name)
    private TextView authNameTV;
    @InjectView(R.id.tv_auth_cardNo)
    private TextView authCardNoTV;
    @InjectView(R.id.auth_ok)
    private LinearLayout authOkLayout;
    @InjectView(R.id.authing_ok_layout)
    private LinearLayout authingLayout;
    @InjectView(R.id.authing_top_text)
    private TextView authingTopText;
    @InjectView(R.id.auth_failed)
    private TextView authFailedText;
    @InjectView(R.id.auth_home_btn)
    private ImageView backHome;
    @InjectView(R.id.authing_top_img)
    private ImageView authingImg;
    @InjectView(R.id.auth_again)
    private TextView authAgain;
    @Inject
    private HospitalApi mStub;

    private String cardNoStr = "";
    private String userName = "";
    private int statu;
    private String noPassReason;

    /**
     * Putting the values in the arguments Bundle lets them survive when the framework recreates
     * the fragment.
     */
    public static UserAuthOKFragment newInstence(Context context, int statu, String name, String cardNo, String noPassReason){
        UserAuthOKFragment  fragment = new UserAuthOKFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(STATU, statu);
        bundle.putString(USER_NAME, name);
        bundle.putString(CARDNO,cardNo);
        bundle.putString(NO_PASS_REASON, noPassReason);

        fragment.setArguments(bundle);

        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_auth_ok, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // getInt returns 0 when the key is missing. No branch in initView handles 0, so the
        // layout's default visibility would stay.
        statu = bundle.getInt(STATU);
        cardNoStr = bundle.getString(CARDNO);
        userName  = bundle.getString(USER_NAME);
        noPassReason = bundle.getString(NO_PASS_REASON);

        initView();

        authAgainLayout.setOnClickListener(this);
        backHome.setOnClickListener(this);
        authAgain.setOnClickListener(this);
    }

    private void initView() {
        // The name and card number are shown for every status; only the block below differs
        // between statuses.
        authNameTV.setText(userName);
        authCardNoTV.setText(cardNoStr);
        if(statu == 1){
            authOkLayout.setVisibility(View.VISIBLE);
            authingLayout.setVisibility(View.GONE);
        }else if(statu == 3){
            authOkLayout.setVisibility(View.GONE);
            authingLayout.setVisibility(View.VISIBLE);
        }else if(statu == 2){
            authOkLayout.setVisibility(View.GONE);
            authingLayout.setVisibility(View.VISIBLE);
            authingTopText.setText(getActivity().getResources().getString(R.string.auth_failed_text));
            authFailedText.setVisibility(View.VISIBLE);
            authAgainLayout.setVisibility(View.VISIBLE);
            authingImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_auth_failed));
            // Without a reason, the failure text keeps the content set in the layout. With one,
            // the reason is inserted into the auth_failed_reason format string.
            if(!StringUtils.isEmpty(noPassReason)){
                DebugLog.debug("失败", noPassReason);
                authFailedText.setText(getResources().getString(R.string.auth_failed_reason, noPassReason));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.auth_home_btn:
                getActivity().finish();
                break;
            // Both retry views share this branch and behave the same way.
            case R.id.auth_again_layout:
            case R.id.auth_again:
                // This activity closes and a new one starts with status 5. Because 5 is not 1, 2
                // or 3, UserAuthActivity shows the submission form, and no name or ID number is
                // passed to it.
                getActivity().finish();
                startActivity(UserAuthActivity.newIntent(getActivity(), 5, null, null,null));
                break;
        }
    }
}
