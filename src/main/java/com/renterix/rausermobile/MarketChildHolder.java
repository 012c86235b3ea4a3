package com.renterix.rausermobile;

import android.widget.LinearLayout;
import android.widget.TextView;

/** One comment row under a listing of my listings. */
class MarketChildHolder {

	final MyMarketActivity activity;
	LinearLayout itemLayout;
	TextView commentText;

	MarketChildHolder(MyMarketActivity activity) {
		this.activity = activity;
	}
}
