/*
 * Holds the XListViewHScroll it was made for; onClick runs no code, leaving the tap to the touch
 * listener.
 */
package com.renterix.controls;

import android.view.View;

/**
 * The tap is reported by HScrollTouchListener on ACTION_UP; the click itself adds nothing.
 */
class HScrollClickHandler implements View.OnClickListener {
	final XListViewHScroll scrollView;

	HScrollClickHandler(XListViewHScroll scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onClick(View v) {
	}
}
