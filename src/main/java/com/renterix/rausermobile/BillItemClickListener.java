/*
 * Opens the tapped bill through returnBill with the list position shifted down by one, so a tap at
 * position 3 returns index 2.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class BillItemClickListener implements AdapterView.OnItemClickListener {
	final BillActivity activity;
	
	BillItemClickListener(BillActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
    	activity.returnBill(position - 1);
    }
}
