/*
 * For example, 3 dp at density 1.5 is 4.5, and adding 0.5 before truncation gives 5.
 */
package com.renterix.util;

import android.content.Context;

public final class DisplayUtil {
	/**
	 * dp to pixels, rounded to the nearest pixel (as XListView.dpToPx).
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
