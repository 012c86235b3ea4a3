/*
 * Receives location callbacks for MarketAddActivity and writes the result as strings into its
 * latitude, longitude and placeDesc fields.
 */
package com.renterix.rausermobile;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/** The device's position for a new or edited listing; empty when there is no fix. */
class MarketAddLocationListener implements BDLocationListener {

	final MarketAddActivity activity;

	MarketAddLocationListener(MarketAddActivity a) {
		activity = a;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Cleared on every callback, whatever its outcome.
		activity.isRequested = false;
		// Only GPS and network fixes count. A null location or any other location type sets all
		// three fields to empty strings.
		if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
			activity.latitude = String.valueOf(location.getLatitude());
			activity.longitude = String.valueOf(location.getLongitude());
			// A fix without an address string still gives an empty placeDesc, never null.
			activity.placeDesc = location.getAddrStr() == null ? "" : location.getAddrStr();
		} else {
			activity.latitude = "";
			activity.longitude = "";
			activity.placeDesc = "";
		}
	}
}
