/*
 * Closes the spec panel by calling toggleSpecLayout, the same toggle the select-spec button uses.
 */
package com.renterix.rausermobile;

import android.view.View;

class TuanDetailSpecCloseListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailSpecCloseListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleSpecLayout();
	}
}
