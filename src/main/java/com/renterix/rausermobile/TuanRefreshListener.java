package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TuanRefreshListener implements OnClickListener {

	final TuanActivity activity;
	
	TuanRefreshListener(TuanActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.slidingMenu.toggleRightMenu();
	}

}
