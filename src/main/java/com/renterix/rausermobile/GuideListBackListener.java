/*
 * Closes the guide list screen when its back control is clicked, by finishing the activity.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class GuideListBackListener implements OnClickListener{
	final GuideListActivity activity;
	GuideListBackListener(GuideListActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
