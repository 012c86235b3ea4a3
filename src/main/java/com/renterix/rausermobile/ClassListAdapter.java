package com.renterix.rausermobile;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Despite its name, the image downloader of the group-buy list: records each outcome in the item's
 * __tag and redraws the list.
 */
class ClassListAdapter extends BaseImageLoader {
	final TuanActivity activity2;

	ClassListAdapter(TuanActivity activity2, BaseActivity activity) {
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
		try {
			if (activity2.itemArray != null && task.position < activity2.itemArray.length()) {
				JSONObject item = activity2.itemArray.getJSONObject(task.position);
				String flag = item.has("__tag") ? item.getString("__tag") : null;
				String now = success ? "has" : "no_exist";
				Log.e("AsyncImgDown", "finish_" + now + "=" + task.position);
				if (!now.equals(flag)) {
					item.put("__tag", now);
					activity2.tuanAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException ex) {
		}
	}
}
