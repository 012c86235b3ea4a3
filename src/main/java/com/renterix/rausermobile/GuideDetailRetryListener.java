package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Retry click. The no-data view is updated before listView.triggerHeaderRefresh(0) is called.
 */
class  GuideDetailRetryListener implements OnClickListener{
	final GuideDetailActivity activity;
	GuideDetailRetryListener(GuideDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View arg0) {
		 activity.updateNoDataView(true);
		 activity.listView.triggerHeaderRefresh(0);
	}
	
}
