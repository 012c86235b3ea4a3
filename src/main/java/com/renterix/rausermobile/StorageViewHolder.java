/*
 * Per-row cache of a storage row's image and five text views, created by StorageAdapter for each
 * newly inflated row and kept as its tag.
 */
package com.renterix.rausermobile;

import android.widget.ImageView;
import android.widget.TextView;

public class StorageViewHolder {
	final StorageActivity activity;
	ImageView image;
	TextView nameText;
	TextView priceText;
	TextView stateText;
	TextView rentPeriodText;
	TextView instructionText;

	public StorageViewHolder(StorageActivity _activity) {
		activity = _activity;
	}
}
