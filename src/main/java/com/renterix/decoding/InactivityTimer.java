/*
 * Posts one InactivityFinishTask to a handler on the main looper, so the finish always runs on the
 * UI thread. The constructor starts the countdown, each onActivity call pushes it back, and
 * shutdown cancels it.
 */
package com.renterix.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Finishes the scanner after five minutes without a scan. */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final InactivityFinishTask finishTask;

	public InactivityTimer(Activity activity) {
		finishTask = new InactivityFinishTask(activity);
		onActivity();
	}

	public void onActivity() {
		// Removing first keeps at most one finish pending; otherwise every call would add another
		// timer.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
