package com.renterix.rausermobile;

import android.view.View;

class TuanDetailShowAltListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailShowAltListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleSpecLayout();
	}
}
