/*
 * Completion listener that rewinds the media player to the start each time playback ends, ready
 * for the next play.
 */
package com.renterix.rausermobile;

import android.media.MediaPlayer;

class QRCaptureCompletionListener implements MediaPlayer.OnCompletionListener {
	final QRCaptureActivity activity;

	QRCaptureCompletionListener(QRCaptureActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
