/*
 * Per-row cache of the area text view, stored by the area adapter as the row view's tag.
 */
package com.renterix.rausermobile;

import android.widget.TextView;

class StorageAreaViewHolder {
	final StorageAreaListActivity activity;
	TextView areaText;

	StorageAreaViewHolder(StorageAreaListActivity _activity) {
		activity = _activity;
	}
}
