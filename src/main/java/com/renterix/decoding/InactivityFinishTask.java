/*
 * Runnable that calls finish on the activity it was built with, each time it runs.
 */
package com.renterix.decoding;

import android.app.Activity;

final class InactivityFinishTask implements Runnable {

	final Activity activity;

	InactivityFinishTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
