/*
 * Keeps ActivityCreateOrder.option in step with the radio group whenever its checked button
 * changes.
 */
package com.renterix.rausermobile;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Copies the checked radio button's tag into the activity's option.
 */
class CreateOrderOptionListener implements RadioGroup.OnCheckedChangeListener {
	final ActivityCreateOrder activity;

	CreateOrderOptionListener(ActivityCreateOrder activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Requires a checked button whose tag is a String; that string becomes option.
		int radioBtnId = group.getCheckedRadioButtonId();
		// The id is read back from the group rather than taken from checkedId, and the button is
		// looked up through the activity.
		RadioButton rb = (RadioButton) activity.findViewById(radioBtnId);
		activity.option = (String) rb.getTag();
	}
}
