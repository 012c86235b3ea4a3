/*
 * Receives geocoding results for the location picker. Forward geocode results are checked for
 * errors, and nothing is done with either outcome. A reverse geocode result re-arms autoLocate. On
 * failure it shows a toast and keeps the previous address and coordinates. On success it stores
 * the address and coordinates, shows the address in addressView and opens an info window at the
 * result location.
 */
package com.renterix.rausermobile;

import android.widget.Toast;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class LocationDemoGeoCoderListener implements OnGetGeoCoderResultListener {
	
	final LocationDemo demo;

	LocationDemoGeoCoderListener(LocationDemo demo) {
		this.demo = demo;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) 
		{
			// 未能找到结果
		}
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Setting autoLocate lets the next finished map move start another reverse geocode, after a
		// failure too.
		demo.autoLocate = true;
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) 
		{
			Toast.makeText(demo, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		// The coordinates handed back are those of this address.
		demo.latitude = result.getLocation().latitude;
		demo.longitude = result.getLocation().longitude;
		demo.address = result.getAddress(); 
		demo.addressView.setText(demo.address);
		// The -100 is the window's vertical pixel offset from the anchor location.
		demo.infoWindow = new InfoWindow(demo.addressView, result
				.getLocation(), -100);
		demo.baiduMap.showInfoWindow(demo.infoWindow);
		
	}
	
}
