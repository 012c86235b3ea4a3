/*
 * Subclass of BaseImageLoader for the detail screen. It fixes the storage subpath and placeholder
 * images, and after each download it redisplays the image in the slot at task.position.
 */
package com.renterix.rausermobile;

import android.widget.ImageView;

/** The detail screen's two photos, kept as "<img>.s" under /renterix/user/market. */
class MarketImageLoader extends BaseImageLoader {

	final MarketDetailActivity detailActivity;

	MarketImageLoader(MarketDetailActivity detailActivity, BaseActivity activity) {
		super(activity);
		this.detailActivity = detailActivity;
	}

	@Override
	protected String getSubPath(int mode) {
		return "/renterix/user/market";
	}

	@Override
	protected int getLoadingResId(int mode) {
		return R.drawable.accept_img_loading;
	}

	@Override
	protected int getErrorResId(int mode) {
		return R.drawable.accept_img_failure;
	}

	@Override
	protected void onImageLoaded(DownloadTask task, boolean success) {
		// task.position indexes both imageViews and imageUrls, so the two must stay parallel.
		ImageView view = (ImageView) detailActivity.imageViews.get(task.position);
		if (success) {
			displayImage(view, detailActivity.imageUrls[task.position], ".s", null, task.position, ImageView.ScaleType.CENTER_CROP);
		} else {
			// A failed download calls displayImage with an empty URL and "no_exist" instead of the
			// saved file's name.
			displayImage(view, "", "", "no_exist", task.position, ImageView.ScaleType.CENTER_CROP);
		}
	}
}
