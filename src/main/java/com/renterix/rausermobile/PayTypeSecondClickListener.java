package com.renterix.rausermobile;

import android.view.View;
import android.widget.TextView;

/**
 * Selects pay type "alipay" and moves the check mark to the second option.
 */
class PayTypeSecondClickListener implements View.OnClickListener {
	private final TextView firstIcon;
	private final TextView secondIcon;

	final PayTypeActivity activity;

	PayTypeSecondClickListener(PayTypeActivity activity, TextView icon1, TextView icon2) {
		super();
		this.activity = activity;
		firstIcon = icon1;
		secondIcon = icon2;
	}

	@Override
	public void onClick(View v) {
		activity.payType = "alipay";
		// Only one option shows the check mark at a time; 0 clears the first.
		firstIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		secondIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gou, 0);
		// Runs after payType is set, so returnPayType returns the new choice.
		activity.returnPayType();
	}
}
