/*
 * Row tap handler for the business class list. It closes BusinessListActivity's sliding menu, then
 * selects the matching class.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class BusinessClassItemClickListener implements AdapterView.OnItemClickListener {
	final BusinessListActivity activity;
	
	BusinessClassItemClickListener(BusinessListActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// slidingMenu is called first; the position is shifted by one, so row 1 selects class 0.
		activity.slidingMenu.closeMenu();
		activity.selectClass(position - 1);
    }
}
