/*
 * Tracks one image load for an ImageDetailFragment: it shows the spinner when loading starts and
 * hides it on both success and failure. A failure also shows a short toast.
 */
package com.renterix.controls;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageDetailLoadingListener extends SimpleImageLoadingListener {
	final ImageDetailFragment fragment;

	ImageDetailLoadingListener(ImageDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		fragment.progressBar.setVisibility(View.GONE);
		// The toast needs a context; once the fragment is detached, getActivity returns null and
		// the toast is skipped.
		if (fragment.getActivity() != null) {
			Toast.makeText(fragment.getActivity(), "图片加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		fragment.progressBar.setVisibility(View.GONE);
	}
}
