/*
 * Shows the outlets passed in the "shops" extra as markers on a Baidu map and displays the name
 * and address of one outlet at a time. onCreate reads the list, adds one marker per outlet in list
 * order, centres on the first outlet, and then listens for marker taps. onMarkerClick finds the
 * tapped marker's index and centres on that outlet. markers and shops share indexes, so marker i
 * belongs to shops.get(i). The MapView lifecycle is forwarded from onPause, onResume and
 * onDestroy.
 */
package com.talvetor.internet_hospital.visvit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.base.BaseActivity;
import com.talvetor.internet_hospital.entity.ShopNetwork;
import com.talvetor.internet_hospital.util.ActionBarUtils;

import java.util.ArrayList;

/**
 * 用地图方式显示自提网点的位置
 */
public class ChosePharmacyMapActivity extends BaseActivity implements
		View.OnClickListener, OnMarkerClickListener {
	// 百度地图
	private MapView mapView;
	// 百度地图控制器
	private BaiduMap baiduMap;
	/**
	 * 网点集合
	 */
	private ArrayList<ShopNetwork> shops;
	/**
	 * 标记集合
	 */
	private ArrayList<Marker> markers;
	/**
	 * 标记icon
	 */
	private BitmapDescriptor markerIcon;
	/**
	 * 显示网点名称
	 */
	private TextView shopNameView;
	/**
	 * 显示网点地址的文本
	 */
	private TextView shopAddressView;

	/**
	 * 调用界面传递数据
	 * 
	 * @param context
	 * @param shops
	 *            网点数据
	 * @return 返回意图对象
	 */
	public static Intent createIntent(Context context, ArrayList<ShopNetwork> shops) {
		Intent intent = new Intent(context, ChosePharmacyMapActivity.class);
		// The list is stored under "shops", the key that onCreate reads back with
		// getSerializableExtra.
		intent.putExtra("shops", shops);
		return intent;
	}

	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		Drawable leftImg = getResources().getDrawable(
				R.drawable.icon_back_gray);
		ActionBarUtils.initActionBarFull(this, getSupportActionBar(), null, leftImg, "查看自提网点", "", null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set explicitly here, so the findViewById calls below work only after this
		// line.
		this.setContentView(R.layout.chose_pharmacy_map_activity);
		//初始化标题栏
		initActionBar();
		shops = (ArrayList<ShopNetwork>) getIntent().getSerializableExtra(
				"shops");
		shopNameView = (TextView) findViewById(R.id.shop_name);
		shopAddressView = (TextView) findViewById(R.id.shop_address);
		//找到百度地图相应控件
		mapView = (MapView) findViewById(R.id.bmapView);
		//不显示地图自带的放大和缩小控件
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		markerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		//调整地图放大倍数
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.zoomTo(14);
		baiduMap.setMapStatus(statusUpdate);
		//为地图添加标记
		addMarkers();
		//显示第一个网点信息
		showFirstShop();
		//添加地图监听器
		baiduMap.setOnMarkerClickListener(this);
	
	}

	/**
	 * 默认选中第一个自提网点
	 */
	private void showFirstShop() {
		// Needs a non-empty list; ChosePharmacyActivity opens this screen only when it has
		// outlets.
		LatLng ll = new LatLng(shops.get(0).latitude, shops.get(0).longitude);
		MapStatusUpdate mapUpdate = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().target(ll).zoom(14.0f)
						.build());
		baiduMap.setMapStatus(mapUpdate);
		// Labels are 1-based, so the first outlet shows as "1."; the address line is the distance
		// in meters, a tab, and then the address.
		shopNameView.setText("1."+shops.get(0).name);
		shopAddressView.setText(shops.get(0).distance+"米\t"+shops.get(0).address);
	}

	/**
	 * 为地图添加标记
	 */
	private void addMarkers() {
		markers = new ArrayList<Marker>();
		// Marker i is stored at markers index i with z-index i, so later outlets draw above
		// earlier ones and onMarkerClick can map a marker back to shops.get(i).
		for (int i = 0; i < shops.size(); i++) {
			ShopNetwork shop = shops.get(i);
			MarkerOptions options = new MarkerOptions()
					.position(new LatLng(shop.latitude, shop.longitude))
					.icon(markerIcon).zIndex(i);
			Marker marker = (Marker) baiduMap.addOverlay(options);
			markers.add(marker);
		}
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
		// The icon bitmap is released only after the map view that used it for every marker has
		// been destroyed.
		markerIcon.recycle();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A linear scan over all outlets: tapping the third marker matches i = 2, centres the map
		// there and shows "3." with that outlet's name.
		for(int i=0;i<shops.size();i++){
			if(markers.get(i).equals(marker))
			{
				//地图处理，marker显示的位置
				LatLng ll = new LatLng(shops.get(i).latitude, shops.get(i).longitude);
				MapStatusUpdate mapUpdate = MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().target(ll).zoom(14.0f)
								.build());
				baiduMap.setMapStatus(mapUpdate);
				shopNameView.setText(i+1+"."+shops.get(i).name);
				shopAddressView.setText(shops.get(i).distance+"米\t"+shops.get(i).address);
			}
		}
		
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the action bar back id is handled, and it finishes the screen; other ids do
		// nothing.
		switch (v.getId()) {
		// 返回
		case R.id.actionbar_home_btn:
			super.finish();
			break;
		
		default:
			break;
		}
	}
}
