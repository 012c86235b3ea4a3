/*
 * Caches the views of one listing row so getGroupView looks them up only once per inflated row.
 * The adapter refills them on every bind and keeps the holder in the row tag.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterix.controls.RoundImageView;

/** Views of one row of my listings, kept in the row tag. */
class MyMarketGroupHolder {

	final MyMarketActivity activity;
	View verticalLine;
	TextView deleteText, contentText, costPriceText, priceText, sundriesText;
	RoundImageView headImage;
	ImageView image1, image2, image3, image4, image5, image6;

	MyMarketGroupHolder(MyMarketActivity activity) {
		this.activity = activity;
	}
}
