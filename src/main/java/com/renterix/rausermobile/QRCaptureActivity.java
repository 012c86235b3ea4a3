/*
 * Full-screen barcode scanner that returns the decoded text to its caller. onResume opens the
 * camera at once if the preview surface exists. Otherwise it registers for surfaceCreated, which
 * then opens the camera. Once the camera opens, a CaptureActivityHandler is created, and
 * handleDecode beeps, vibrates, sets RESULT_OK with the format and text, and finishes. onPause
 * quits that handler and closes the camera, and hasSurface carries the surface state across pause
 * and resume. The beep player is built once in initBeepSound and reused.
 */
package com.renterix.rausermobile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renterix.camera.CameraManager;
import com.renterix.controls.ViewfinderView;
import com.renterix.decoding.CaptureActivityHandler;
import com.renterix.decoding.InactivityTimer;

import java.io.IOException;
import java.util.Vector;

public class QRCaptureActivity extends Activity implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed. onResume reads it to choose between
	 * opening the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private ImageView backButton;
	private ImageView lightButton;

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		//无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.activity_qrcapture);
		// Must run before any CameraManager.get() call in onPause or initCamera.
		CameraManager.init(this);

		viewfinderView = (ViewfinderView) findViewById(R.id.activity_qr_capture_viewfinder_view);
		
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		
		backButton = (ImageView)findViewById(R.id.activity_qr_capture_back);
		lightButton = (ImageView)findViewById(R.id.activity_qr_capture_open_light);
		
		backButton.setOnClickListener(new QRCaptureCloseClickListener(this));
		lightButton.setOnClickListener(new QRCaptureFlashClickListener(this));
	}

	
	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			 handler.quit();
			 handler = null;
		}
		// Releases the camera on every pause, so the next onResume has to reopen it.
		CameraManager.get().closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.activity_qr_capture_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer type is what camera preview needs on older Android versions. Newer
			// versions ignore it.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// These fields are only ever set to null, so the handler always receives null for both.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(QRCaptureActivity.AUDIO_SERVICE);
		// Any ringer mode other than normal, silent or vibrate-only, turns the beep off for this
		// resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The null check keeps a repeated open from creating a second handler. onPause nulls it,
		// so each resume gets a fresh one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void handleDecode(com.google.zxing.Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		playBeepAndVibrate();
		
		Intent resultIntent = new Intent();
		// Caller reads extras "format", the barcode format name such as QR_CODE, and "code", the
		// decoded text.
		resultIntent.putExtra("format", result.getBarcodeFormat().toString()); // Format of Barcode
		resultIntent.putExtra("code", result.getText()); // String of Code
		
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private void initBeepSound() {
		if (playBeep && beepPlayer == null) {
			// While this activity is in front, the volume keys control the music stream the beep
			// plays on.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.zxing_beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays at a tenth of full volume. An IOException leaves beepPlayer null, so
				// playBeepAndVibrate skips the sound.
				beepPlayer.setVolume(0.1f, 0.1f);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(QRCaptureActivity.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Field initializers run at construction, so this listener exists before onResume calls
	 * initBeepSound.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new QRCaptureCompletionListener(this);

}
