/*
 * Reload handler that calls setNoDataVisible(true) and then starts the tuan list's header refresh
 * with argument 0.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TuanReloadListener implements OnClickListener {

	final TuanActivity activity;
	
	TuanReloadListener(TuanActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.setNoDataVisible(true);
		activity.tuanListView.triggerHeaderRefresh(0);
	}

}
