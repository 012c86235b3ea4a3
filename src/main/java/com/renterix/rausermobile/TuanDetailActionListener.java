package com.renterix.rausermobile;

import android.view.View;

class TuanDetailActionListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailActionListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectSpecItem(v);
		activity.selectDefaultSpec();
	}
}
