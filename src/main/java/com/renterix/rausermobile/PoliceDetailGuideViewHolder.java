/*
 * Caches a guide step row's image, instruction and step views so getView need not look them up
 * again.
 */
package com.renterix.rausermobile;

import android.widget.ImageView;
import android.widget.TextView;

class PoliceDetailGuideViewHolder {
	ImageView image;
	TextView instructionText;
	TextView stepText;
	
	final PoliceDetailGuideAdapter adapter;
	
	PoliceDetailGuideViewHolder(PoliceDetailGuideAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
