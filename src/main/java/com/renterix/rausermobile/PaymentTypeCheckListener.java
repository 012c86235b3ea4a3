/*
 * Keeps the storage order activity's payType matched to the payment radio button the user checks.
 */
package com.renterix.rausermobile;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class PaymentTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final StorageOrderCreateActivity activity;

	PaymentTypeCheckListener(StorageOrderCreateActivity act) {
		activity = act;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int id = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) activity.findViewById(id);
		// Each radio button's tag must hold integer text: tag "2" sets payType to 2, and a
		// non-numeric tag throws NumberFormatException.
		activity.payType = Integer.parseInt(rb.getTag().toString());
	}
}
