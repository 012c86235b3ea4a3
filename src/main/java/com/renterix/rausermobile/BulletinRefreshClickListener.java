/*
 * Calls updateEmptyView(true) and triggers the bulletin list's header refresh;
 * BulletinResultHandler later calls updateEmptyView(false).
 */
package com.renterix.rausermobile;

import android.view.View;

class BulletinRefreshClickListener implements View.OnClickListener {
	final BulletinActivity activity;
	
	BulletinRefreshClickListener(BulletinActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
    	activity.updateEmptyView(true);
    	activity.listView.triggerHeaderRefresh(0);
    }
}
