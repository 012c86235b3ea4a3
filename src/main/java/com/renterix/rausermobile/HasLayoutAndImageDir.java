/*
 * Two getters with no parameters; each implementor decides whether repeated calls return the same
 * objects.
 */
package com.renterix.rausermobile;

import android.widget.LinearLayout;

/**
 * Gives a screen's image slot host and its image folder (under external storage) to whoever hosts it.
 */
public interface HasLayoutAndImageDir {
	LinearLayout getLayout();
	String getImageDir();
}
