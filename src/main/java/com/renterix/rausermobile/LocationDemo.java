/*
 * Shows a map, starts device location, and lets the user confirm a place. Separate listener
 * classes for location fixes, geocoding, map movement and the confirm button each receive this
 * activity and work on its shared fields: coordinates, address, marker, info window and the
 * firstLocate and autoLocate flags. The map view is driven through the activity lifecycle, and
 * location is stopped before the map is destroyed.
 */
package com.renterix.rausermobile;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;

/**
 * 功能描述： 演示百度定位的使用
 * 
 */
public class LocationDemo extends Activity {

	MapView mapView;// 地图组件
	BaiduMap baiduMap;// 地图对象
	LocationClient locationClient;// 定位客户端
	/**
	 * 定位监听器
	 */
	public LocationDemoLocationListener locationListener = new LocationDemoLocationListener(
			this);
	/**
	 * 纬度
	 */
	double latitude = 0.0;
	/**
	 * 经度
	 */
	double longitude = 0.0;
	/**
	 * 是否为第一次定位
	 */
	boolean firstLocate = true;
	/**
	 * 地图操作选项
	 */
	OverlayOptions markerOptions = null;
	/**
	 * 坐标标记（图标）
	 */
	Marker marker = null;
	/**
	 * 信息窗口
	 */
	InfoWindow infoWindow;
	/**
	 * 是否自动定位
	 */
	boolean autoLocate = true;
	/** 地址转换成经、纬度 */
	GeoCoder geoCoder;
	/** 地址转换信息监听 */
	OnGetGeoCoderResultListener geoCoderListener = new LocationDemoGeoCoderListener(this);
	/** 定位按钮 */
	Button locateButton;
	String address;
	/** 地址描述 */
	TextView addressView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		
		mapView = (MapView) findViewById(R.id.ra_mapview);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		// The listener is registered before start so that the first fix reaches it.
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

		// GPS is turned on, the bd09ll coordinate type is set, and an address is requested so
		// fixes carry a street address as well as coordinates. All options are set before start,
		// so the first request uses them.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
		locateButton = (Button) findViewById(R.id.ra_btn);
		locateButton.setVisibility(Button.VISIBLE);
		locateButton.setOnClickListener(new LocationDemoConfirmListener(this));

		// Built in code rather than from the layout: one line, cut at the end with an ellipsis, on
		// the map_txt_bg background, for the listeners to show.
		addressView = new TextView(this);
		addressView.setEllipsize(TextUtils.TruncateAt.END);
		addressView.setSingleLine();
		addressView
				.setTextColor(getResources().getColor(R.color.fontcolor));
		addressView.setBackgroundResource(R.drawable.map_txt_bg);
		baiduMap.setOnMapStatusChangeListener(new LocationDemoMapStatusListener(this));
	}

	// 释放地图视图
	@Override
	protected void onDestroy() {
		// Location is stopped and the my-location layer turned off while baiduMap is still usable.
		// Only then is the map view destroyed and the reference cleared.
		locationClient.stop();// 停止订位
		baiduMap.setMyLocationEnabled(false);// 停止定位也要移除定位图层
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	// 暂停订位
	@Override
	protected void onPause() {
		// The map view is paused together with the activity.
		mapView.onPause();
		super.onPause();
	}

	// 启用订位
	@Override
	protected void onResume() {
		// The map view resumes together with the activity.
		mapView.onResume();
		super.onResume();
	}
}
