// Stand-in for the Baidu map SDK (not served): a marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	LatLng position;
	final BitmapDescriptor icon;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
		super(map);
		this.position = position;
		this.icon = icon;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.redraw();
	}
}
