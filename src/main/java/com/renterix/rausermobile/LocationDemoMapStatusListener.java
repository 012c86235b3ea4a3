package com.renterix.rausermobile;

import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

class LocationDemoMapStatusListener implements OnMapStatusChangeListener {
	
	final LocationDemo demo;

	LocationDemoMapStatusListener(LocationDemo demo) {
		this.demo = demo;
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
		// The marker follows the map centre during the move.
		if(demo.marker != null)
		{
			demo.marker.setPosition(mapStatus.target);
		}
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
 
		// Reverse geocoding runs only when autoLocate is set. Clearing it here means each finished
		// move sends at most one request until a result sets it again; the result sets latitude and
		// longitude with the address, so a move while a request is pending cannot split them.
		if(demo.marker != null && demo.autoLocate)
		{
			demo.marker.setPosition(mapStatus.target);
			demo.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
			demo.autoLocate = false;
		}
 
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		demo.baiduMap.hideInfoWindow();
	}
}
