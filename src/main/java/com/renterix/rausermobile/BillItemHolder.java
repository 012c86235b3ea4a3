/*
 * Caches one bill row's child views, found once by BillListAdapter.getView and kept in the row's
 * tag so recycled rows skip the lookups.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

class BillItemHolder {
	final BillListAdapter adapter;
	
	TextView invoiceText;
	TextView billTitleText;
	TextView billDescText;
	ImageButton editButton;
	View rowView;
	
	BillItemHolder(BillListAdapter adapter) {
		this.adapter = adapter;
	}
}
