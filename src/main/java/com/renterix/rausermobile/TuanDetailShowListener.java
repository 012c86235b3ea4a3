package com.renterix.rausermobile;

import android.view.View;

class TuanDetailShowListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailShowListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleSpecLayout();
	}
}
