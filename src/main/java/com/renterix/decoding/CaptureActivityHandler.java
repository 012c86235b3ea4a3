/*
 * Runs a loop between the main thread and DecodeThread. Each preview frame goes to the decode
 * handler: a DECODE_FAILED reply asks for the next frame, and a DECODE_SUCCEEDED reply stops the
 * loop and passes the result and its thumbnail to the activity. state guards the loop: auto-focus
 * is renewed only in PREVIEW, and quit sets DONE.
 */
package com.renterix.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.renterix.camera.CameraManager;
import com.renterix.rausermobile.QRCaptureActivity;

import java.util.Vector;

/**
 * The scanner's main-thread side: keeps the preview going, asks for a frame at a time for the
 * decode thread, refocuses, and hands a decoded code to the activity.
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * Message codes shared with DecodeHandler; AUTO_FOCUS is also the code passed to
	 * requestAutoFocus, so that reply arrives here under the same case.
	 */
	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;
	static final int QUIT = 5;

	private static final int PREVIEW = 0;
	private static final int SUCCESS = 1;
	private static final int DONE = 2;

	private final QRCaptureActivity activity;
	private final DecodeThread decodeThread;
	private int state;

	public CaptureActivityHandler(QRCaptureActivity activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
		decodeThread.start();
		// Set to SUCCESS because restartPreviewAndDecode only acts from SUCCESS; this starts the
		// first round.
		state = SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			if (state == PREVIEW) {
				// Each focus reply requests another focus, keeping focus cycling while scanning;
				// after a success or quit the chain stops.
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			// Leaving PREVIEW stops the focus cycle, and no new frame is requested after a
			// success.
			state = SUCCESS;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			state = PREVIEW;
			// A failed frame immediately asks for the next one, so frames are decoded one at a
			// time without queueing.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			break;
		default:
			break;
		}
	}

	public void quit() {
		state = DONE;
		CameraManager.get().stopPreview();
		// Tells the decode thread's looper to quit, then waits at most half a second for the
		// thread to end.
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
		}
		// Drops results the decode thread posted before quitting, so the activity receives none
		// after quit.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (state == SUCCESS) {
			state = PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}
}
