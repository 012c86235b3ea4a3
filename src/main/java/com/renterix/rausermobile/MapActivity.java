/*
 * Shows one place on a map, taken from the "longitude", "latitude" and "placedesc" intent extras.
 * onCreate rejects input where all three are empty. Otherwise it sets up the map at zoom 19 and a
 * GeoCoder that reports back to this activity, then calls geocodeLocation. That method sends a
 * reverse lookup when both coordinates are present and an address lookup when they are not. The
 * reply arrives later in one of the two listener callbacks, which either toast a failure or pass
 * the point and address to showLocation, which puts the address in an info window and centers the
 * map on it.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class MapActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    MapView mapView;  // 地图视图
    BaiduMap baiduMap;  // 地图实例
    /**
     * Set only in the valid-input branch of onCreate, together with mapView, so it is null
     * whenever mapView is null.
     */
    GeoCoder geoCoder;  // 地址解析实例

    private void showStatus(String message) {
    }

    /**
     * Shared success path of both geocoder callbacks. clear() runs first so each result replaces
     * the previous overlay, and only one address window is on the map at a time.
     */
    private void showLocation(LatLng pointPosition, String addressInfo) {
        baiduMap.clear();
        final Button tv = new Button(MapActivity.this);  //动态创建Button用于显示地址信息
        tv.setPadding(30, 30, 30, 30);    //设置内边距
        tv.setBackgroundResource(R.drawable.map_txt_bg);    //设置文字背景
        tv.setOnClickListener(new BackClickListener(this));
        tv.setText(addressInfo);

        //InfoWindow
        baiduMap.showInfoWindow(new InfoWindow(tv, pointPosition, -30));

        //定位之后将地图过渡到新的坐标点
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(pointPosition);
        // Only the center changes here, so the zoom level of 19 set in onCreate is kept.
        baiduMap.setMapStatus(msu);

        showStatus(null);
    }

    // 根据选择的结果显示地图
    public void geocodeLocation(String longitude, String latitude, String placedesc) {
        // Both coordinates must be non-empty for the reverse path. With longitude "116.4" and an
        // empty latitude, the else branch runs and geocodes placedesc instead.
        if (longitude != null && !"".equals(longitude) && latitude != null && !"".equals(latitude)) {     //如果经纬度参数存在,则根据经纬度进行定位
            // LatLng takes latitude first, so the two arguments appear in the opposite order to
            // this method's parameters. Non-numeric text makes Double.valueOf throw a
            // NumberFormatException, which is not caught here.
            LatLng pointPosition = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));  // 构造一个经纬度点对象(使用百度经纬度)
            ReverseGeoCodeOption reverseGeoCodeOption = (new ReverseGeoCodeOption()).location(pointPosition);    // 定义反向地址解析请求
            // true only means the request was sent. The location itself comes later through
            // onGetReverseGeoCodeResult.
            boolean reverseCode = geoCoder.reverseGeoCode(reverseGeoCodeOption);  // 发送定位请求,并取得请求是否成功的标识
            if (reverseCode) {
                showStatus("定位中...");
            } else {
                showStatus(null);
                showToast("定位失败");
            }
        } else {   //如果经纬度参数不存在,则根据地址描述信息调用接口进行定位
            // The request carries placedesc as the address to resolve, and the reply is delivered
            // to onGetGeoCodeResult.
            GeoCodeOption geoCodeOption = (new GeoCodeOption()).city("").address(placedesc);   // 将地址描述信息转换成地理坐标的详细请求信息
            boolean geoCode = geoCoder.geocode(geoCodeOption);   // 发送定位请求,并取得请求是否成功的标识
            if (geoCode) {
                showStatus("定位中...");
            } else {
                showStatus(null);
                showToast("定位失败");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取地址传递过来的描述信息以及经纬度信息
        String longitude = getIntent().getStringExtra("longitude");      //经度
        String latitude = getIntent().getStringExtra("latitude");     //纬度
        String placedesc = getIntent().getStringExtra("placedesc");     //地址的描述信息

        //数据有错处理
        if ((longitude != null && !longitude.equals("")) || (latitude != null && !latitude.equals("")) || (placedesc != null && !placedesc.equals(""))) {
            setContentView(R.layout.activity_map);  //设置当前的视图
            mapView = (MapView) findViewById(R.id.ra_mapview);   //实例化MapView对象
            baiduMap = mapView.getMap();    //初始化地图视图对象
            baiduMap.setMyLocationEnabled(true);  //允许当前位置显示在地图上
            MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(19.0f);    //设置默认的缩放大小
            baiduMap.setMapStatus(update);     //设置默认的缩放大小

            //初始化搜索模块，注册事件监听
            geoCoder = GeoCoder.newInstance();
            // The listener is registered before geocodeLocation sends its first request, so that
            // request's reply reaches this activity.
            geoCoder.setOnGetGeoCodeResultListener(this);

            //调用方法解析以及定位地址
            geocodeLocation(longitude, latitude, placedesc);

        } else {
            showToast("位置有误");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // 销毁地图并释放地址解析实例
        if (mapView != null) {
            // A non-null mapView means geoCoder was created in the same branch of onCreate, so
            // both are released together.
            mapView.onDestroy();
            geoCoder.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A null result or any error code other than NO_ERROR counts as a failure and leaves the
        // map unchanged.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            showStatus(null);
            showToast("定位失败");
        } else {
            showLocation(geoCodeResult.getLocation(), geoCodeResult.getAddress());
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            showStatus(null);
            showToast("定位失败");
        } else {
            showLocation(reverseGeoCodeResult.getLocation(), reverseGeoCodeResult.getAddress());
        }
    }

    @Override
    protected void onResume() {
        // Forwards the activity lifecycle to the MapView, ahead of the superclass call.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }
}
