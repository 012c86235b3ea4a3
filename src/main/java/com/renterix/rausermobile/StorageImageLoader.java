/*
 * Image loader for the storage detail gallery. It stores files under /renterix/user/merc and uses
 * the same loading and failure drawables for every mode. Each time a download finishes, it hides
 * the progress bar and records the outcome in that image's map as __tag "has" or "no_exist".
 */
package com.renterix.rausermobile;

import android.util.Log;
import android.view.View;

import java.util.Map;

public class StorageImageLoader extends BaseImageLoader {
	final StorageDetailActivity detailActivity;

	public StorageImageLoader(StorageDetailActivity activity, BaseActivity context) {
		super(context);
		this.detailActivity = activity;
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
		detailActivity.progressBar.setVisibility(View.GONE);
		String imageTag = null;
		// Returns early if the gallery data is null by the time the download finishes.
		if (detailActivity.images == null) {
			return;
		}

		// task.position is the position the image adapter set when it queued the download, and it
		// must still index images.
		Map map = (Map) detailActivity.images.get(task.position);
		// 检查tag
		if (map.get("__tag") != null) {
			imageTag = map.get("__tag").toString();
		}

		if (!success) {
			Log.e("AsyncImgDown", "finish_error=" + task.position);
			
			// The adapter is refreshed only when the tag actually changes, so a repeated outcome
			// for the same image does not redraw the gallery again.
			if (!"no_exist".equals(imageTag)) {
				map.put("__tag", "no_exist");
				detailActivity.adapter.notifyDataSetChanged();
			}
		} else {
			Log.e("AsyncImgDown", "finish_ok=" + task.position);
			
			if (!"has".equals(imageTag)) {
				map.put("__tag", "has");
				detailActivity.adapter.notifyDataSetChanged();
			}
		}
	}
}
