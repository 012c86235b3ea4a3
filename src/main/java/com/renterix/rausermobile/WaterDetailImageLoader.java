/*
 * BaseImageLoader settings for goods pictures: one cache sub-path and one pair of loading and
 * failure drawables for every mode. When a download finishes, it marks the matching entry in the
 * detail screen's images and refreshes imageAdapter.
 */
package com.renterix.rausermobile;

class WaterDetailImageLoader extends BaseImageLoader {
	final ActivityWaterDetail detailActivity;

	WaterDetailImageLoader(ActivityWaterDetail detailActivity, BaseActivity activity) {
		super(activity);
		this.detailActivity = detailActivity;
	}

	@Override
	protected String getSubPath(int mode) {
		return "/renterix/user/merc";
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
		markItem(detailActivity.images, task, success, detailActivity.imageAdapter);
	}
}
