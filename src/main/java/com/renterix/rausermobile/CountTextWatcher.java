/*
 * Recomputes the total in ActivityWaterDetail after every change to the watched text field, once
 * the change has been applied.
 */
package com.renterix.rausermobile;

import android.text.Editable;
import android.text.TextWatcher;

class CountTextWatcher implements TextWatcher {
	final ActivityWaterDetail activity;

	CountTextWatcher(ActivityWaterDetail activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Calls refreshTotal on every edit, including one that deletes the text.
		activity.refreshTotal();
	}
}
