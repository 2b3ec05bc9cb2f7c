/*
 * Shows a rating form for one diagnosis and sends the rounded star score and the trimmed advice
 * text through SubmitEvaluationTask. The launch intent carries the diagnosis id, a status that
 * decides whether the payment-success banner is shown, and a whereFrom flag that decides where
 * leaving goes. The rating bar listener keeps score current, and submission is refused while it is
 * 0. SubmitEvaluationTask reads diagnosisId, score, adviceText and api straight from this
 * activity. The home button and the back key both finish the screen and, when whereFrom is 0, open
 * the visit record list.
 */
package com.talvetor.internet_hospital.result.evaluation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordListActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_patient_evaluation)
public class PatientEvaluationActivity extends BaseActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	/**
	 * The extra keys must match loadExtras, including "statu". FLAG_ACTIVITY_SINGLE_TOP makes
	 * Android reuse an instance already at the top of the task instead of creating a second one.
	 */
	public static Intent createIntent(Context context, String diagnosisId,
			int status, int whereFrom) {
		Intent intent = new Intent(context, PatientEvaluationActivity.class);
		intent.putExtra("diagnosisId", diagnosisId);
		intent.putExtra("statu", status);
		intent.putExtra("whereFrom", whereFrom);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@Inject
	HospitalApi api;

	@InjectView(R.id.pay_successed_layout)
	private LinearLayout paySuccessLayout;

	@InjectView(R.id.doctor_pingjia_ratingDoctorAttitude)
	private RatingBar attitudeRatingBar;

	/**
	 * Package-visible so that SubmitEvaluationTask can read it, together with score and
	 * adviceText.
	 */
	String diagnosisId;
	
	/**
	 * Whole stars from the rating bar. It stays 0 until the user moves the bar, and 0 blocks
	 * submission.
	 */
	int score = 0;
	private int status;
	@InjectView(R.id.doctor_pingjia_advice_et)
	EditText adviceText;
	private int whereFrom = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadExtras must run before updateSuccessLayout, because that method branches on the
		// status it reads.
		initActionBar();
		loadExtras();
		updateSuccessLayout();
		attitudeRatingBar.setOnRatingBarChangeListener(this);
	}

	private void loadExtras() {
		Intent intent = getIntent();
		diagnosisId = intent.getStringExtra("diagnosisId");
		// A missing "statu" extra defaults to 1, which hides the success layout. Only 0 shows it.
		status = intent.getIntExtra("statu", 1);
		whereFrom = intent.getIntExtra("whereFrom", 0);
	}

	private void updateSuccessLayout() {
		if (status == 0) {
			paySuccessLayout.setVisibility(View.VISIBLE);
		} else {
			paySuccessLayout.setVisibility(View.GONE);
		}
	}

	private void initActionBar() {
		Drawable back = getResources().getDrawable(R.drawable.icon_back_gray);
        ActionBarUtils.initActionBarFull(this, getSupportActionBar(), "", back, "评价", 
        		getString(R.string.verify_btn_submite_code), null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			// With the default whereFrom of 0, leaving this screen lands on the visit record list.
			if(whereFrom == 0){
				startActivity(VisivtRecordListActivity.createIntent(this));
			}
			break;
		case R.id.actionbar_next_step:
			// A score of 0 means the user has not rated yet, so a toast asks for a rating instead
			// of submitting.
			if (score > 0) {
				new SubmitEvaluationTask(this, this).execute();
			} else {
				ToastUtils.showToast(this, "评分不能为空，请给医生评分");
			}
			break;
		}

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Math.round rounds half up. A rating of 2.5 becomes 3, and 0.4 becomes 0, which still
		// counts as unrated.
		score = Math.round(rating);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled the same way as the home button, and returning true consumes the
		// key so the default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if(whereFrom == 0){
				startActivity(VisivtRecordListActivity.createIntent(this));
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
