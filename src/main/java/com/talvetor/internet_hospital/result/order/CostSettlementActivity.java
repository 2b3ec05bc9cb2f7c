/*
 * Settlement screen for a diagnosis's drug order. LoadSettlementTask fetches the DiagnosisOrder,
 * stores it in order and then refreshes the address, the totals, the delivery text and the pay
 * mode. The user picks home delivery or the other option, can pick an address through
 * AllReceiveAddressActivity (request 10), and pays. An unpaid order (drugPayStatus 0) is first
 * created through SubmitOrderTask. An order with drugPayStatus 1 is paid by its drugOrderNo
 * through Alipay, with SettlementPayCallback reporting back. The needRefresh flag makes onResume
 * start a delayed reload. The helper tasks read and write the package-visible fields (api, order,
 * diagnosisId, addressId, homeDelivery, needRefresh) directly.
 */
package com.talvetor.internet_hospital.result.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.address.AllReceiveAddressActivity;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.common.util.DebugLog;
import com.talvetor.internet_hospital.entity.ConsultInfo;
import com.talvetor.internet_hospital.entity.DiagnosisOrder;
import com.talvetor.internet_hospital.entity.ReceiveAddressEntity;
import com.talvetor.internet_hospital.result.evaluation.PatientEvaluationActivity;
import com.talvetor.internet_hospital.result.payment.Payer;
import com.talvetor.internet_hospital.result.payment.PaymentFactory;
import com.talvetor.internet_hospital.result.payment.channel.alipay.AlipayPaymentSource;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.PriceFormatter;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.view.NoScrollListView;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordListActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_cost_settlement)
public class CostSettlementActivity extends BaseActivity implements View.OnClickListener {
	public static Intent createIntent(Context context, String diagnosisId, String consultId, int from) {
		// Only diagnosisId and consultId are stored as extras, and loadOrder reads them back.
		Intent intent = new Intent(context, CostSettlementActivity.class);
		intent.putExtra("diagnosisId", diagnosisId);
		intent.putExtra("consultId", consultId);
		return intent;
	}

	@InjectView(R.id.medicine_money_list)
	private NoScrollListView medicineListView;

	@InjectView(R.id.peisongfei_Layout)
	private RelativeLayout deliveryFeeLayout;

	@InjectView(R.id.peisong_money)
	private TextView deliveryFeeText;

	@InjectView(R.id.all_money)
	private TextView totalMoneyText;

	@InjectView(R.id.medicine_buy_layout)
	private RelativeLayout medicineBuyLayout;

	@InjectView(R.id.buy_medicine_way)
	private TextView buyWayText;

	@InjectView(R.id.pay_arrow)
	private TextView payArrow;

	@InjectView(R.id.medicine_store_address)
	private TextView storeAddressText;

	@InjectView(R.id.medicine_not_pay_layout)
	private LinearLayout notPayLayout;

	@Inject
	HospitalApi api;

	@InjectView(R.id.not_pay_arrow)
	private TextView notPayArrow;

	@InjectView(R.id.receive_address_layout)
	private LinearLayout receiveAddressLayout;

	@InjectView(R.id.receive_text_arrow)
	private ImageView receiveArrow;

	@InjectView(R.id.receive_name)
	private TextView receiveNameText;

	@InjectView(R.id.receive_mobile_num)
	private TextView receiveMobileText;

	@InjectView(R.id.receive_address)
	private TextView receiveAddressText;

	@InjectView(R.id.pay_btn)
	private Button payButton;

	LayoutInflater inflater;

	/**
	 * Null until LoadSettlementTask delivers a result. The click paths that use it go through
	 * checkOrder first.
	 */
	DiagnosisOrder order;

	String diagnosisId;
	private String consultId;

	/**
	 * true selects home delivery, submitted as pay type 1. false selects the other option, pay
	 * type 2.
	 */
	boolean homeDelivery = true;
	private int pendingCount = 0;
	private int retryCount = 0;

	/**
	 * When true, onResume starts a reload that waits 1.5 s and then clears the flag. It is set
	 * after recreation from saved state and whenever a payment starts.
	 */
	boolean needRefresh = false;

	private boolean loaded = false;

	/**
	 * Id of the chosen receive address. An empty value blocks submission when home delivery is
	 * chosen and qyWay is 1.
	 */
	String addressId = "";
	private String totalPrice;
	private Payer payer = null;
	private boolean paying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One payer is created per activity and reused by every payByOrderNo call.
		payer = PaymentFactory.createPayer(this, 2);
		initActionBar();
		inflater = LayoutInflater.from(this);
		setClickListeners();
		loadOrder();
		// After recreation the order is fetched twice: at once in onCreate through loadOrder, and
		// again with the delay in onResume.
		if (savedInstanceState != null) {
			needRefresh = true;
		}
	}

	private void loadOrder() {
		Intent intent = getIntent();
		diagnosisId = intent.getStringExtra("diagnosisId");
		consultId = intent.getStringExtra("consultId");
		// Without a diagnosis id nothing is loaded, and order stays null until checkOrder starts a
		// load.
		if (!StringUtils.isEmpty(diagnosisId)) {
			new LoadSettlementTask(this, this, false).execute();
		}
	}

	private void initActionBar() {
		Drawable back = getResources().getDrawable(R.drawable.icon_back_gray);
		ActionBarUtils.initActionBar(this, getSupportActionBar(), "", back, "订单");
	}

	private void setClickListeners() {
		receiveAddressLayout.setOnClickListener(this);
		notPayLayout.setOnClickListener(this);
		medicineBuyLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			DebugLog.debug("CostSettleactivity", "resp--->onResume cost");
			new LoadSettlementTask(this, this, true).execute();
			needRefresh = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.medicine_buy_layout:
			if (checkOrder()) {
				setPayMode(true);
				// Only an order with qyWay 1 (home delivery) needs the address section.
				if (order.qyWay == 1) {
					receiveAddressLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.medicine_not_pay_layout:
			if (checkOrder()) {
				setPayMode(false);
				receiveAddressLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.receive_address_layout:
			// The address can only be changed while the order is unpaid. The choice comes back
			// through onActivityResult with request code 10.
			if (order.drugPayStatus == 0) {
				startActivityForResult(
						AllReceiveAddressActivity.createIntent(this, addressId, 0), 10);
			}
			break;
		case R.id.pay_btn:
			if (checkOrder()) {
				submitPayment();
			}
			break;
		case R.id.actionbar_home_btn:
			finish();
			break;
		}
	}
	
	

	/**
	 * Status 0 lets the user toggle the choice. Status 1 forces home delivery and hides the other
	 * option. Any other status leaves the fields and views unchanged.
	 */
	void setPayMode(boolean homeDelivery) {
		if (order.drugPayStatus == 0) {
			if(homeDelivery){
				this.homeDelivery = true;
				payArrow.setVisibility(View.VISIBLE);
				notPayArrow.setVisibility(View.GONE);
			}else{
				this.homeDelivery = false;
				payArrow.setVisibility(View.GONE);
				notPayArrow.setVisibility(View.VISIBLE);
			}
			
		}else if(1 == order.drugPayStatus){
			this.homeDelivery = true;
			notPayLayout.setVisibility(View.GONE);
			payArrow.setVisibility(View.VISIBLE);
			notPayArrow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.debug("订单页面", "onActivityResult");
		// Only a RESULT_OK reply to request 10 is handled. A reply without an entity clears both
		// addressId and the shown fields.
		if (resultCode == Activity.RESULT_OK && requestCode == 10) {
			ReceiveAddressEntity entity = (ReceiveAddressEntity) data
					.getSerializableExtra("ReceiveAddressEntity");
			if (entity == null) {
				addressId = "";
				showReceiveAddress(null, null, null, false);
			} else {
				addressId = entity.id;
				showReceiveAddress(entity.name, entity.mobile, entity.address, true);
			}
		}
	}	
	
	
	void showReceiveAddress(String name, String mobile, String address,
			boolean show) {
		// The address layout is made visible even when its fields are being cleared.
		receiveAddressLayout.setVisibility(View.VISIBLE);
		if (show) {
			receiveNameText.setText(name);
			receiveMobileText.setText(mobile);
			receiveAddressText.setText(address);
		} else {
			receiveNameText.setText("");
			receiveMobileText.setText("");
			receiveAddressText.setText("");
		}
	}

	/**
	 * Branches on this.order, which LoadSettlementTask assigns just before this call. The
	 * parameter only supplies the consignee fields. Status 2 opens evaluation with status 0, which
	 * shows the success layout, and then finishes this screen.
	 */
	void updateOrder(DiagnosisOrder order) {
		if (this.order.drugPayStatus == 0 && 1 == this.order.qyWay) {
			new LoadReceiveAddressTask(this, this).execute();
		} else if (1 == this.order.drugPayStatus) {
			receiveArrow.setVisibility(View.GONE);
			showReceiveAddress(order.consigneeName, order.consigneeMobile, order.shippingAddress, true);
		} else if (2 == this.order.drugPayStatus) {
			DebugLog.debug("CostSettlementActivity",
					"PatientEvaluationActivity获取就诊详情接口");
			startActivity(PatientEvaluationActivity.createIntent(
					CostSettlementActivity.this, this.order.diagnosisId,
					0, 0));
			finish();
		}
	}

	final void updateDeliveryView() {
		if (1 == order.qyWay) {
			buyWayText.setText("送药上门");
			storeAddressText.setVisibility(View.GONE);
		} else {
			buyWayText.setText("门店自提");
			storeAddressText.setVisibility(View.VISIBLE);
			storeAddressText.setText(getResources().getString(
					R.string.pay_result_within_72hours_take_medicine,
					order.drugstoreAddress));
		}
	}

	final void updateTotals() {
		// With qyWay 1 the total includes the express fee. For example, medicineFee "1500" and
		// expressFee "800" pass 2300 to PriceFormatter. With qyWay 0 only the medicine fee counts
		// and the fee row is hidden. Any other qyWay leaves totalPrice unchanged.
		if (1 == order.qyWay) {
			deliveryFeeText.setText(getResources().getString(
					R.string.check_detail_money,
					formatMoney(null, order.expressFee)));
			totalPrice = formatMoney(order.medicineFee, order.expressFee);
		} else if (order.qyWay == 0) {
			deliveryFeeLayout.setVisibility(View.GONE);
			totalPrice = formatMoney(order.medicineFee, null);
		}
		if (order.drugItems.size() > 0) {
			MedicineListAdapter adapter = new MedicineListAdapter(this,
					buildMedicines(order));
			medicineListView.setAdapter(adapter);
		}
		// The formatted total is prefixed with the fullwidth currency sign and shown in red
		// through Html.fromHtml.
		totalMoneyText.setText(Html.fromHtml("<font color=#FF0000  size=35px>\uffe5"
				+ totalPrice + "</font>"));
	}

	/**
	 * Null or empty parts count as 0. A part that is not an integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private String formatMoney(String medicineFee, String deliveryFee) {
		int money = 0;
		if (!StringUtils.isEmpty(medicineFee)) {
			money += Integer.parseInt(medicineFee);
		}
		if (!StringUtils.isEmpty(deliveryFee)) {
			money += Integer.parseInt(deliveryFee);
		}
		return PriceFormatter.format(money);
	}

	/**
	 * Copies each drug item into a ConsultInfo for MedicineListAdapter, with the count prefixed by
	 * "×". For example, number 2 becomes "×2".
	 */
	private List<ConsultInfo> buildMedicines(DiagnosisOrder order) {
		List<ConsultInfo> medicineList = new ArrayList<ConsultInfo>();
		for (int i = 0; i < order.drugItems.size(); i++) {
			ConsultInfo medicineEntity = new ConsultInfo();
			medicineEntity.name = order.drugItems.get(i).name;
			medicineEntity.count = "×" + order.drugItems.get(i).number;
			medicineEntity.price = order.drugItems.get(i).price;
			medicineEntity.referencePrice = order.drugItems.get(i).referencePrice;
			medicineList.add(medicineEntity);
		}
		return medicineList;

	}

	private void submitPayment() {
		// An unpaid order is first created through SubmitOrderTask, with pay type 1 for home
		// delivery and 2 otherwise. An order with status 1 is paid by its existing order number.
		// Any other status does nothing.
		if (order.drugPayStatus == 0) {
			if (homeDelivery && 1 == order.qyWay
					&& StringUtils.isEmpty(addressId)) {
				ToastUtils.showToast(this, "请选择收货地址");
			} else {
				if (!StringUtils.isEmpty(diagnosisId)) {
					if (homeDelivery) {
						new SubmitOrderTask(
								this, 
								this, 
								diagnosisId, 
								1, 
								addressId, 
								order.drugstoreId, 
								order.drugstoreName, 
								order.drugstoreAddress
								).execute();
					} else {
						new SubmitOrderTask(
								this,
								this, 
								diagnosisId, 
								2, 
								addressId, 
								order.drugstoreId, 
								order.drugstoreName,
								order.drugstoreAddress
								).execute();
					}
				}
			}
		} else if (1 == order.drugPayStatus) {
			if (!StringUtils.isEmpty(order.drugOrderNo)) {
				payByOrderNo(order.drugOrderNo);
			}
		}
	}

	private boolean checkOrder() {
		// When the order is not loaded yet, a load is started and false is returned, so the tapped
		// action is not carried out and the user must tap again.
		if (order == null) {
			new LoadSettlementTask(this, this, false).execute();
			return false;
		}
		return true;
	}

	void payByOrderNo(String orderNo) {
		// Set before paying so that returning from the payment flow reloads the order.
		// SettlementPayCallback later sets it true again or clears it.
		needRefresh = true;
		new AlipayPaymentSource(this).pay(payer, orderNo,
				1,
				new SettlementPayCallback(this));
	}

	/**
	 * rateStatus 1 opens evaluation with status 1, which hides the success layout. Any other state
	 * opens the visit record list. Both paths finish this screen.
	 */
	final void navigateAfterPay() {
		if (1 == order.rateStatus) {
			startActivity(PatientEvaluationActivity.createIntent(CostSettlementActivity.this,
					this.order.diagnosisId, 1, 0));
		} else {
			startActivity(VisivtRecordListActivity.createIntent(this));
		}
		finish();
	}

}
