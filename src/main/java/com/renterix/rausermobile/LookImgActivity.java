/*
 * Shows one local image file in a ZoomImageView, decoding it straight from the path in the "uri"
 * extra.
 */
package com.renterix.rausermobile;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.renterix.controls.ZoomImageView;

/**
 * 查看一张本地图片, "uri" 为图片文件的绝对路径。
 */
public class LookImgActivity extends BaseLookImgActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_img);
		imageView = (ZoomImageView) findViewById(R.id.activity_look_img_view);
		String uri = getIntent().getStringExtra("uri");
		// A missing or empty extra leaves the view blank, so no decode is attempted.
		if (uri != null && !uri.equals("")) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(uri));
		}
	}
}
