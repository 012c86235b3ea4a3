/*
 * Runs on DecodeThread's looper: each DECODE message carries one preview frame's bytes, with the
 * width in arg1 and the height in arg2. The frame is rotated for portrait, wrapped as a luminance
 * source and passed to the multi-format reader with the thread's hints. The answer goes to the
 * activity's current handler as DECODE_SUCCEEDED with the result and a thumbnail, or as
 * DECODE_FAILED. QUIT ends the looper, which ends the thread.
 */
package com.renterix.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renterix.camera.CameraManager;
import com.renterix.rausermobile.QRCaptureActivity;

import java.util.Hashtable;

/** Decodes one preview frame at a time and reports success or failure to the activity's handler. */
final class DecodeHandler extends Handler {

	private final QRCaptureActivity activity;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	DecodeHandler(QRCaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
		this.activity = activity;
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == CaptureActivityHandler.DECODE) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == CaptureActivityHandler.QUIT) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		if (CameraManager.get().isPortrait()) {
			// Turn the luminance plane a quarter clockwise, as the preview is shown.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Source (x, y) goes to row x, column height-1-y of a height-wide image: in a
					// 4 x 2 frame, pixel (0,0) lands at index 1 and pixel (3,1) at index 6.
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			// Width and height swap to match the rotated plane.
			height = tmp;
		}
		Result rawResult = null;
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
		} finally {
			// Reset after every attempt, hit or miss, so no reader state from this frame carries
			// into the next.
			multiFormatReader.reset();
		}
		Handler target = activity.getHandler();
		// With no handler to receive it, the outcome of this frame is discarded.
		if (target == null) {
			return;
		}
		if (rawResult != null) {
			Message message = Message.obtain(target, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
			Bundle bundle = new Bundle();
			// The thumbnail comes from the same luminance source, so it shows the frame as it was
			// decoded, rotation included.
			int[] pixels = source.renderThumbnail();
			bundle.putParcelable(DecodeThread.BARCODE_BITMAP, Bitmap.createBitmap(pixels,
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(target, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
