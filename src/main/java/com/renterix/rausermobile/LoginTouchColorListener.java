/*
 * Turns the touched view's text color to redcolor on every touch event. It returns false, so the
 * view's own touch and click handling still runs; it must be attached only to TextViews because of
 * the cast.
 */
package com.renterix.rausermobile;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.TextView;

class LoginTouchColorListener implements OnTouchListener {
	final LoginActivity activity;
	LoginTouchColorListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		((TextView) v)
				.setTextColor(activity.getResources().getColor(R.color.redcolor));
		return false;
	}
}
