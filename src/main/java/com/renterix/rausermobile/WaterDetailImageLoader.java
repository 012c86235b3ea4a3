package com.renterix.rausermobile;

class WaterDetailImageLoader extends BaseImageLoader {
	final ActivityWaterDetail activity2;

	WaterDetailImageLoader(ActivityWaterDetail activity2, BaseActivity activity) {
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
		markItem(activity2.images, task, success, activity2.imageAdapter);
	}
}
