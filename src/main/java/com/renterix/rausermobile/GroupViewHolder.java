/*
 * The fields are filled by whoever builds the row; the holder itself only keeps the
 * MarketActivity, the icon and text views, the round head image and six picture slots.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterix.controls.RoundImageView;

/** Views of one listing row of the market, kept in the row tag. */
class GroupViewHolder {

	final MarketActivity activity;
	View vline;
	TextView putawayIcon, contactoIcon, distanceIcon, commentIcon, msgIcon, shareIcon;
	TextView signature, content, costPrice, price, sundries, putaway, contacto, distance;
	RoundImageView headImg;
	ImageView img1, img2, img3, img4, img5, img6;

	GroupViewHolder(MarketActivity act) {
		activity = act;
	}
}
