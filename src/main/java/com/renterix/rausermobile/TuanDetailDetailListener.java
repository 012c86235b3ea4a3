package com.renterix.rausermobile;

import android.view.View;

class TuanDetailDetailListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailDetailListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.buy();
	}
}
