/*
 * Holds the HouseSellListActivity given at construction; the clicked view is ignored, so it fits
 * any view.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * This click only calls showToolbar. No data is reloaded here.
 */
class HouseSellListPublishListener implements OnClickListener{
	final HouseSellListActivity activity;

	HouseSellListPublishListener(HouseSellListActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View arg0) {
		activity.showToolbar();
	}
	
}
