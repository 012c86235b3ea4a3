/*
 * Holds the two views of a comment row. They are found once when the row is inflated, then reused
 * through the row's tag.
 */
package com.renterix.rausermobile;

import android.widget.LinearLayout;
import android.widget.TextView;

/** One comment row under a listing of my listings. */
class MyMarketChildHolder {

	final MyMarketActivity activity;
	LinearLayout itemLayout;
	TextView commentText;

	MyMarketChildHolder(MyMarketActivity activity) {
		this.activity = activity;
	}
}
