/*
 * Handles a tap on a spec item by marking it selected and then calling selectDefaultSpec.
 */
package com.renterix.rausermobile;

import android.view.View;

class TuanDetailSpecItemListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailSpecItemListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Selection is recorded first, so selectDefaultSpec runs with the tapped item already
		// chosen.
		activity.selectSpecItem(v);
		activity.selectDefaultSpec();
	}
}
