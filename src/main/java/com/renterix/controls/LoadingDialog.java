/*
 * Non-cancelable dialog built from the loading_dialog layout; the static show creates one, places
 * its window by the given Gravity flags and shows it with the message.
 */
package com.renterix.controls;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renterix.rausermobile.R;

/**
 * Progress dialog: a spinner with one line of message.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		setContentView(R.layout.loading_dialog);
		// The back key and outside taps don't dismiss it; callers must dismiss it themselves.
		setCancelable(false);
	}

	public static LoadingDialog show(Context context, String message, int gravity) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.getWindow().setGravity(gravity);
		dialog.showWithMessage(message);
		return dialog;
	}

	public void showWithMessage(String message) {
		((TextView) findViewById(R.id.ra_loading_msg)).setText(message);
		show();
	}
}
