/*
 * Handles location fixes for the picker, but only the first fix while firstLocate is set does
 * anything. That fix places a marker using the icon_gcoding drawable at z-index 5, keeps it in
 * demo.marker, and animates the map to that point at zoom 19. Later fixes, null fixes and fixes
 * arriving after mapView is null are ignored.
 */
package com.renterix.rausermobile;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class LocationDemoLocationListener implements BDLocationListener {
	
	final LocationDemo demo;

	public LocationDemoLocationListener(LocationDemo demo) {
		this.demo = demo;
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {

		if (location == null || demo.mapView == null)
			return;

		if(demo.firstLocate)
		{
			// Cleared before the marker is added, so later fixes never add a second marker.
			demo.firstLocate = false;
			LatLng latLng=new LatLng(location.getLatitude(),
	                location.getLongitude());
			demo.markerOptions = new MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).zIndex(5);
			demo.marker = (Marker) (demo.baiduMap.addOverlay(demo.markerOptions));
			
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 19.0f);
			demo.baiduMap.animateMapStatus(u);
		}
			
	}
}
