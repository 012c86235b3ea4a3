/*
 * Item-click handler for the market list whose onItemClick does nothing for any position.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

/**
 * The market list routes listings and comments to their own listeners; only its header and footer
 * rows come here, and they do nothing.
 */
class MarketListItemClickListener implements AdapterView.OnItemClickListener {

	final MarketActivity activity;

	MarketListItemClickListener(MarketActivity act) {
		activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
