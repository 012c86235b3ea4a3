/*
 * Dialog button handler that reaches the activity through the MerceValMessageHandler it holds.
 * setResult(1) is called before finish so the caller receives it.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

/**
 * Confirming the saved review returns result 1 and closes the screen.
 */
class MerceValConfirmListener implements DialogInterface.OnClickListener {
	final MerceValMessageHandler handler;

	MerceValConfirmListener(MerceValMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.setResult(1);
		handler.activity.finish();
	}
}
