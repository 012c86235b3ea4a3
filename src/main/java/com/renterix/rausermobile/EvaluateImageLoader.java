/*
 * Every mode gets the same folder and drawables, since mode is never read; a failed download
 * causes no re-render.
 */
package com.renterix.rausermobile;

/**
 * The review screen's image loader: goods pictures kept under /renterix/user/merc; a finished
 * download redraws the rows.
 */
class EvaluateImageLoader extends BaseImageLoader {
	final ActivityMerceVal reviewActivity;

	/**
	 * reviewActivity is the screen whose rows are redrawn; activity is what the base loader is
	 * built with.
	 */
	EvaluateImageLoader(ActivityMerceVal reviewActivity, BaseActivity activity) {
		super(activity);
		this.reviewActivity = reviewActivity;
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
		if (success) {
			reviewActivity.renderItems();
		}
	}
}
