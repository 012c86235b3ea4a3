package com.renterix.rausermobile;

import android.view.View;

class TuanDetailSecondActionListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailSecondActionListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.buy();
	}
}
