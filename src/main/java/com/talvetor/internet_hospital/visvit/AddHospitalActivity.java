/*
 * Lets the user pick a province, city and district on three linked wheels, confirm that area,
 * choose a hospital in it and enter a visit card number before binding. loadProvinces fills the
 * province wheel and hands off to loadCities and then loadDistricts, which reset the lower wheels
 * to their first entry. onChanged repeats that chain from whichever wheel moved. The current*
 * fields follow the wheels live, while provinceName, cityName and districtName change only when
 * the popup's confirm button is pressed, and both the hospital list and the next step check those
 * three strings. showPopup and hidePopup animate the wheel popup in and out.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.common.CacheDirProvider;
import com.talvetor.internet_hospital.entity.HospitalBrief;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.PopupListWindow;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.visvit.widget.WheelView;
import com.talvetor.internet_hospital.visvit.widget.OnWheelChangedListener;
import com.talvetor.internet_hospital.visvit.widget.address.City;
import com.talvetor.internet_hospital.visvit.widget.address.District;
import com.talvetor.internet_hospital.visvit.widget.address.Province;
import com.talvetor.internet_hospital.visvit.widget.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_add_hospital)
/**
 * 添加就诊医院
 * 1.地区选择框为省、市、县/区三级结构
 * 2.选定地区后可加载该地区的医院供选择
 * 3.选定好点击“确认”，若地区+医院+就诊卡号不完整则无法进行，直接点击是提示
 */
public class AddHospitalActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener{
	/**
	 * 地区选择框
	 */
	@InjectView(R.id.choose_hospital_area)
	private LinearLayout chooseHospitalArea;
	/**
	 * 选择医院框
	 */
	@InjectView(R.id.choose_first_hospital)
	private LinearLayout chooseFirstHospital;
	/**
	 * 就诊卡输入框
	 */
	@InjectView(R.id.write_jiuzhen_num_et)
	EditText jiuzhenNumEt;
	/**
	 * 显示地区的textview
	 */
	@InjectView(R.id.address)
	private TextView addressView;
	/**
	 * 显示医院名称的textview
	 */
	@InjectView(R.id.hospName)
	TextView hospNameView;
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
	 * 确认按钮
	 */
	@InjectView(R.id.tv_pop_action)
	private TextView tvPopAction;
	
	/**
	 * 选择省的滚轮
	 */
    private WheelView provinceWheel;
    /**
     * 选择市的滚轮
     */
    private WheelView cityWheel;
    /**
     * 选择县/区的滚轮
     */
    private WheelView regionWheel;
    /**
     * 选中的城市
     */
    private City currentCity;
    /**
     * 选中的县/区
     */
    private District currentDistrict;
    /**
     * 所有省的信息集合
     */
	private ArrayList<Province> provinces;
	/**
	 * 当前省的城市集合
	 */
	private ArrayList<City> cities;
	/**
	 * 网络服务对象
	 */
	@Inject
	HospitalApi stub;
	/**
	 * 选中的省
	 */
    private Province currentProvince;
    LayoutInflater inflater;
	/**
	 * activity跳转工具
	 * @param context
	 * @return  返回该activity的intent对象
	 */
	public static Intent createIntent(Context context) {
		// Plain explicit intent with no extras; the activity reads nothing from its caller.
		Intent intent = new Intent(context, AddHospitalActivity.class);
		return intent;
	}
	
	/**
	 * 选中的医院
	 */
	HospitalBrief selectedHospital = null;
	/**
	 * 选中的省的名字
	 */
	String provinceName ="";
	/**
	 * 选中的城市的名字
	 */
	String cityName ="";
	/**
	 * 选中的县/区的名字
	 */
	String districtName ="";
	
	/**
	 * 生命周期的生成方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first, because it sets the layout and injects the views that initViews and
		// bindClickListeners use.
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		initActionBar();
		initViews();
		bindClickListeners();
	}
	
	/**
	 * 初始化控件
	 */
	public void initViews() {
		inflater = LayoutInflater.from(this);
		// Both the popup container and the wheel panel start hidden; showPopup makes the container
		// visible and passes the wheel slide-in to its animation listener.
		popContentLayout.setVisibility(View.GONE);
    	layoutWheel.setVisibility(View.GONE);
    	//根据id找到3个滚轮
    	provinceWheel = (WheelView) findViewById(R.id.id_province);
    	cityWheel = (WheelView) findViewById(R.id.id_city);
    	regionWheel = (WheelView) findViewById(R.id.id_region);
    	//设置滚轮属性---如阴影的颜色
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

    	//为三个滚轮添加监听事件
    	provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
    	regionWheel.addChangingListener(this);
    	// Each wheel shows five rows at a time.
    	provinceWheel.setVisibleItems(5);
    	cityWheel.setVisibleItems(5);
    	regionWheel.setVisibleItems(5);
		
    	popContentLayout.setOnClickListener(this);
    	tvPopAction.setOnClickListener(this);
    	
    	// Called last, after the wheels have their styling and listeners, because it sets their
    	// adapters and first selection.
    	loadProvinces();
	
	}
	
	/**
	 * 加载省列表数据
	 */
	public void loadProvinces(){
		//获取省列表数据
		provinces = CacheDirProvider.getInstance(this).getProvinces();
		// With no cached provinces the wheel panel stays hidden and no adapter is set, so
		// currentProvince, currentCity and currentDistrict stay unset.
		if (provinces != null && provinces.size() > 0) {
		//设置省滚轮的adapter
    		provinceWheel.setViewAdapter(new ArrayWheelAdapter<Province>(this, provinces));
    		//加载城市数据
    		loadCities();
    		provinceWheel.getParent().requestLayout();
    	} else {
    		layoutWheel.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * 加载某一个省的城市列表数据
	 */
	private void loadCities() {
		// The city list follows the province wheel position: position 2, for example, picks
		// provinces.get(2) and its cities, and the city wheel is reset to index 0.
		int pCurrent = provinceWheel.getCurrentItem();
		currentProvince = provinces.get(pCurrent);
		//从当前省获得城市列表数据
		cities = currentProvince.getCities();
		//适配器
		cityWheel.setViewAdapter(new ArrayWheelAdapter<City>(this, cities));
		//初始化选择指针
		cityWheel.setCurrentItem(0);
		// Assumes each province has at least one city; an empty list throws
		// IndexOutOfBoundsException here.
		currentCity = currentProvince.getCities().get(0);
		//加载所选城市的县/区数据
		loadDistricts();
	}

	/**
	 * 加载某一个城市的县/区列表数据
	 */
	private void loadDistricts() {
		// Reads the city wheel position, just set to 0 when called from loadCities, and swaps the
		// district wheel to that city's districts.
		int pCurrent = cityWheel.getCurrentItem();
		currentCity = cities.get(pCurrent);
		//适配器初始化
		regionWheel.setViewAdapter(new ArrayWheelAdapter<District>(this, currentCity.getDistricts()));
		//初始化选中项
		regionWheel.setCurrentItem(0);
		// Each city needs at least one district, or get(0) throws; the district wheel is also
		// reset to its first entry.
		currentDistrict = currentCity.getDistricts().get(0);
	}

	/**
	 * 	控件监听器设置
	 */
	private void bindClickListeners() {
		chooseHospitalArea.setOnClickListener(this);
		chooseFirstHospital.setOnClickListener(this);
	}

	/**
	 * actionBar标题栏初始化
	 */
	private void initActionBar() {
		 Drawable leftImg = getResources().getDrawable(R.drawable.icon_back_gray);
	        ActionBarUtils.initActionBarFull(AddHospitalActivity.this, getSupportActionBar(), "", leftImg, "添加医院", "确认", null);
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		//对控件进行判断
		switch (v.getId()) {
		//地区选择框
		case R.id.choose_hospital_area:
			//地区选择弹出框
			showPopup();
			break;
		//选择医院框
		case R.id.choose_first_hospital:
			//先判断之前是否选择了地区
			if(!provinceName.equals("")&&!cityName.equals("")&&!districtName.equals(""))
			    //通过异步线程获得该地区内所有医院
			    new LoadHospitalsTask(this,this).execute();
			else 
				ToastUtils.showToast(this, "请先选择地区");
			break;
		//点击完成之后
		case R.id.tv_pop_action:
			//对相关变量进行赋值
			provinceName = currentProvince.getName();
			cityName = currentCity.getName();
			districtName = currentDistrict.getName();
			
			// A district named "无" drops the district part: province "A" with city "B" shows
			// "A市B", while district "C" gives "A省B市C".
			if(districtName.equals("无"))
				addressView.setText(provinceName+"市"+cityName);
			else
			addressView.setText(provinceName+"省"+cityName+"市"+districtName);
			
			hidePopup();
			
			break;
		//回退按钮
		case R.id.actionbar_home_btn:
			super.finish();
			break;
		//下一步按钮
		case R.id.actionbar_next_step:
			//先判断是否已经将地区选择完全
			if(provinceName.equals("")||cityName.equals("")||districtName.equals(""))
			{
				ToastUtils.showToast(this, "请选择地区");
				break;
			}
			//判断是否已经选择了医院
			else if (selectedHospital==null) {
				ToastUtils.showToast(this,"请选择医院");
				break;
			}
			//判断是否已经输入了就诊卡号
			else if(jiuzhenNumEt.getText()==null||jiuzhenNumEt.getText().toString().equals(""))
			{
				ToastUtils.showToast(this, "请输入就诊卡号");
				break;
			}
			//若都没问题，则请求绑定就诊卡
			new BindCardTask(AddHospitalActivity.this,AddHospitalActivity.this).execute();
			break;
			
		}
	}
	
	
	/**
	 * 显示医院选择框
	 * @param hospitals
	 */
	void showHospitalPicker(ArrayList<HospitalBrief> hospitals) {
		// Each call builds a new PopupListWindow over a HospitalListAdapter; row taps go to a
		// HospitalPickListener that gets the same hospital list and the popup.
		PopupListWindow popup = new PopupListWindow(AddHospitalActivity.this, new HospitalListAdapter(AddHospitalActivity.this,hospitals));
		popup.getListView().setOnItemClickListener(new HospitalPickListener(this,hospitals,popup));
	}
	
	
	/**
	 * 显示选项框的方法
	 */
	public void showPopup() {
		//取消动画效果
		popContentLayout.clearAnimation();
		// Stops any show or hide animation still running before new ones start.
		layoutWheel.clearAnimation();
		//显示主布局界面
		popContentLayout.setVisibility(View.VISIBLE);
		//滚轮渐显效果
		AlphaAnimation animA = new AlphaAnimation(0.0f, 1.0f);
		// The slide starts one own-height below its place (Y goes from 1 to 0 relative to self).
		// It is not started here but passed, with its 300 ms length, to the listener of the 200 ms
		// fade.
		TranslateAnimation animT = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

		animA.setDuration(200);
		animT.setDuration(300);
		
		popContentLayout.startAnimation(animA);
		animA.setAnimationListener(new ShowAddHospitalAnimListener(this,animT));
	}

	public void hidePopup() {
		popContentLayout.clearAnimation();
		layoutWheel.clearAnimation();
		// The reverse of showPopup: the container fades from 1 to 0 in 200 ms, and a 300 ms slide
		// down by its own height is handed to the fade's listener.
		AlphaAnimation animA = new AlphaAnimation(1.0f, 0.0f);
		TranslateAnimation animT = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);

		animA.setDuration(200);
		animT.setDuration(300);

		popContentLayout.startAnimation(animA);
		animA.setAnimationListener(new HideAddHospitalAnimListener(this,animT));

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Only the moved wheel's lower levels are rebuilt: a province change resets city and
			// district, a city change resets district, and a district change just updates
			// currentDistrict.
			if (wheel == provinceWheel) {
				loadCities();
			}
			if (wheel == cityWheel) {
				loadDistricts();
			}
			if (wheel == regionWheel) {
				// Only currentDistrict changes here; the confirmed districtName waits for the
				// confirm button.
				int pCurrent = regionWheel.getCurrentItem();
				currentDistrict = currentCity.getDistricts().get(pCurrent);
			}
	}

	

}
