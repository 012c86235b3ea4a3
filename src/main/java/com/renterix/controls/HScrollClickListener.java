/*
 * Callback for row taps; implementers receive the tapped view and its position.
 */
package com.renterix.controls;

import android.view.View;

/**
 * Tap on an XListViewHScroll that did not scroll; position is its scrollPosition.
 */
public interface HScrollClickListener {
	void onItemClick(View v, int position);
}
