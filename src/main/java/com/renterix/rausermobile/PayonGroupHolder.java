/*
 * View holder for a PayonExpandAdapter group row, caching its name, amount, delete area and
 * divider.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class PayonGroupHolder {
	TextView nameText;
	TextView delayText;
	LinearLayout delMenu;
	View divider;
	final PayonExpandAdapter adapter;
	PayonGroupHolder(PayonExpandAdapter adapter){
		this.adapter = adapter;
	}
}
