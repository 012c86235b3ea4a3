package com.renterix.rausermobile;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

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
		try {
			if (activity2.images != null && task.position < activity2.images.length()) {
				JSONObject item = activity2.images.getJSONObject(task.position);
				String flag = item.has("__tag") ? item.getString("__tag") : null;
				String now = success ? "has" : "no_exist";
				Log.e("AsyncImgDown", "finish_" + now + "=" + task.position);
				if (!now.equals(flag)) {
					item.put("__tag", now);
					activity2.imageAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException ex) {
		}
	}
}
