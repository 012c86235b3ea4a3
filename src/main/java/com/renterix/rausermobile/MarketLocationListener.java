/*
 * Receives position fixes from the Baidu location client and stores them on the market screen.
 * Only GPS and network fixes are kept; a null fix or any other fix type resets the position to
 * 0,0. After a non-null fix it refreshes the listing adapter and expands every group, so distances
 * are redrawn with the new position.
 */
package com.renterix.rausermobile;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/***********获取当前坐标******************/
class MarketLocationListener implements BDLocationListener {

    final MarketActivity activity;

    MarketLocationListener(MarketActivity a) {
        activity = a;
    }

    // 定位回调
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Cleared on every callback, including a null fix.
        activity.locating = false;
        if (location == null) {
            activity.currentLongitude = 0;
            activity.currentLatitude = 0;
        } else {
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                activity.currentLongitude = location.getLongitude();
                activity.currentLatitude = location.getLatitude();
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                activity.currentLongitude = location.getLongitude();
                activity.currentLatitude = location.getLatitude();
            } else {
                activity.currentLongitude = 0;
                activity.currentLatitude = 0;
            }
            // A null fix skips this, so rows are not redrawn after it.
            if (activity.marketAdapter != null) {
                activity.marketAdapter.notifyDataSetChanged();
                int groupCount = activity.marketAdapter.getGroupCount();// 一级列的数量
                // Every group is expanded again after the data refresh, so comments stay visible.
                for (int i = 0; i < groupCount; i++) {
                    activity.marketList.expandGroup(i);
                }
            }
        }
    }
}
