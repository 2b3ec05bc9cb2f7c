/*
 * Lets the user choose a pickup outlet. The area label starts from the user's stored province and
 * city, and a three-level wheel popup changes the area; confirming it starts ShopListTask with the
 * area text. The wheels fill through loadProvinces, then loadCities, then loadDistricts, and
 * onChanged restarts that chain from the moved wheel. The shops list and selectedIndex drive the
 * rest: a row tap sets the index, the bottom button returns shops.get(selectedIndex) to the
 * caller, and the map button passes the whole list to ChosePharmacyMapActivity. Location lookup
 * starts once the views are set up.
 */
package com.talvetor.internet_hospital.visvit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.callback.LocationCallback;
import com.talvetor.internet_hospital.callback.LocationManager;
import com.talvetor.internet_hospital.common.CacheDirProvider;
import com.talvetor.internet_hospital.entity.ShopNetwork;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.visvit.widget.WheelView;
import com.talvetor.internet_hospital.visvit.widget.OnWheelChangedListener;
import com.talvetor.internet_hospital.visvit.widget.address.City;
import com.talvetor.internet_hospital.visvit.widget.address.District;
import com.talvetor.internet_hospital.visvit.widget.address.Province;
import com.talvetor.internet_hospital.visvit.widget.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * RoboGuice sets this layout during super.onCreate, so injected views are ready only after that
 * call.
 */
@ContentView(R.layout.chose_pharmacy_activity)
/**
 * 选择自提网点界面
 *  1.选择地区后加载该地区的网点列表
 *  2.可在地图上查看所有网点
 *  3.选中网点后将其返回给上一个界面
 */
public class ChosePharmacyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,OnWheelChangedListener {
	/**
	 * 选择地区的布局
	 */
	@InjectView(R.id.chose_area_layout)
	private LinearLayout choseAreaLayout;
	/**
	 * The confirm button writes the formatted area here, and this same text is then given to
	 * ShopListTask as the area.
	 */
	@InjectView(R.id.chose_area_tv)
	TextView choseAreaTv;
	/**
	 * 返回按钮
	 */
	private View homeButton;
	/**
	 * 地图按钮
	 */
	private TextView nextStepView;
	/**
	 * 网点列表
	 */
	@InjectView(R.id.listview)
	private ListView listView;
	/**
	 * 弹出的布局
	 */
	@InjectView(R.id.pop_content_layout)
	View popContentLayout;
	/**
	 * 弹出的选项的布局
	 */
	@InjectView(R.id.layout_wheel)
	View layoutWheel;
	/**
	 * 弹出框的确认按钮
	 */
	@InjectView(R.id.tv_pop_action)
	private TextView tvPopAction;

	/**
	 * 当网点信息为空的时候，显示
	 */
	@InjectView(R.id.emptyView)
	TextView emptyView;
	/**
	 * 提交选中网点的按钮
	 */
	@InjectView(R.id.bottom_btn)
	private TextView bottomBtn;

	
	/**
	 * 选择省的Wheel
	 */
	private WheelView provinceWheel;
	/**
	 * 选择市的Wheel
	 */
	private WheelView cityWheel;
	/**
	 * 选择县/区的Wheel
	 */
	private WheelView regionWheel;
	/**
	 * 所有省的信息集合
	 */
	private ArrayList<Province> provinces;
	/**
	 * 当前省的城市集合
	 */
	private ArrayList<City> cities;
	/**
	 * 选中的省
	 */
	private Province currentProvince;
	/**
	 * 网络服务对象
	 */
	@Inject
	HospitalApi stub;
	/**
	 * 选中的城市
	 */
	private City currentCity;
	/**
	 * 选中的县/区
	 */
	private District currentDistrict;
	/**
	 * 自提网点集合
	 */
	List<ShopNetwork> shops;

	/**
	 * 列表适配器
	 */
	private ShopListAdapter shopAdapter;
	/**
	 * 获得用户数据的application对象
	 */
	GuahaoApplication application;

	/**
	 * 被选中网点的编号
	 */
	int selectedIndex =0;
	/**
	 * 定位结果回调
	 */
	private LocationCallback locationCallback = new PharmacyLocationListener(this);

    LayoutInflater inflater;
    /**
     * 生命周期方法
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first, since initViews uses the views injected during this call.
		super.onCreate(savedInstanceState);

		// 初始化标题栏
		initActionBar();
		// 初始化控件
		initViews();
		//开始定位
		startLocating();
	}
	/**
	 * activity跳转工具
	 * 
	 * @param context
	 * @return 返回该activity的intent对象
	 */
	public static Intent createIntent(Context context) {
		// Explicit intent with no extras; the chosen outlet comes back through setResult with
		// result code 1 and the extra "shop".
		Intent intent = new Intent(context, ChosePharmacyActivity.class);
		return intent;
	}
	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		 Drawable leftImg = getResources().getDrawable(R.drawable.icon_back_gray);
		ActionBarUtils.initActionBarFull(ChosePharmacyActivity.this, getSupportActionBar(),null, leftImg,"选择自提网点","地图",null);
	}

	
	/**
	 * 初始化控件
	 */
	public void initViews() {
		inflater = LayoutInflater.from(this);
		//获得用户信息相关数据
		 application = (GuahaoApplication) getApplication();
		// These two action bar views are found by id rather than injected, and onClick compares
		// against these exact references.
		homeButton = findViewById(R.id.actionbar_home_btn);
		nextStepView = (TextView) findViewById(R.id.tv_next_step);
		popContentLayout.setVisibility(View.GONE);
		layoutWheel.setVisibility(View.GONE);
    	provinceWheel = (WheelView) findViewById(R.id.id_province);
    	cityWheel = (WheelView) findViewById(R.id.id_city);
    	regionWheel = (WheelView) findViewById(R.id.id_region);
    	provinceWheel.setDrawShadows(true);
    	provinceWheel.setShadowColors(getResources().getColor(R.color.shade_start_color), 
    			getResources().getColor(R.color.shade_middle_color), 
    			getResources().getColor(R.color.shade_end_color));
    	provinceWheel.setWheelForeground(R.drawable.shape_wheel_foreground);
    	provinceWheel.setWheelBackground(android.R.color.transparent);
    	
    	cityWheel.setDrawShadows(true);
    	cityWheel.setShadowColors(getResources().getColor(R.color.shade_start_color), 
    			getResources().getColor(R.color.shade_middle_color), 
    			getResources().getColor(R.color.shade_end_color));
    	cityWheel.setWheelForeground(R.drawable.shape_wheel_foreground);
    	cityWheel.setWheelBackground(android.R.color.transparent);
    	
    	regionWheel.setDrawShadows(true);
    	regionWheel.setShadowColors(getResources().getColor(R.color.shade_start_color), 
    			getResources().getColor(R.color.shade_middle_color), 
    			getResources().getColor(R.color.shade_end_color));
    	regionWheel.setWheelForeground(R.drawable.shape_wheel_foreground);
    	regionWheel.setWheelBackground(android.R.color.transparent);

    	
    	provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
    	regionWheel.addChangingListener(this);
    	
    	provinceWheel.setVisibleItems(5);
    	cityWheel.setVisibleItems(5);
    	regionWheel.setVisibleItems(5);
    	//初始化用户位置信息
		String choseArea = application.getUserData().getPersonalInfo().provinceName
				+ "   "
				+ application.getUserData().getPersonalInfo().cityName;
		choseAreaTv.setText(choseArea);
		homeButton.setOnClickListener(this);
		nextStepView.setOnClickListener(this);
		choseAreaLayout.setOnClickListener(this);
		popContentLayout.setOnClickListener(this);
    	tvPopAction.setOnClickListener(this);
    	listView.setOnItemClickListener(this);
    	bottomBtn.setOnClickListener(this);
    	
    	// Called last, once the wheels are styled and listening, because it sets their adapters
    	// and first selection.
    	loadProvinces();

	
	
	}
	/**
	 * 开始定位
	 */
	private void startLocating() {
		new LocationManager().startLocation(this, locationCallback,stub,false);
	}
	
	/**
	 * 加载省列表数据
	 */
	public void loadProvinces(){
		provinces = CacheDirProvider.getInstance(this).getProvinces();
		// With no cached provinces the wheel panel stays hidden, and currentProvince, currentCity
		// and currentDistrict stay unset.
		if (provinces != null && provinces.size() > 0) {
    		provinceWheel.setViewAdapter(new ArrayWheelAdapter<Province>(this, provinces));
    		loadCities();
    		provinceWheel.getParent().requestLayout();
    	} else {
    		layoutWheel.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * 滚轮改变监听器实现
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Each branch rebuilds only the moved wheel's lower levels: a province change resets city
		// and district, a city change resets district, and a district change only updates
		// currentDistrict.
		if (wheel == provinceWheel) {
			loadCities();
		}
		if (wheel == cityWheel) {
			loadDistricts();
		}
		if (wheel == regionWheel) {
			int pCurrent = regionWheel.getCurrentItem();
			currentDistrict = currentCity.getDistricts().get(pCurrent);
		}
		
	}

	/**
	 * 加载城市
	 */
	private void loadCities() {
		// Position n of the province wheel selects provinces.get(n); the city wheel then restarts
		// at index 0.
		int pCurrent = provinceWheel.getCurrentItem();
		currentProvince = provinces.get(pCurrent);
		
		cities = currentProvince.getCities();
		cityWheel.setViewAdapter(new ArrayWheelAdapter<City>(this, cities));
		cityWheel.setCurrentItem(0);
		// Each province needs at least one city, otherwise get(0) throws
		// IndexOutOfBoundsException.
		currentCity = currentProvince.getCities().get(0);
		loadDistricts();
	}

	/**
	 * 加载县/区
	 */
	private void loadDistricts() {
		// Called from loadCities right after the city wheel is set to 0, or from onChanged with
		// the user's city position.
		int pCurrent = cityWheel.getCurrentItem();
		currentCity = cities.get(pCurrent);
		regionWheel.setViewAdapter(new ArrayWheelAdapter<District>(this,
				currentCity.getDistricts()));
		regionWheel.setCurrentItem(0);
		// Each city needs at least one district, or get(0) throws.
		currentDistrict = currentCity.getDistricts().get(0);
	}
	/**
	 * 控件点击响应事件
	 */
	@Override
	public void onClick(View v) {
		// Views are matched by reference, not by id, so homeButton and nextStepView must be the
		// same objects registered in initViews.
		if (v == homeButton) {
			super.finish();
		} else if (v == choseAreaLayout) {
			showPopup();
		} else if (v == nextStepView) {
			testGoToMap();
		} else if (v == popContentLayout) {
			hidePopup();
		} else if(v==tvPopAction){
			// A district named "無" drops that level: province "A" with city "B" gives "A市B", while
			// district "C" gives "A省B市C".
			if(currentDistrict.getName().equals("无"))
			  choseAreaTv.setText(currentProvince.getName() + "市"+ currentCity.getName());
			else
				choseAreaTv.setText(currentProvince.getName() + "省"+ currentCity.getName() +"市"+ currentDistrict.getName());
			//按所选地区加载网点
			new ShopListTask(this, this, choseAreaTv.getText().toString(), null, null).execute();
			hidePopup();
		}else if(v==bottomBtn){
			
			// With no outlets no result is set and the screen stays open. Otherwise selectedIndex,
			// which is 0 if no row was tapped, picks the outlet; a tap on the third row, for
			// example, returns shops.get(2).
			if(shops!=null&&shops.size()>0){
				Intent intent = new Intent();  
				intent.putExtra("shop", shops.get(selectedIndex));  
				// The calling screen receives result code 1 with the outlet stored under "shop".
				setResult(1, intent); 
				super.finish();
			}else
				ToastUtils.showToast(this,"请选择门店地点");
		}
	}

	/**
	 * 显示自提网点列表的方法
	 * @param list
	 */
	void showShops(List<ShopNetwork> list){
		// Each call installs a fresh ShopListAdapter built from this activity.
		shopAdapter = new ShopListAdapter(this);
		//适配器初始化
		 listView.setAdapter(shopAdapter);

	}
	
	/**
	 * 使用百度地图显示网点信息--传递网点集合
	 */
	private void testGoToMap() {
		// The map screen needs at least one outlet, so a missing or empty list shows a toast
		// instead.
		if(shops==null||shops.size()==0)
		ToastUtils.showToast(this, "暂无网点信息");
		else{
			// The raw cast needs shops to be an ArrayList at runtime, otherwise it throws
			// ClassCastException.
			startActivity(ChosePharmacyMapActivity.createIntent(this, (ArrayList) shops));

		}
	}

	/**
	 * 弹出选择地区框
	 */
	public void showPopup() {
		// Stops any show or hide animation still running before new ones start.
		popContentLayout.clearAnimation();
		layoutWheel.clearAnimation();
		popContentLayout.setVisibility(View.VISIBLE);
		
		AlphaAnimation animA = new AlphaAnimation(0.0f, 1.0f);
		// The slide moves from one own-height below to its place (Y goes from 1 to 0 relative to
		// self) over 300 ms. It is passed to the listener of the 200 ms fade rather than started
		// here.
		TranslateAnimation animT = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

		animA.setDuration(200);
		animT.setDuration(300);
		
		popContentLayout.startAnimation(animA);
		animA.setAnimationListener(new ShowPharmacyAnimListener(this,animT));
	}
	/**
	 * 隐藏选择框动画
	 */
	public void hidePopup() {
		popContentLayout.clearAnimation();
		layoutWheel.clearAnimation();
		// The mirror of showPopup: a 200 ms fade from 1 to 0, and a 300 ms slide down by its own
		// height handed to the fade's listener.
		AlphaAnimation animA = new AlphaAnimation(1.0f, 0.0f);
		TranslateAnimation animT = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);

		animA.setDuration(200);
		animT.setDuration(300);

		popContentLayout.startAnimation(animA);
		animA.setAnimationListener(new HidePharmacyAnimListener(this,animT));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored until shops exists; after that the adapter, if set, is told its data
		// changed so the rows are redrawn.
		if(shops!=null){
		this.selectedIndex = position;
		if(shopAdapter!=null)
		shopAdapter.notifyDataSetChanged();
		}
		
	}

	
}
