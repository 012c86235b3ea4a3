/*
 * Finishes TuanActivity when its close control is clicked.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TuanCloseListener implements OnClickListener {

	final TuanActivity activity;
	
	TuanCloseListener(TuanActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
