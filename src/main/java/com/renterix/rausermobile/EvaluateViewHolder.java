/*
 * Holds the views of one goods review row (picture, count, name, price, specs, comment box, rating
 * and submit button) plus the owning review activity.
 */
package com.renterix.rausermobile;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class EvaluateViewHolder {
	ImageView image;
	TextView countText;
	TextView mercText;
	TextView priceText;
	TextView specsText;
	EditText commentEdit;
	RatingBar ratingBar;
	Button submitButton;

	final ActivityMerceVal activity;

	EvaluateViewHolder(ActivityMerceVal activity) {
		this.activity = activity;
	}
}
