/*
 * Plain holder of one order detail row's icon and text views, filled in by the caller, plus the
 * owning activity.
 */
package com.renterix.rausermobile;

import android.widget.ImageView;
import android.widget.TextView;

class OrderDetailViewHolder {
	ImageView icon;
	TextView mercText;
	TextView specsText;
	TextView priceText;
	TextView countText;
	
	final MyOrderDetailActivity activity;
	
	OrderDetailViewHolder(MyOrderDetailActivity activity) {
		super();
		this.activity = activity;
	}
}
