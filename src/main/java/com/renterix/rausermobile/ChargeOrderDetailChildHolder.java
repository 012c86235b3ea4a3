/*
 * View holder for one child row of the order detail list. It is kept in the row view's tag, so its
 * views are looked up once per inflated row.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.TextView;

class ChargeOrderDetailChildHolder {
	
	final ChargeOrderDetailExpandableAdapter adapter;
	
	ChargeOrderDetailChildHolder(ChargeOrderDetailExpandableAdapter adapter) {
		this.adapter = adapter;
	}
	
	TextView periodText;
	TextView feeDelayText;
	TextView feeMagText;
	View dividerView;
}
