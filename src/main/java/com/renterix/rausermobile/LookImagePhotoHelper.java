/*
 * Loads an item's image into a PhotoView through the shared ImageLoader singleton. A fixed failure
 * drawable is used when the item has nothing to load.
 */
package com.renterix.rausermobile;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.data.LookImageParamItem;

import uk.co.senab.photoview.PhotoView;

/**
 * Fills a page of LookImageActivity with its item's image, fetched from the item's download URL.
 */
class LookImagePhotoHelper {
	final LookImageActivity activity;
	final Context context;

	LookImagePhotoHelper(LookImageActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	void showImage(PhotoView view, LookImageParamItem item) {
		// A missing item, downloadTask or downloadUrl shows the failure image at once, without
		// calling the loader.
		if (item == null || item.downloadTask == null || item.downloadTask.downloadUrl == null) {
			view.setImageResource(R.drawable.accept_img_failure);
			return;
		}
		// The loading drawable shows while the fetch runs, and the failure drawable shows if it
		// fails. Results are cached in memory and on disk, so paging back to an image reuses them.
		ImageLoader.getInstance().displayImage(item.downloadTask.downloadUrl, view,
				new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.accept_img_loading)
						.showImageOnFail(R.drawable.accept_img_failure)
						.cacheInMemory(true).cacheOnDisc(true).build());
	}
}
