/*
 * Handles a tap on a house row's address text by reading the row position from its tag and passing
 * it to updateItem.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class HouseSellItemClickListener implements OnClickListener {
    final HouseSellListAdapter adapter;
    HouseSellItemClickListener(HouseSellListAdapter adapter) {
        this.adapter =adapter;
    }
	@Override
	public void onClick(View arg0) {
		Integer position =(Integer)arg0.getTag();
		adapter.activity.updateItem(position);
	}
}
