/*
 * Builds the home screen: an endlessly scrolling advertisement gallery with indicator dots and
 * timed rotation, up to six hot-disease shortcuts, up to three recent diagnosis records for
 * logged-in users, and a doctor list under a header view. onViewCreated finds every view through
 * init before any listener is attached. onStart and onHiddenChanged each start the doctor,
 * hot-disease and diagnosis loads. Their results come back through package-level methods such as
 * fillDiagnosisData and setHotDisease, which fill the header views. The rotation shares mHandler,
 * mRunnable and mBannerList: touches and onStop pause it, and finger release and onStart restart
 * it. GPS location starts in onCreate only while a stored preference flag allows it.
 */
package com.talvetor.internet_hospital.homepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseFragment;
import com.talvetor.internet_hospital.callback.LocationCallback;
import com.talvetor.internet_hospital.callback.LocationManager;
import com.talvetor.internet_hospital.common.util.DebugLog;
import com.talvetor.internet_hospital.common.web.WebShareAcvtiity;
import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.entity.DoctorSummary;
import com.talvetor.internet_hospital.entity.PageResult;
import com.talvetor.internet_hospital.entity.PaymentInfo;
import com.talvetor.internet_hospital.homepage.doclist.AllDocListActivity;
import com.talvetor.internet_hospital.homepage.search.SearchEditActivity;
import com.talvetor.internet_hospital.homepage.search.SearchShowListActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.SpHelper;
import com.talvetor.internet_hospital.util.StringUtils;
import com.talvetor.internet_hospital.view.NewGallery;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordListActivity;
import com.talvetor.internet_hospital.visvit.city.CityEntity;
import com.talvetor.internet_hospital.widget.DoctorListAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class HomePageFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private TextView allDoc, allRecord, hot_disease_1_text, recordInfo_1, recordInfo_2, recordInfo_3,
			hot_disease_2_text, hot_disease_3_text, hot_disease_4_text, hot_disease_5_text, hot_disease_6_text;
	private RelativeLayout hot_disease_1_layout, hot_disease_2_layout, hot_disease_3_layout, hot_disease_4_layout,
			hot_disease_5_layout, hot_disease_6_layout, recordLayout_1, recordLayout_2, recordLayout_3;
	private ImageView hot_disease_1_img, hot_disease_2_img, hot_disease_3_img, hot_disease_4_img, hot_disease_5_img,
			hot_disease_6_img;
	private TextView recordStatus_1, recordStatus_2, recordStatus_3;

	private LinearLayout points;
	LinearLayout recordLayout;

	@Inject
	Application mApp;

	/** 广告引导页集合数据 */
	List<Banner> mBannerList = new ArrayList<Banner>();

	@Inject
	HospitalApi mStub;

	NewGallery advertisementVp;

	private boolean isFirstOpen = true;

	/** 拼接记录信息用的分隔空格 */
	private String space = "    ";
	/** 定位城市对象 */
	CityEntity mCityEntity;
	/** 控制GPS定位的次数 */
	private SpHelper spManager;
	/**
	 * Built when the field is initialised, so it already exists when onCreate starts location with
	 * it.
	 */
	private LocationCallback cityListener = new CityChangeListener(this);

	/** 轮播广告 */
	Handler mHandler = new Handler();
	/**
	 * Last gallery position reported by selection; it is reset to 0 when nothing is selected.
	 */
	int mPosition;
	/**
	 * Created lazily on the first start and then reused, so removeCallbacks always cancels the
	 * same instance that was posted.
	 */
	private Runnable mRunnable;
	/** 图片自动切换的时间 */
	long CAROUSEL_TIME = 4000;
	/** 控制滚动时长度 */
	private int scrollLength = 0;

	/**
	 * 数据接收集合
	 */
	List<DoctorSummary> docs;
	/**
	 * 医生列表适配器
	 */
	DoctorListAdapter adapter;
	/**
	 * ListView控件
	 */
	private ListView listView;
	/**
	 * 轮播点集合
	 */
	private List<ImageView> imageList;
	/**
	 * 图片加载类
	 */
	private com.image.loader.ImageManager loader;

	/**
	 * Works as a button: a click opens the separate search screen.
	 */
	private EditText mEditSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences helper must exist before initGPSLocation reads its flag.
		spManager = SpHelper.getInstance(getActivity());
		initGPSLocation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_homepage, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// init must come first: initOnClickListener uses mEditSearch, allDoc, listView and the
		// gallery, which init assigns, and would throw NullPointerException otherwise.
		init(view);
		initOnClickListener();
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (null != mBannerList) {
			// startBannerCarousel only schedules rotation when more than one banner is loaded.
			startBannerCarousel();
		}		
		new HomeDocListTask(this, getActivity()).execute();
		getHotDisease();
		// Records need a session; for logged-out users the whole record section is hidden.
		if(mStub.isLoggedIn()){
			getDiagnosisList();			
		}else{
			recordLayout.setVisibility(View.GONE);
		}
	}

	private void getDiagnosisList() {
		// Page 1 with 3 items, matching the three record rows in the header.
		new DiagnosisListTask(getActivity(), 1, 3, new DiagnosisRecordCallback(this)).execute();
	}

	/**
	 * Each record row shows day, shift and doctor name joined by four spaces, plus a status tag,
	 * and gets its own click listener holding that record.
	 */
	final void fillDiagnosisData(PageResult<DiagnosisSummary> result) {
		recordLayout_1.setVisibility(View.GONE);
		recordLayout_2.setVisibility(View.GONE);
		recordLayout_3.setVisibility(View.GONE);
		// All rows are hidden first, then filled from the highest index down by fall-through: 3
		// items fill rows 3, 2 and 1, 2 items fill rows 2 and 1, and 1 item fills row 1. A size of
		// 0 or above 3 leaves every row hidden.
		switch (result.items.size()) {
		case 3:
			final DiagnosisSummary record2 = result.items.get(2);
			recordLayout_3.setVisibility(View.VISIBLE);
			recordInfo_3.setText(record2.diagnosisDay + space + record2.diagnosisShift + space + record2.doctorName);
			setTextAndBg(recordStatus_3,record2.diagnosisStatus);
			recordLayout_3.setOnClickListener(new VisitRecordCheckClickListener(this,record2));
		// No break above: control falls through so the lower rows are filled too.
		case 2:
			final DiagnosisSummary record1 = result.items.get(1);
			recordLayout_2.setVisibility(View.VISIBLE);
			recordInfo_2.setText(record1.diagnosisDay + space + record1.diagnosisShift + space + record1.doctorName);
			setTextAndBg(recordStatus_2,record1.diagnosisStatus);
			recordLayout_2.setOnClickListener(new VisitRecordDetailClickListener(this,record1));
		// The break below ends the fall-through after row 1.
		case 1:
			final DiagnosisSummary record0 = result.items.get(0);
			recordLayout_1.setVisibility(View.VISIBLE);
			recordInfo_1.setText(record0.diagnosisDay + space + record0.diagnosisShift + space + record0.doctorName);
			setTextAndBg(recordStatus_1,record0.diagnosisStatus);
			recordLayout_1.setOnClickListener(new VisitRecordItemClickListener(this,record0));
			break;
		}
	}
	/**
	 * The label comes from StringUtils.getStatusText; codes 0, 2 and 9 get the green tag and text
	 * colour, and every other code gets gray.
	 */
	private void setTextAndBg(TextView textView,int status){
		textView.setText(StringUtils.getStatusText(status));
		if(status == 0||status == 2||status == 9 ){
			textView.setBackgroundResource(R.drawable.tag_bg_green);
			textView.setTextColor(getResources().getColor(R.color.home_page_tag_green));
		}
		else{
			textView.setBackgroundResource(R.drawable.tag_bg_gray);
			textView.setTextColor(getResources().getColor(R.color.home_page_tag_gray));
		}
	}

	private void getIsPay() {
		new PaymentResultCallback(this,getActivity()).execute();
	}

	/**
	 * Shows an alert about an unpaid order, with a pay-now button bound to the given payment and a
	 * cancel button.
	 */
	final void ShoDialog(final PaymentInfo pay) {
		AlertDialog.Builder searchCityDialog = new AlertDialog.Builder(getActivity());
		searchCityDialog.setTitle(getResources().getString(R.string.has_no_pay_order)).
		setPositiveButton("立即支付", new PaymentConfirmListener(this,pay)).
		setNegativeButton("取消", new CancelDialogListener(this)).create();
		searchCityDialog.show();
	}

	/** 初始化头部View 主要是引导页面面 */
	private void initHeadView() {
		// The header is inflated without a parent and added to the list, so its views are searched
		// in the header, not in the fragment root. This needs listView from initView, and init
		// adds it before setAdapter, an order older ListView versions require.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_homepage_headview, null);
		listView.addHeaderView(view);

		hot_disease_1_text = (TextView) view.findViewById(R.id.hot_disease_1_text);
		hot_disease_2_text = (TextView) view.findViewById(R.id.hot_disease_2_text);
		hot_disease_3_text = (TextView) view.findViewById(R.id.hot_disease_3_text);
		hot_disease_4_text = (TextView) view.findViewById(R.id.hot_disease_4_text);
		hot_disease_5_text = (TextView) view.findViewById(R.id.hot_disease_5_text);
		hot_disease_6_text = (TextView) view.findViewById(R.id.hot_disease_6_text);

		hot_disease_1_img = (ImageView) view.findViewById(R.id.hot_disease_1_img);
		hot_disease_2_img = (ImageView) view.findViewById(R.id.hot_disease_2_img);
		hot_disease_3_img = (ImageView) view.findViewById(R.id.hot_disease_3_img);
		hot_disease_4_img = (ImageView) view.findViewById(R.id.hot_disease_4_img);
		hot_disease_5_img = (ImageView) view.findViewById(R.id.hot_disease_5_img);
		hot_disease_6_img = (ImageView) view.findViewById(R.id.hot_disease_6_img);

		hot_disease_1_layout = (RelativeLayout) view.findViewById(R.id.hot_disease_1_layout);
		hot_disease_2_layout = (RelativeLayout) view.findViewById(R.id.hot_disease_2_layout);
		hot_disease_3_layout = (RelativeLayout) view.findViewById(R.id.hot_disease_3_layout);
		hot_disease_4_layout = (RelativeLayout) view.findViewById(R.id.hot_disease_4_layout);
		hot_disease_5_layout = (RelativeLayout) view.findViewById(R.id.hot_disease_5_layout);
		hot_disease_6_layout = (RelativeLayout) view.findViewById(R.id.hot_disease_6_layout);

		recordLayout_1 = (RelativeLayout) view.findViewById(R.id.record_layout_1);
		recordLayout_2 = (RelativeLayout) view.findViewById(R.id.record_layout_2);
		recordLayout_3 = (RelativeLayout) view.findViewById(R.id.record_layout_3);
		recordInfo_1 = (TextView) view.findViewById(R.id.record_info_1);
		recordInfo_2 = (TextView) view.findViewById(R.id.record_info_2);
		recordInfo_3 = (TextView) view.findViewById(R.id.record_info_3);
		recordStatus_1 = (TextView) view.findViewById(R.id.status_1);
		recordStatus_2 = (TextView) view.findViewById(R.id.status_2);
		recordStatus_3 = (TextView) view.findViewById(R.id.status_3);
		recordLayout = (LinearLayout) view.findViewById(R.id.record_layout);

		mEditSearch = (EditText) view.findViewById(R.id.editSearch);
		advertisementVp = (NewGallery) view.findViewById(R.id.consult_advertisement);
		allDoc = (TextView) view.findViewById(R.id.all_doc);
		allRecord = (TextView) view.findViewById(R.id.all_record);
		points = (LinearLayout) view.findViewById(R.id.consult_points);
	}

	/**
	 * 初始化操作
	 */
	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.no_scroll_view);
	}

	/**
	 * 按钮设置
	 */
	public void initOnClickListener() {
		// The gallery gets three listeners: selection moves the dots, a click opens the banner
		// link, and touch pauses or resumes rotation.
		mEditSearch.setOnClickListener(this);
		allDoc.setOnClickListener(this);
		allRecord.setOnClickListener(this);
		advertisementVp.setOnItemSelectedListener(this);
		advertisementVp.setOnItemClickListener(this);
		advertisementVp.setOnTouchListener(this);
		listView.setOnItemClickListener(new DoctorItemClickListener(this));
	}

	/** Ui视图的初始化 */
	private void init(View view) {
		// Order matters: initHeadView needs listView from initView, and dealAdGallery needs the
		// gallery found by initHeadView.
		initView(view);
		initHeadView();
		dealAdGallery();
		loader = com.image.loader.ImageManager.getInstance(getActivity());
		docs = new ArrayList<DoctorSummary>();
		adapter = new DoctorListAdapter(getActivity(), docs);
		listView.setAdapter(adapter);
		// Pins the dot row to the bottom of its RelativeLayout parent.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) points.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		points.setLayoutParams(lp);

		// Created before the advertisement load starts, because dealPoints and setPoints both use
		// this list.
		imageList = new ArrayList<ImageView>();
		// 加载首页广告
		new AdvertisementLoadTask(this, getActivity()).execute();
	}

	/**
	 * Sizes the gallery to the full screen width with height width * 35 / 80; a 1080 px wide
	 * screen gives 472 px (integer division). The width is also kept as scrollLength.
	 */
	private void dealAdGallery() {
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) advertisementVp.getLayoutParams();
		scrollLength = dm.widthPixels;
		layoutParams.width = dm.widthPixels;
		layoutParams.height = dm.widthPixels * 35 / 80;
		advertisementVp.setLayoutParams(layoutParams);
	}

	/** 设置首页热门疾病 */
	public void getHotDisease() {
		new HotDiseaseTask(getActivity(), new HotDiseaseListener(this)).execute();
	}

	/**
	 * Fills slots by list index. Entries past the sixth are ignored, and a slot with no entry
	 * keeps its earlier content and gets no click listener. A slot's click later searches by the
	 * title set here.
	 */
	final void setHotDisease(List<com.talvetor.internet_hospital.entity.HotDisease> list) {
		for (int i = 0; i < list.size(); i++) {
			com.talvetor.internet_hospital.entity.HotDisease b = list.get(i);
			switch (i) {
			case 0:
				hot_disease_1_text.setText(b.titleCn);
				loader.display(b.imageUrl, hot_disease_1_img);
				hot_disease_1_layout.setOnClickListener(this);
				break;
			case 1:
				hot_disease_2_text.setText(b.titleCn);
				loader.display(b.imageUrl, hot_disease_2_img);
				hot_disease_2_layout.setOnClickListener(this);
				break;
			case 2:
				hot_disease_3_text.setText(b.titleCn);
				loader.display(b.imageUrl, hot_disease_3_img);
				hot_disease_3_layout.setOnClickListener(this);
				break;
			case 3:
				hot_disease_4_text.setText(b.titleCn);
				loader.display(b.imageUrl, hot_disease_4_img);
				hot_disease_4_layout.setOnClickListener(this);
				break;
			case 4:
				hot_disease_5_text.setText(b.titleCn);
				loader.display(b.imageUrl, hot_disease_5_img);
				hot_disease_5_layout.setOnClickListener(this);
				break;
			case 5:
				hot_disease_6_text.setText(b.titleCn);
				loader.display(b.imageUrl, hot_disease_6_img);
				hot_disease_6_layout.setOnClickListener(this);
				break;
			}
		}
	}

	/** 百度GPS定位 */
	private void initGPSLocation() {
		// The flag defaults to true, so location starts on the first run; once started it is
		// stored as false, so later creations skip it.
		boolean isLocation = spManager.getPreferences().getBoolean("is_need_gps", true);
		if (isLocation) {
			// 定位
			new LocationManager().startLocation(getActivity(), cityListener, mStub, true);
			// commit writes the flag synchronously before the method returns.
			spManager.getPreferences().edit().putBoolean("is_need_gps", false).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Each hot-disease slot searches by the trimmed title shown in that slot; ids not listed
		// here do nothing.
		switch (v.getId()) {
		case R.id.editSearch:
			onSearch();
			break;
		case R.id.all_record:
			startActivity(VisivtRecordListActivity.createIntent(getActivity()));
			break;
		case R.id.hot_disease_1_layout:
			startActivity(SearchShowListActivity.createIntent(getActivity(),
					hot_disease_1_text.getText().toString().trim()));
			break;
		case R.id.hot_disease_2_layout:
			startActivity(SearchShowListActivity.createIntent(getActivity(),
					hot_disease_2_text.getText().toString().trim()));
			break;
		case R.id.hot_disease_3_layout:
			startActivity(SearchShowListActivity.createIntent(getActivity(),
					hot_disease_3_text.getText().toString().trim()));
			break;
		case R.id.hot_disease_4_layout:
			startActivity(SearchShowListActivity.createIntent(getActivity(),
					hot_disease_4_text.getText().toString().trim()));
			break;
		case R.id.hot_disease_5_layout:
			startActivity(SearchShowListActivity.createIntent(getActivity(),
					hot_disease_5_text.getText().toString().trim()));
			break;
		case R.id.hot_disease_6_layout:
			startActivity(SearchShowListActivity.createIntent(getActivity(),
					hot_disease_6_text.getText().toString().trim()));
			break;
		case R.id.all_doc:
			startActivity(AllDocListActivity.createIntent(getActivity()));
			break;
		}
	}

	/**
	 * 搜索
	 */
	private void onSearch() {
		// Opens the search editor with an empty query.
		startActivity(SearchEditActivity.createIntent(getActivity(), ""));
	}

	/**
	 * A null view is skipped; returns this so calls can be chained.
	 */
	private HomePageFragment fadeIn(View view, boolean animated) {
		if (view != null) {
			if (animated) {
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			} else {
				view.clearAnimation();
			}
		}
		return this;
	}

	/**
	 * 处理首页广告的点数量
	 */
	final void dealPoints(int size) {
		// Clears the old dots first so repeated loads do not stack them; only the first dot starts
		// selected, matching gallery position 0.
		imageList.clear();
		points.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView imageView = (ImageView) LayoutInflater.from(getActivity()).inflate(
					R.layout.consult_home_ad_points, null);
			if (i == 0) {
				imageView.setImageResource(R.drawable.point_selected);
			}
			imageList.add(imageView);
			points.addView(imageView);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 按下时暂停轮播，抬起或取消时恢复
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			endBannerCarousel();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			startBannerCarousel();
			break;
		}
		// Returns false so the gallery still handles the touch itself for scrolling and item
		// clicks.
		return false;
	}

	/** 启动轮播 */
	final void startBannerCarousel() {
		// Cancelling first keeps at most one pending step, so repeated starts (onStart followed by
		// a finger release) do not shorten the interval.
		endBannerCarousel();
		// With one banner or none there is nothing to rotate.
		if (mBannerList.size() > 1) {
			if (mRunnable == null) {
				mRunnable = new BannerCarouselTask(this);
			}
			// Posts a single step CAROUSEL_TIME ms (4000) later; rotation continues only if
			// further steps are posted.
			mHandler.postDelayed(mRunnable, CAROUSEL_TIME);
		}
	}

	/** 停止轮播 */
	private void endBannerCarousel() {
		// Before the first start there is no runnable and nothing to cancel.
		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the pending step so it does not fire while the fragment is stopped.
		endBannerCarousel();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int pointindex = mBannerList.size();
		mPosition = position;
		if (pointindex > 0) {
			// Maps the endless gallery position to a dot: position 1000 with 3 banners selects dot
			// 1000 % 3 = 1. With no banners the dots are left unchanged.
			pointindex = position % pointindex;
			setPoints(pointindex);
		}
	}

	/**
	 * 设置轮播点
	 */
	private void setPoints(int position) {
		int points = imageList.size();
		for (int i = 0; i < points; i++) {
			ImageView imageView = imageList.get(i);
			// Exactly one dot, the one at the given position, is shown as selected.
			if (i == position) {
				imageView.setImageResource(R.drawable.point_selected);
			} else {
				imageView.setImageResource(R.drawable.point_unselect);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		DebugLog.debug("HomePageFragment", "HomePageFragment 运行了 onHiddenChanged() =" + hidden);
		// Hiding and showing a fragment does not rerun onStart, so the same loads are started
		// again here when it becomes visible. Exceptions are printed, not rethrown.
		if (!hidden) {
			try {
				new HomeDocListTask(this, getActivity()).execute();
				getHotDisease();
				if(mStub.isLoggedIn()){
					getDiagnosisList();			
				}else{
					recordLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		mPosition = 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Wraps the endless position back into the list; a banner whose link equals the empty
		// string opens nothing.
		if (0 < mBannerList.size()) {
			position = position % mBannerList.size();
			Banner banner = mBannerList.get(position);
			if (!"".equals(banner.getLinkUrl())) {
				startActivity(WebShareAcvtiity.createIntent(getActivity(), banner.getLinkUrl(), false, 0));
			}
		}
	}
}
