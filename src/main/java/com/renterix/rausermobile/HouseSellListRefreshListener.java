package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Despite the name, this click only calls showToolbar. No data is reloaded here.
 */
class HouseSellListRefreshListener implements OnClickListener{
	final HouseSellListActivity activity;

	HouseSellListRefreshListener(HouseSellListActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View arg0) {
		activity.showToolbar();
	}
	
}
