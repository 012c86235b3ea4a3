/*
 * Click handler for the first pay option: it records pay type "1", puts the check drawable on the
 * right of the first option and clears it from the second.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.TextView;

class PayTypeFirstClickListener implements View.OnClickListener {
	private final TextView secondIcon;

	final PayTypeActivity activity;

	private final TextView firstIcon;

	/**
	 * icon1 is the option this listener selects; icon2 is the one it clears.
	 */
	PayTypeFirstClickListener(PayTypeActivity activity, TextView icon1, TextView icon2) {
		super();
		this.activity = activity;
		firstIcon = icon1;
		secondIcon = icon2;
	}

	@Override
	public void onClick(View v) {
		activity.payType = "1";
		firstIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gou, 0);
		secondIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Runs after payType is set, so returnPayType returns the new choice.
		activity.returnPayType();
	}
}
