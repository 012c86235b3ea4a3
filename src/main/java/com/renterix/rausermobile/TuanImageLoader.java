/*
 * Sets up the base loader for merchant images: every mode uses one folder and the same
 * placeholders, and each finished download is marked on itemArray with tuanAdapter passed along.
 */
package com.renterix.rausermobile;

/**
 * The image downloader of the group-buy list: records each outcome in the item's
 * __tag and redraws the list.
 */
class TuanImageLoader extends BaseImageLoader {
	final TuanActivity tuanActivity;

	TuanImageLoader(TuanActivity tuanActivity, BaseActivity activity) {
		super(activity);
		this.tuanActivity = tuanActivity;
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
		// Uses the activity's current itemArray, so the task's position must still match that
		// array.
		markItem(tuanActivity.itemArray, task, success, tuanActivity.tuanAdapter);
	}
}
