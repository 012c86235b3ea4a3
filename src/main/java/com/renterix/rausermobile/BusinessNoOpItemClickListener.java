/*
 * Takes item taps on a business list and does nothing with them.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class BusinessNoOpItemClickListener implements AdapterView.OnItemClickListener {
	final BusinessListActivity activity;
	
	BusinessNoOpItemClickListener(BusinessListActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		//do nothing
    }
}
