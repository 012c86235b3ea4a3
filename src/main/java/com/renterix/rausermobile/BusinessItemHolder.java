/*
 * Holds a business row's image, dealer name, phone and address views so recycled rows skip the
 * lookups.
 */
package com.renterix.rausermobile;

import android.widget.ImageView;
import android.widget.TextView;

class BusinessItemHolder {
	final BusinessListAdapter adapter;
	ImageView imageView;
	TextView brandText;//经销商
	TextView phoneText;//电话
	TextView addressText;//网点实际地址
	
	BusinessItemHolder(BusinessListAdapter adapter) {
		this.adapter = adapter;
	}
}
