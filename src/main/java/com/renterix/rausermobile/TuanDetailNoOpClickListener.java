/*
 * Click listener whose body is empty, so taps on its view change nothing.
 */
package com.renterix.rausermobile;

import android.view.View;

class TuanDetailNoOpClickListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailNoOpClickListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// there is no cart to add to
	}
}
