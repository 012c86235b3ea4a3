/*
 * View holder for one PayonExpandAdapter child row, caching its widgets so recycled rows skip
 * findViewById.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

class PayonDetailHolder {
	TextView ymText;
	TextView delayText;
	TextView hintText;
	TextView lockedText;
	CheckBox checkBox;
	LinearLayout delMenu;
	View divider;
	final PayonExpandAdapter adapter;
	PayonDetailHolder(PayonExpandAdapter adapter){
		this.adapter = adapter;
	}
}
