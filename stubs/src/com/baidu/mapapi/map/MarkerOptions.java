// Stand-in for the Baidu map SDK (not served): what a marker is built from.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	LatLng position;
	BitmapDescriptor icon;
	int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay build(BaiduMap map) {
		if (position == null || icon == null) {
			throw new IllegalStateException("marker needs a position and an icon");
		}
		Marker m = new Marker(map, position, icon);
		m.zIndex = zIndex;
		return m;
	}
}
