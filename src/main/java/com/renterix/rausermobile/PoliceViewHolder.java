/*
 * Plain holder of one police row's name, rank, mobile, office, photo and motto views, plus the
 * owning activity.
 */
package com.renterix.rausermobile;

import android.widget.ImageView;
import android.widget.TextView;

class PoliceViewHolder {
	TextView nameText;
	TextView  rankText;
	TextView mobileText;
	TextView officeText;
	ImageView photo;
	TextView mottoText;
	
	final PoliceActivity activity;
	
	PoliceViewHolder(PoliceActivity activity) {
		super();
		this.activity = activity;
	}
}
