/*
 * Collects a visit order: a disease description, up to six photos, a medicine pickup choice and,
 * when authStatus is 1, hospital records with an agreement checkbox. newIntent writes the doctor
 * name, price, shift id, time and tag extras, and readIntent loads them in onCreate to drive the
 * title, prompt and button. Submitting checks the form and then either uploads photos with
 * UploadImagesTask, whose onUploaded starts SubmitOrderTask, or starts SubmitOrderTask at once.
 * submitOrder pays a result string through AlipayPaymentSource. pendingQuery, recordId and
 * queryCallback let onResume or ConsultCreateCallback query the visit record.
 */
package com.talvetor.internet_hospital.visvit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.base.BaseFragmentActivity;
import com.talvetor.internet_hospital.entity.HospitalRecords;
import com.talvetor.internet_hospital.entity.MedicalRecord;
import com.talvetor.internet_hospital.entity.ShopNetwork;
import com.talvetor.internet_hospital.result.payment.Payer;
import com.talvetor.internet_hospital.result.payment.PaymentFactory;
import com.talvetor.internet_hospital.result.payment.channel.alipay.AlipayPaymentSource;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.task.QueryCallback;
import com.talvetor.internet_hospital.task.QueryTask;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.PopupListWindow;
import com.talvetor.internet_hospital.util.PriceFormatter;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.view.NoScrollListView;
import com.talvetor.internet_hospital.widget.PhotoNumsListener;
import com.talvetor.internet_hospital.widget.PhotoSelectFragment;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 填写就诊订单页面：病情描述、图片、取药方式
 */
@ContentView(R.layout.activity_visivt_now)
public class FillOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, PhotoNumsListener {

	@InjectView(R.id.visivt_top_tv)
	private TextView topText;
	@InjectView(R.id.add_img)
	private ImageView addImageView;
	@InjectView(R.id.doctor_auth_layout)
	private LinearLayout authLayout;
	@InjectView(R.id.photo_fragment)
	private FrameLayout photoContainer;
	@InjectView(R.id.disease_detail)
	EditText diseaseDetailInput;
	@InjectView(R.id.hospital_list)
	NoScrollListView hospitalList;
	@InjectView(R.id.add_hospital)
	private TextView addHospitalText;
	@InjectView(R.id.get_medicine_way_layout)
	private LinearLayout medicineWayLayout;
	@InjectView(R.id.get_medicine_way)
	TextView medicineWayText;
	@InjectView(R.id.i_agree_checkbox)
	private CheckBox agreeCheckBox;
	@InjectView(R.id.goto_visivt_room)
	private Button gotoRoomButton;
	@InjectView(R.id.no_auth_text)
	private TextView noAuthText;
	@InjectView(R.id.hosp_list_layout)
	LinearLayout hospListLayout;
	@InjectView(R.id.agreeLayout)
	LinearLayout agreeLayout;
	/**
	 * Built in setupPhotoFragment during onCreate. The submit branch and onSaveInstanceState use
	 * it without a null check.
	 */
	private PhotoSelectFragment photoFragment;

	/**
	 * Set from the fragment's images at submit, only when there is at least one;
	 * unregisterMediaReceiver uploads this list.
	 */
	private ArrayList<String> uploadImgs;
	private boolean agreed = false;

	private Payer resultHelper;
	private ArrayList<String> medicineWays;
	ShopNetwork selectedShop;
	String shiftCaseId;
	/**
	 * Stays 0 until onActivityResult receives result code 1, which sets it to 1 together with
	 * selectedShop.
	 */
	int pickupType = 0;
	private String visitTime;

	private String doctorName;
	/**
	 * Comes from the price extra and is 0 when absent. PriceFormatter formats it for the prompt. A
	 * price of 0 gives the blue confirm button instead of the yellow pay button.
	 */
	int price;
	/**
	 * Read from the user's isRealNameVerify in setupPhotoFragment. Only the value 1 shows the
	 * hospital list and the agreement row, loads hospitals in onStart and turns on the agreement
	 * check at submit.
	 */
	private int authStatus;

	/**
	 * readIntent replaces it with the tag extra, keeping 10001 when the extra is absent. 10001
	 * selects the first title and prompt string, and any other value selects the second.
	 * VisitResultCallback tests for 10002.
	 */
	int visitType = 10001;
	/**
	 * Set by UploadImagesTask.onUploaded just before it starts SubmitOrderTask; stays null when no
	 * photos were chosen.
	 */
	String uploadedUrl;

	/**
	 * Starts empty; every QueryTask created here and in ConsultCreateCallback queries this id.
	 */
	String recordId = "";
	/**
	 * True from submitOrder until ConsultCreateCallback reports success or failure; while it is
	 * true, each onResume starts a visit record query.
	 */
	boolean pendingQuery = false;
	LayoutInflater inflater;
	/**
	 * Created empty in onCreate. Submit asks for the agreement only when this list is non-empty.
	 */
	ArrayList<String> selectedRecordIds;
	QueryCallback queryCallback = new VisitResultCallback(this);

	static void access$2100(FillOrderActivity activity, String result) {
		activity.submitOrder(result);
	}

	public static Intent newIntent(Context context, String docName, int price,
			String shiftCaseId, String time, int tag) {
		Intent i = new Intent(context, FillOrderActivity.class);
		i.putExtra("docName", docName);
		i.putExtra("price", price);
		i.putExtra("shiftCaseId", shiftCaseId);
		i.putExtra("time", time);
		i.putExtra("tag", tag);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntent runs first because getSdcardMessage and refreshViews read visitType,
		// doctorName, visitTime and price.
		readIntent();
		getSdcardMessage();
		// setupPhotoFragment also sets authStatus, so it must run before refreshViews, which picks
		// the visible sections by that value.
		setupPhotoFragment(savedInstanceState);
		refreshViews();
		resultHelper = PaymentFactory.createPayer(this, 2);
		inflater = LayoutInflater.from(this);
		selectedRecordIds = new ArrayList<String>();

		agreeCheckBox.setOnCheckedChangeListener(this);
		medicineWayLayout.setOnClickListener(this);
		addHospitalText.setOnClickListener(this);
		gotoRoomButton.setOnClickListener(this);
		addImageView.setOnClickListener(this);
	}

	Spanned medicineWayDefault = Html
			.fromHtml("送药上门<small><font color=#999999>(上海/乌镇用户可选择</font><font color=#4F8AEF>门店自提</font><font color=#999999>)</font></small>");

	@Override
	protected void onStart() {
		super.onStart();

		// authStatus is set in onCreate, before onStart, so verified users reload hospitals on
		// every start, including after returning from AddHospitalActivity.
		if (authStatus == 1) {
			new LoadHospitalsTask2(this, this).execute();
		}
	}

	private void getSdcardMessage() {
		Drawable leftImg = this.getResources().getDrawable(
				R.drawable.icon_back_gray);
		String temp = "";
		if (visitType == 10001) {
			temp = "立即预约";
		} else {
			temp = "立即就诊";
		}
		ActionBarUtils.initActionBar(this, getSupportActionBar(), null, leftImg, temp);

	}

	protected void setupPhotoFragment(Bundle savedInstanceState) {

		// Restores the images saved under photo-select-imgs so a recreated activity keeps the
		// picked photos; the key must match onSaveInstanceState.
		if (savedInstanceState != null) {
			ArrayList imgs = (ArrayList) savedInstanceState
					.getSerializable("photo-select-imgs");
			photoFragment = new PhotoSelectFragment(imgs, false);
		} else {
			photoFragment = new PhotoSelectFragment();
		}
		this.getSupportFragmentManager().beginTransaction()
				.replace(R.id.photo_fragment, photoFragment).commit();
		photoFragment.setOnPhotoNumsChangedListener(this);
		photoFragment.setMaxPics(6);
		authStatus = ((GuahaoApplication) this.getApplication()).getUserData()
				.getPersonalInfo().isRealNameVerify;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photo-select-imgs", photoFragment.getImgs());
	}

	public void checkStorage() {
		authLayout.setVisibility(View.VISIBLE);
		photoContainer.setVisibility(View.GONE);
	}

	public void registerMediaReceiver() {
		authLayout.setVisibility(View.GONE);
		photoContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Both prompt strings take the same two arguments: the doctor name joined with visitTime, and
	 * the price after a ¥ sign, each wrapped in blue font tags.
	 */
	private void refreshViews() {
		Spanned sp1;
		if (visitType == 10001) {
			sp1 = Html.fromHtml(getResources().getString(
					R.string.yuyue_now_prompt,
					"<font color=#4F8AEF>" + doctorName + "医生" + visitTime
							+ "</font>",
					"<font color=#4F8AEF>￥"
							+ PriceFormatter.format(price) + "</font>"));
		} else {
			sp1 = Html.fromHtml(getResources().getString(
					R.string.visivt_now_top_string,
					"<font color=#4F8AEF>" + doctorName + "医生" + visitTime
							+ "</font>",
					"<font color=#4F8AEF>￥"
							+ PriceFormatter.format(price) + "</font>"));
		}
		medicineWayText.setText(medicineWayDefault);
		addHospitalText
				.setText(Html.fromHtml("如果以上没有您提交给医生的数据，请<font color=#4F8AEF>手工添加医院</font>"));
		topText.setText(sp1);
		if (authStatus == 1) {
			hospListLayout.setVisibility(View.VISIBLE);
			noAuthText.setVisibility(View.GONE);
			agreeLayout.setVisibility(View.VISIBLE);
		} else {
			hospListLayout.setVisibility(View.GONE);
			noAuthText.setVisibility(View.VISIBLE);
			agreeLayout.setVisibility(View.GONE);
		}
		if (price == 0) {
			gotoRoomButton.setText("确定");
			gotoRoomButton
					.setBackgroundResource(R.drawable.common_blue_big_btn_selector);
		} else {
			gotoRoomButton.setText("去支付");
			gotoRoomButton
					.setBackgroundResource(R.drawable.common_yellow_big_btn_selector);
		}
	}

	private void readIntent() {
		Intent i = getIntent();
		doctorName = i.getStringExtra("docName");
		price = i.getIntExtra("price", 0);
		shiftCaseId = i.getStringExtra("shiftCaseId");
		visitType = i.getIntExtra("tag", 10001);
		visitTime = i.getStringExtra("time");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_img:
			if (photoFragment != null) {
				photoFragment.startLoadImg();
			}
			break;
		case R.id.add_hospital:
			startActivity(AddHospitalActivity.createIntent(this));
			break;
		case R.id.get_medicine_way_layout:
			showMedicineWayDialog();
			break;
		case R.id.goto_visivt_room:
			// Checks run in order: the trimmed description must be non-empty. With authStatus 1,
			// agreement is required only when both hospital items and selected records exist.
			if ("".equals(diseaseDetailInput.getText().toString().trim())) {
				ToastUtils.showToast(this, "疾病信息不能为空");
			} else if (authStatus == 1 && !agreed && hospitalItems != null
					&& hospitalItems.size() > 0
					&& selectedRecordIds.size() > 0) {
				ToastUtils.showToast(this, "您还未阅读授权书");
			} else {
				// With photos, the upload runs first and UploadImagesTask starts SubmitOrderTask
				// when it finishes. Without photos, SubmitOrderTask starts here directly.
				if (photoFragment.getImgs() != null
						&& photoFragment.getImgs().size() > 0) {
					uploadImgs = photoFragment.getImgs();
					unregisterMediaReceiver();
				} else {
					new SubmitOrderTask(this, this).execute();
				}
			}
			break;
		case R.id.actionbar_home_btn:
			finish();
			break;
		}

	}

	@Override
	public void onChanged(int tag) {
		if (tag > 0) {
			registerMediaReceiver();
		} else {
			checkStorage();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pendingQuery is still true if the activity resumes before ConsultCreateCallback has run,
		// so the record is queried here as well.
		if (pendingQuery) {
			// 查询就诊状态，并跳转
			QueryTask task = new QueryTask(FillOrderActivity.this, recordId, 0L,
					true, queryCallback);
			task.execute();
		}
	}

	void submitOrder(String result) {
		pendingQuery = true;
		new AlipayPaymentSource(this).pay(resultHelper, result, 2,
				new ConsultCreateCallback(this));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			agreed = true;
		} else {
			agreed = false;
		}
	}

	/**
	 * Posts uploadImgs to /file/uploadconsultfile.json. With a null or empty list it starts
	 * nothing, and no order is submitted through this path.
	 */
	public void unregisterMediaReceiver() {
		if (uploadImgs != null && uploadImgs.size() > 0) {// 是否含有选择的图片需要上传
			new UploadImagesTask(this, this, uploadImgs,
					"/file/uploadconsultfile.json").execute();
		}
	}

	private void showMedicineWayDialog() {
		medicineWays = buildMedicineWays();
		PopupListWindow popupWindow = new PopupListWindow(this,
				new FilterStringAdapter(this, medicineWays));
		popupWindow.getListView().setOnItemClickListener(
				new OrderTypeClickListener(this, popupWindow));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			pickupType = 1;
			selectedShop = (ShopNetwork) data.getSerializableExtra("shop");
			String way = "门店自提" + "<br>" + selectedShop.name;
			Spanned sp = Html.fromHtml(way);
			medicineWayText.setText(sp);
			break;
		}
	}

	private ArrayList<String> buildMedicineWays() {
		ArrayList<String> result = new ArrayList<String>();
		result.add("送药上门");
		result.add("门店自提");
		return result;
	}

	/**
	 * Checked for null and emptiness before use in onClick and onItemClick.
	 */
	ArrayList<HospitalRecords> hospitalItems;

	@Inject
	HospitalApi stub;

	/**
	 * A null or empty hospitalItems makes taps do nothing. Otherwise a popup lists the tapped
	 * hospital's diagnosis records under a header with its name, and DeptFilterClickListener
	 * handles the pick.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		if (hospitalItems != null && hospitalItems.size() > 0) {
			final List<MedicalRecord> diagnosisItems = hospitalItems.get(
					position).diagnosisItems;
			View hedaView = LayoutInflater.from(this).inflate(
					R.layout.dialog_head_view, null);
			((TextView) hedaView.findViewById(R.id.hosp_name))
					.setText(hospitalItems.get(position).hospitalName);
			final PopupListWindow popupWindow = new PopupListWindow(this,
					new FilterDoctorAdapter(this, diagnosisItems), hedaView);
			popupWindow.getListView().setOnItemClickListener(
					new DeptFilterClickListener(this, diagnosisItems,
							popupWindow));
		}
	}
}
