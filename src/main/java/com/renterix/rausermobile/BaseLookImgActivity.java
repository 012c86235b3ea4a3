/*
 * Keeps an optional ZoomImageView that is reset before the base configuration handling and laid
 * out again after it, and recycled after the base onDestroy.
 */
package com.renterix.rausermobile;

import android.content.res.Configuration;
import android.os.Bundle;

import com.renterix.controls.ZoomImageView;

/**
 * 对BaseActivity中onConfigurationChanged,onCreate,onDestroy重载，以适配ZoomImageView。
 */
public class BaseLookImgActivity extends BaseActivity {
	/**
	 * Null until a subclass assigns it, and every use here checks for null first.
	 */
	ZoomImageView imageView;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (imageView != null){
			imageView.reset();
		}

		super.onConfigurationChanged(newConfig);

		if (imageView != null){
			imageView.requestLayout();
			imageView.invalidate();
		}
	}

	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if (imageView != null){
			imageView.recycle();
		}
	}
}
