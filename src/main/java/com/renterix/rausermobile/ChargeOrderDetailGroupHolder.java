/*
 * View holder for one group row of the order detail list, kept in the row's tag so its views are
 * looked up once.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.TextView;

class ChargeOrderDetailGroupHolder {

	final ChargeOrderDetailExpandableAdapter adapter;
	
	ChargeOrderDetailGroupHolder(ChargeOrderDetailExpandableAdapter adapter) {
		this.adapter = adapter;
	}
	
	TextView objNameText;
	TextView curPayText;
	View dividerView;
}
