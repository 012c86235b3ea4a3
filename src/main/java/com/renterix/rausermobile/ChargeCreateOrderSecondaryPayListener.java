package com.renterix.rausermobile;

import android.view.View;
import android.widget.TextView;

/**
 * Selects pay type "alipay", moves the check mark to the secondary option and clears the primary one.
 */
class ChargeCreateOrderSecondaryPayListener implements View.OnClickListener {

	final ChargeCreateOrderActivity activity;
	private final TextView primaryIcon;
	private final TextView secondaryIcon;

	ChargeCreateOrderSecondaryPayListener(ChargeCreateOrderActivity activity, TextView primaryIcon, TextView secondaryIcon) {
		this.activity = activity;
		this.primaryIcon = primaryIcon;
		this.secondaryIcon = secondaryIcon;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.payType = "alipay";
		this.primaryIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		this.secondaryIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gou, 0);
	}

}
