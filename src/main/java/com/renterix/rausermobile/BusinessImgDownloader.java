package com.renterix.rausermobile;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores business images under one path for every action and records each outcome in the item's
 * __tag.
 */
class BusinessImgDownloader extends BaseImageLoader {
	final BusinessListActivity activity2;
	
    public BusinessImgDownloader(BusinessListActivity activity2, BaseActivity activity) {
    	super(activity);
    	this.activity2 = activity2;
    }

	@Override
	protected String getSubPath(int action) {
		return "/renterix/user/business";
	}
	
	@Override
	public void onImageLoaded(DownloadTask task, boolean isSuccess) {
		try {
			String flag;
			// Results whose position lies beyond the current filtered list are ignored.
			if (activity2.filteredItems != null && task.position < activity2.filteredItems.length()) {
				JSONObject item = activity2.filteredItems.getJSONObject(task.position);
				if (item.has("__tag")) {
					flag = item.getString("__tag");
				} else {
					flag = null;
				}
				if (!isSuccess) {
					Log.e("AsyncImgDown", "finish_error="+task.position);
					// __tag is written and the list refreshed only on a change of state, so
					// repeated results cause no extra redraws.
					if (!"no_exist".equals(flag)) {
						item.put("__tag", "no_exist");
						activity2.businessAdapter.notifyDataSetChanged();
					}
				} else {
					Log.e("AsyncImgDown", "finish_ok="+task.position);
					if (!"has".equals(flag)) {
						item.put("__tag", "has");
						activity2.businessAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (JSONException ex) {}
	}
	
	@Override
	protected int getErrorResId(int whichImg) {
		return R.drawable.accept_img_failure;
	}

	@Override
	protected int getLoadingResId(int whichImg) {
		return R.drawable.accept_img_loading;
	}
}
