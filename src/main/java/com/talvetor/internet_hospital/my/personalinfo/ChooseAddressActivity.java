/*
 * Province and city picker shown as two linked wheels. The province list comes from the
 * CacheDirProvider cache. Moving the province wheel reloads the city wheel and resets it to the
 * first city. Each wheel change rewrites the address line. Save returns the chosen codes and names
 * to the caller with result code 1 and finishes. When the cache is empty, the wheels are hidden
 * and save only shows a failure toast.
 */
package com.talvetor.internet_hospital.my.personalinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.common.CacheDirProvider;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.util.ActionBarUtils;
import com.talvetor.internet_hospital.util.ToastUtils;
import com.talvetor.internet_hospital.visvit.widget.OnWheelChangedListener;
import com.talvetor.internet_hospital.visvit.widget.WheelView;
import com.talvetor.internet_hospital.visvit.widget.adapter.ArrayWheelAdapter;
import com.talvetor.internet_hospital.visvit.widget.address.City;
import com.talvetor.internet_hospital.visvit.widget.address.Province;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_choose_address)
public class ChooseAddressActivity extends BaseActivity implements
		View.OnClickListener, OnWheelChangedListener {
	private WheelView provinceWheel;
	private WheelView cityWheel;
	@InjectView(R.id.iv_goback)
	private ImageView backButton;
	@InjectView(R.id.tv_save)
	private TextView saveButton;
	@InjectView(R.id.tv_choose_address)
	private TextView addressText;
	@InjectView(R.id.layout_wheel)
	private View wheelLayout;
	// 当前地址
	private String address;
	@Inject
	private HospitalApi mStub;
	private GuahaoApplication application;
	/**
	 * Province list from the cache, in the same order as the province wheel, so a wheel index is
	 * also an index into this list.
	 */
	private ArrayList<Province> cities;

	/**
	 * selectedProvince and selectedCity are written only by updateCities and onChanged, and read
	 * to build the address text and the returned extras.
	 */
	private City selectedCity;
	private Province selectedProvince;

	/**
	 * @param address
	 *            当前地址
	 */
	public static Intent newIntent(Activity activity, String address) {
		Intent intent = new Intent(activity, ChooseAddressActivity.class);
		intent.putExtra("address", address);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getSdcardMessage must run before checkStorage, because checkStorage uses the wheels that
		// getSdcardMessage looks up.
		super.onCreate(savedInstanceState);
		initActionBar();
		getSdcardMessage();
		checkStorage();
	}

	public void checkStorage() {
		cities = CacheDirProvider.getInstance(this).getProvinceList();
		// A null or empty province list hides the wheel layout. That later makes the save button's
		// isShown check fail, so no result is returned.
		if (cities != null && cities.size() > 0) {
			provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
			updateCities();
			provinceWheel.getParent().requestLayout();
		} else {
			wheelLayout.setVisibility(View.GONE);
		}
	}

	private void initActionBar() {
		ActionBarUtils.closeActionBar(getSupportActionBar());
	}

	/**
	 * Looks up and styles both wheels with the same shadow colours and foreground, shows five rows
	 * on each, and registers this activity for wheel changes and button clicks. It also puts the
	 * address passed by the caller into the address line, which the first wheel change replaces.
	 */
	public void getSdcardMessage() {

		provinceWheel = (WheelView) findViewById(R.id.id_province);
		cityWheel = (WheelView) findViewById(R.id.id_city);
		provinceWheel.setDrawShadows(true);
		provinceWheel.setShadowColor(
				getResources().getColor(R.color.shade_start_color),
				getResources().getColor(R.color.shade_middle_color),
				getResources().getColor(R.color.shade_end_color) );
		provinceWheel.setWheelForeground(R.drawable.shape_wheel_foreground);
		provinceWheel.setWheelBackground(android.R.color.transparent);
		cityWheel.setDrawShadows(true);

		cityWheel.setShadowColor(
				getResources().getColor(R.color.shade_start_color),
				getResources().getColor(R.color.shade_middle_color),
				getResources().getColor(R.color.shade_end_color));
		cityWheel.setWheelForeground(R.drawable.shape_wheel_foreground);
		cityWheel.setWheelBackground(android.R.color.transparent);

		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		// 设置可见条目数量
		provinceWheel.setVisibleItems(5);
		cityWheel.setVisibleItems(5);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		address = getIntent().getStringExtra("address");
		application = (GuahaoApplication) getApplication();
		addressText.setText(address);
	}

	/**
	 * Precondition: every province has at least one city, since index 0 of its city list is read
	 * unconditionally. For example, moving the province wheel to index 2 selects cities.get(2),
	 * rebuilds the city wheel from that province's cities and selects its first city.
	 */
	private void updateCities() {
		int pCurrent = provinceWheel.getCurrentItem();
		selectedProvince = cities.get(pCurrent);
		ArrayList<City> cs = selectedProvince.getCities();
		cityWheel.setViewAdapter(new ArrayWheelAdapter<>(this, cs));
		cityWheel.setCurrentItem(0);
		selectedCity = selectedProvince.getCities().get(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change has already reset selectedCity in updateCities, so only a city-wheel
		// change needs to re-read it from the wheel's current index.
		if (wheel == provinceWheel) {
			updateCities();
		}
		if (wheel == cityWheel) {
			int cCurrent = cityWheel.getCurrentItem();
			selectedCity = selectedProvince.getCities().get(cCurrent);
		}
		// Three spaces separate the names here, while the save handler uses two.
		addressText
				.setText((selectedProvince.getName() + "   " + selectedCity.getName()));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;

		case R.id.tv_save:
			// isShown is false when the wheel layout was set to GONE because no province data was
			// cached, so saving then only shows a failure toast.
			if (wheelLayout.isShown()) {
				
				addressText.setText(selectedProvince.getName()
						+ "  " + selectedCity.getName());

				Intent intent = new Intent();
				intent.putExtra("cityCode", selectedCity.getCode());
				intent.putExtra("provinceCode", selectedProvince.getCode());
				// The address extra is the text just rebuilt with two spaces, for example province
				// and city names joined as "P  C".
				intent.putExtra("address", addressText.getText().toString()
						.trim());
				intent.putExtra("cityName", selectedCity.getName());
				intent.putExtra("provinceName", selectedProvince.getName());
				// Result code 1 is returned; the back button finishes without setting any result,
				// so the caller receives no data intent in that case.
				setResult(1, intent);
				finish();
			} else {
				ToastUtils.showToast(this, "保存失败");
			}
			break;
		}
	}
}
