/*
 * Sets pay type "1" on the create-order screen and moves the check-mark drawable onto the primary
 * option, taking it off the secondary one.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.TextView;

class ChargeCreateOrderPrimaryPayListener implements View.OnClickListener {

	final ChargeCreateOrderActivity activity;
	private final TextView primaryIcon;
	private final TextView secondaryIcon;
	
	ChargeCreateOrderPrimaryPayListener(ChargeCreateOrderActivity activity, TextView primaryIcon, TextView secondaryIcon) {
		this.activity = activity;
		this.primaryIcon = primaryIcon;
		this.secondaryIcon = secondaryIcon;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.payType = "1";
		// A 0 for the other sides leaves them without a drawable, so the check mark shows only at
		// the right of the text.
		this.primaryIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gou, 0);
		this.secondaryIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

}
