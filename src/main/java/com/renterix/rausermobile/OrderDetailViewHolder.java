package com.renterix.rausermobile;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one order detail row's views so they are looked up once.
 */
class OrderDetailViewHolder {
	ImageView icon;
	TextView titleText;
	TextView subtitleText;
	TextView valueText;
	TextView extraText;
	
	final MyOrderDetailActivity activity;
	
	OrderDetailViewHolder(MyOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}
}
