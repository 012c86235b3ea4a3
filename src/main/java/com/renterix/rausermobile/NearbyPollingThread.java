/*
 * Background loop that posts a tick with arg1 1024 to the activity's handler every five seconds
 * until activity.scrollThread is interrupted.
 */
package com.renterix.rausermobile;

import android.os.Message;

class NearbyPollingThread implements Runnable {
	final NearbyActivity activity;

	NearbyPollingThread(NearbyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		while (!activity.scrollThread.isInterrupted()) {
			Message message = new Message();
			message.arg1 = 1024;
			activity.handler.sendMessage(message);
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// Sleep clears the interrupt flag when it throws; setting it again lets the loop
				// test stop when this runs on scrollThread.
				Thread.currentThread().interrupt();
			}
		}
	}
}
