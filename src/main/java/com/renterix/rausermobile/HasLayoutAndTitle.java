package com.renterix.rausermobile;

import android.widget.LinearLayout;

/**
 * Gives a screen's root layout and title string to whoever hosts it.
 */
public interface HasLayoutAndTitle {
	LinearLayout getLayout();
	String getTitle();
}
