package com.renterix.rausermobile;

/**
 * The image downloader of the group-buy list: records each outcome in the item's
 * __tag and redraws the list.
 */
class TuanImageLoader extends BaseImageLoader {
	final TuanActivity activity2;

	TuanImageLoader(TuanActivity activity2, BaseActivity activity) {
		super(activity);
		this.activity2 = activity2;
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
		markItem(activity2.itemArray, task, success, activity2.tuanAdapter);
	}
}
