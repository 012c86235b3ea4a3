/*
 * Holds one bulletin row's title, time and content views so recycled rows skip the lookups.
 */
package com.renterix.rausermobile;

import android.widget.TextView;

public class BulletinItemHolder {
	final BulletinActivity activity;
	
	TextView titleText;
	TextView timeText;
	TextView contentText;
	
	public BulletinItemHolder(BulletinActivity activity) {
		this.activity = activity;
	}
}
