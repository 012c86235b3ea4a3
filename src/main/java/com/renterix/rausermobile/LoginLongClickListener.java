package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Button;

class LoginLongClickListener implements OnLongClickListener  {
	final LoginActivity activity;
	private final Button button;
	LoginLongClickListener(LoginActivity activity,Button button_) {
		this.activity = activity;
		this.button=button_;
	}
	@Override
	public boolean onLongClick(View v) {
		// The button is shown only after longPressArmed is set. Returning false leaves the press
		// unconsumed.
		if (activity.longPressArmed) {
			button.setVisibility(View.VISIBLE);
		}
		return false;
	}
}
