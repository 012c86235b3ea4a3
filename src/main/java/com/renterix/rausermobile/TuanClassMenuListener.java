/*
 * Opens or closes the right sliding menu of the group-buy activity on each tap of its button.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TuanClassMenuListener implements OnClickListener {

	final TuanActivity activity;
	
	TuanClassMenuListener(TuanActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.slidingMenu.toggleRightMenu();
	}

}
