/*
 * Receives a location fix for TaskAddActivity and clears its locating flag. It writes coordinates
 * into the activity only while addressInput exists. GPS fixes keep the coordinates but blank the
 * address, while network fixes also fill addressInput and spAddressInput from the fix's address
 * string.
 */
package com.renterix.rausermobile;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class TaskAddLocationListener implements BDLocationListener {

	final TaskAddActivity activity;
	
	TaskAddLocationListener(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		activity.locating = false;
		
		if (activity.addressInput != null)
		{
			// A null fix, like any location type other than GPS or network in the final else,
			// resets latitude and longitude to 0 and blanks the address.
			if (location == null) {
				activity.latitude = 0;
				activity.longitude = 0;
				activity.addressInput.setText("");
			}
			else if (location.getLocType() == BDLocation.TypeGpsLocation) {
				// GPS获取坐标
				activity.latitude = location.getLatitude();
				activity.longitude = location.getLongitude();
				activity.addressInput.setText("");
			}
			else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				// 网络定位确定地址
				activity.latitude = location.getLatitude();
				activity.longitude = location.getLongitude();
				
				if (activity.addressInput != null) {
					activity.addressInput.setText(
							location.getAddrStr());
					activity.spAddressInput.setText(
							location.getAddrStr());
				}
			}
			else {
				activity.latitude = 0;
				activity.longitude = 0;
				activity.addressInput.setText("");
			}
		}
	}
	
}
