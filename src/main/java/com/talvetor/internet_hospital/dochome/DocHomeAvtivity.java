/*
 * Shows one doctor's profile and drives booking and following from it. onCreate sets up the action
 * bar, reads docId, builds the schedule panel with its ShiftAdapter, binds clicks, then starts
 * LoadDoctorTask, whose result lands in bindDoctor. Reservation loads the schedule through
 * LoadScheduleTask into renderDays and refreshShifts, and the shift chosen there feeds the panel's
 * book button. Package-private fields such as doctor, docId, stub, the selection fields and
 * favoriteState are shared state that the helper tasks, listeners and adapter read and write.
 */
package com.talvetor.internet_hospital.dochome;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.entity.DoctorDetail;
import com.talvetor.internet_hospital.login.LoginActivity;
import com.talvetor.internet_hospital.my.personalinfo.PersonalInfoActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.HeadPicTransformerProvider;
import com.talvetor.internet_hospital.util.PriceFormatter;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.util.TextCodec;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.view.SchedulePanel;
import com.talvetor.internet_hospital.visvit.FillOrderActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.doc_home_activity)
public class DocHomeAvtivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.doctor_name)
	private TextView doctorNameText;
	@InjectView(R.id.doctor_technical)
	private TextView doctorTechnicalText;
	@InjectView(R.id.evaluation_text)
	private TextView evaluationText;
	@InjectView(R.id.work_at)
	private TextView workAtText;
	@InjectView(R.id.goodAtText)
	private TextView goodAtText;
	@InjectView(R.id.synopsisText)
	private TextView synopsisText;
	@InjectView(R.id.price)
	private TextView priceText;
	@InjectView(R.id.doctor_list_item_doctor_photo)
	private ImageView doctorPhotoView;
	@InjectView(R.id.isOnline_img)
	private ImageView onlineStatusView;
	// 立即就诊、预约挂号
	@InjectView(R.id.jiuzhenLayou)
	private RelativeLayout jiuzhenLayout;
	@InjectView(R.id.yuyueLayou)
	private RelativeLayout yuyueLayout;
	@InjectView(R.id.rightImg_goodAt)
	private ImageView goodAtExpandView;
	@InjectView(R.id.rightImg_synopsis)
	private ImageView synopsisExpandView;

	/**
	 * Null until LoadDoctorTask succeeds; every booking path checks it first, so taps before
	 * loading do nothing.
	 */
	DoctorDetail doctor;

	String docId;

	@InjectView(R.id.addFav)
	ImageView addFavView;

	@Inject
	HospitalApi stub;

	/**
	 * Selection state shared with DayClickListener, ShiftAdapter and ShiftItemClickListener;
	 * renderDays resets the day and shift selections.
	 */
	View selectedDayView;
	SchedulePanel scheduleView;
	TimeSlot selectedShift;
	View selectedTimeView;

	/**
	 * 1 means collapsed and 2 expanded; each toggle flips between them.
	 */
	private int goodAtExpanded = 1;
	private int synopsisExpanded = 1;

	private ArrayList<View> dayViews = new ArrayList<View>();
	/**
	 * The same list instance is handed to ShiftAdapter, so refreshShifts must change it in place
	 * instead of replacing it.
	 */
	private List<TimeSlot> shifts = new ArrayList<TimeSlot>();

	DayClickListener dayClickListener = new DayClickListener(this);

	public static Intent createIntent(Context context, String doctorId) {
		Intent intent = new Intent(context, DocHomeAvtivity.class);
		intent.putExtra("docId", doctorId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkStorage();
		docId = getIntent().getStringExtra("docId");
		// Must run before bindClickListeners, which reads the book button from the scheduleView
		// created here.
		getSdcardMessage();
		bindClickListeners();
		// Loading starts last, after every view the result touches has been set up.
		new LoadDoctorTask(this, this).execute();
	}

	private void checkStorage() {
		Drawable backIconDrawable = (Drawable) getResources().getDrawable(R.drawable.icon_back_gray);
		ActionBarUtils.initActionBar(this, getSupportActionBar(), null, backIconDrawable, "医生详情");
	}

	/**
	 * Mode 2 starts an immediate consultation order with the doctor's own fee and shift case id
	 * and an empty time label. Any other mode fetches the schedule and lets the user pick a shift.
	 */
	private void startBooking(int mode) {
		if (mode == 2) {
			//立刻就诊
			Intent itt = FillOrderActivity.newIntent(
					DocHomeAvtivity.this, 
					doctor.doctorName, 
					doctor.fee, 
					doctor.shifcaseId, 
					"",
					10002);
			startActivity(itt);
		}else{
			new LoadScheduleTask(this, this).execute();
		}
	}

	// 班次不足20个时用空班次补齐
	void refreshShifts(List<TimeSlot> shifts) {
		// Example: a day with 7 shifts gets 13 blank TimeSlot objects appended, so the grid always
		// shows 20 cells, while 25 shifts are kept as they are. The blanks go into the caller's
		// list, so that day's items already hold 20 on a later refresh. A null list leaves the
		// grid empty.
		this.shifts.clear();
		if(shifts != null)
			if (shifts.size() < 20) {
				int empty = 20 - shifts.size();
				for (int i = 0; i < empty; i++) {
					shifts.add(new TimeSlot());
				}
			}
		this.shifts.addAll(shifts);
		// The panel must be told after each change so the adapter redraws.
		scheduleView.notifyShiftsChanged();
	}

	private void getSdcardMessage() {

		ShiftAdapter adapter = new ShiftAdapter(DocHomeAvtivity.this, this, shifts);
		scheduleView = new SchedulePanel(this, dayViews, adapter, null);
		scheduleView.getShiftView().setOnItemClickListener(
				new ShiftItemClickListener(this));
	}

	void renderDays(ArrayList<ScheduleDay> days, Context mContext) {
		// Clears the old selection before building new day views, so no view or shift from an
		// earlier schedule stays selected.
		selectedDayView = null;
		selectedShift = null;

		dayViews.clear();

		for (int i = 0; i < days.size(); i++) {
			ScheduleDay day = days.get(i);
			TextView dayItemView = (TextView) LayoutInflater.from(mContext)
					.inflate(R.layout.doctor_phone_home_schedule_day, null);
			String dateString = day.simpleDate + day.week;
			// The first day starts selected, and its shifts are loaded into the grid.
			if (i == 0) {
				dayItemView.setSelected(true);
				selectedDayView = dayItemView;
				refreshShifts(day.items);
			}
			dayItemView.setText(dateString);
			// The tag carries the ScheduleDay so DayClickListener and the book button can read it
			// back from the view.
			dayItemView.setTag(day);
			dayItemView.setOnClickListener(dayClickListener);
			dayViews.add(dayItemView);
		}

		scheduleView.refreshDays();
		scheduleView.show();
	}

	private void bindClickListeners() {
		goodAtExpandView.setOnClickListener(this);
		synopsisExpandView.setOnClickListener(this);
		jiuzhenLayout.setOnClickListener(this);
		yuyueLayout.setOnClickListener(this);
		scheduleView.getBookButton().setOnClickListener(this);
		addFavView.setOnClickListener(this);
	}

	@Override
	public void onClick(View viewi) {
		Intent itt = null;
		switch (viewi.getId()) {
		case R.id.jiuzhenLayou: // 立即就诊
			if (!checkBookable())
				return;
			// consultNow 1 allows an immediate consultation; any other value only shows a toast.
			if (doctor.consultNow == 1) {
				startBooking(2);
			}else {
				ToastUtils.showToast(DocHomeAvtivity.this, "当前医生不可立刻就诊");
			}
			break;
		case R.id.yuyueLayou: // 预约挂号
			if (!checkBookable())
				return;
			// consultReservation 2 blocks reservation; any other value opens the schedule.
			if (doctor.consultReservation == 2) {
				ToastUtils.showToast(DocHomeAvtivity.this, "当前医生不可预约");
			} else {
				startBooking(1);
			}
			break;
		case R.id.addFav:
			// Following requires login; otherwise the login screen opens and no request is sent.
			if (!stub.isLoggedIn()) {
				itt = LoginActivity.createIntentGoHome(this, false);
				startActivity(itt);
				break;
			}
			toggleFavorite();
			break;
		case R.id.rightImg_goodAt:
			toggleGoodAt();
			break;
		case R.id.rightImg_synopsis:
			toggleSynopsis();
			break;
		case R.id.actionbar_home_btn:
			finish();
			break;
		// Booking needs a loaded doctor and a selected shift with a non-empty shiftCaseId. The
		// time label passed on is the day's date, a tab, then start-end.
		case R.id.yuyueNowBtn: {// 立即预约
			if(doctor == null){
				break;
			}
			ScheduleDay day = (ScheduleDay) selectedDayView.getTag();
			if (selectedShift != null && selectedShift.shiftCaseId != null && !selectedShift.shiftCaseId.equals("")) {
				itt = FillOrderActivity.newIntent(
						DocHomeAvtivity.this, 
						doctor.doctorName, 
						selectedShift.price, 
						selectedShift.shiftCaseId, 
						day.date + "\t" + selectedShift.startTime + "-" + selectedShift.endTime,
						10001);
				startActivity(itt);
				// The panel closes only once a booking starts; without a valid shift it stays open
				// and a toast appears.
				scheduleView.dismiss();
			}else{
				ToastUtils.showToast(DocHomeAvtivity.this, "请选择你要预约的班次");
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 医生关注与取消关注
	 */
	int favoriteState = -1;

	private void toggleFavorite() {
		// State 0 means followed, so it unfollows; any other value except -1 follows.
		if (favoriteState != -1) {
			if (favoriteState == 0) {
				new RemoveFavoriteTask(this, this).execute();
			} else {
				new AddFavoriteTask(this, this).execute();
			}
		}
	}

	/**
	 * 判断是否能够预约
	 */
	private boolean checkBookable() {
		// Checks run in order: doctor loaded, user logged in, then personal info. canDiagnosis 1
		// sends the user to PersonalInfoActivity instead of booking. Each failing check returns
		// false so the caller stops.
		if (doctor == null)
			return false;
		if (!stub.isLoggedIn()) {
			Intent mLoginIntnet = LoginActivity.createIntentGoHome(this, false);
			startActivity(mLoginIntnet);
			return false;
		}
		GuahaoApplication app = (GuahaoApplication) getApplication();
		if (app.getUserData().getPersonalInfo().canDiagnosis == 1) {
			Intent itt = PersonalInfoActivity.newIntent(DocHomeAvtivity.this, 3);
			startActivity(itt);
			return false;
		}
		return true;
	}

	private void toggleSynopsis() {

		// Expanding lifts the height cap and drops the ellipsis; collapsing restores three lines
		// ending in an ellipsis.
		if (synopsisExpanded == 1) {
			synopsisExpanded = 2;
			synopsisText.setMaxHeight(Integer.MAX_VALUE);
			synopsisText.setEllipsize(null);
			synopsisExpandView.setImageResource(R.drawable.icon_spread);
		} else {
			synopsisExpanded = 1;
			synopsisText.setMaxLines(3);
			synopsisText.setEllipsize(TextUtils.TruncateAt.END);
			synopsisExpandView.setImageResource(R.drawable.icon_retract);
		}

	}

	private void toggleGoodAt() {

		// Same toggle as the synopsis, but the collapsed view keeps two lines.
		if (goodAtExpanded == 1) {
			goodAtExpanded = 2;
			goodAtText.setMaxHeight(Integer.MAX_VALUE);
			goodAtText.setEllipsize(null);
			goodAtExpandView.setImageResource(R.drawable.icon_spread);
		} else {
			goodAtExpanded = 1;
			goodAtText.setMaxLines(2);
			goodAtText.setEllipsize(TextUtils.TruncateAt.END);
			goodAtExpandView.setImageResource(R.drawable.icon_retract);
		}

	}

	public void bindDoctor(DoctorDetail doctor) {

        // online 0 shows the online icon and relation 0 the followed icon; other values show the
        // opposite icons.
        if(doctor.online == 0){
            onlineStatusView.setImageResource(R.drawable.icon_doctor_online);
        }else {
            onlineStatusView.setImageResource(R.drawable.icon_doctor_not_online);
        }

		if (doctor.relation == 0) {
			addFavView.setImageDrawable(getResources().getDrawable(R.drawable.doc_home_addfav_true));
		} else {
			addFavView.setImageDrawable(getResources().getDrawable(R.drawable.doc_home_addfav_false));
		}
		// From here on toggleFavorite acts on taps.
		favoriteState = doctor.relation;

		doctorNameText.setText(doctor.doctorName);
		doctorTechnicalText.setText(doctor.doctorTechnicalTitle);
		// An empty rate or the literal text "null" shows no score; otherwise it is parsed. So
		// "4.5" shows 4.5, while "0" shows no score because only positive values are printed.
		if (StringUtils.isEmpty(doctor.rate) || "null".equals(doctor.rate)) {
			evaluationText.setText("暂无评分");
		} else {
			float evaluation = Float.parseFloat(doctor.rate);
			if (evaluation > 0) {
				evaluationText.setText("" + evaluation);
			} else {
				evaluationText.setText("暂无评分");
			}
		}
		workAtText.setText(doctor.hospitalName + "-" + doctor.departmentName);
		priceText.setText(PriceFormatter.format(doctor.fee));
		synopsisText.setText(doctor.introduction);
		goodAtText.setText(doctor.feature);

		// The image manager and the head-picture transformer are fetched on each bind and passed,
		// with the photo view, to the call below.
		com.image.loader.ImageManager manager = com.image.loader.ImageManager.getInstance(this);
		com.image.loader.ImageTransformer headPicTransformer = HeadPicTransformerProvider
				.getHeadPicTransformer(this);
		manager.b(TextCodec.identityWithKey(
				doctor.doctorPhoto, "big_"), doctorPhotoView, headPicTransformer);
	}

}
