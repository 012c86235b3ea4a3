/*
 * Loads business images for the list and records each outcome on the matching row of filteredItems
 * under "__tag", as "has" or "no_exist", which BusinessListAdapter passes back to the image
 * loader. Every image uses the same storage sub-path whatever the action, and the same loading and
 * error drawables.
 */
package com.renterix.rausermobile;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class BusinessImgDownloader extends BaseImageLoader {
	final BusinessListActivity listActivity;
	
    public BusinessImgDownloader(BusinessListActivity listActivity, BaseActivity activity) {
    	super(activity);
    	this.listActivity = listActivity;
    }

	@Override
	protected String getSubPath(int action) {
		return "/renterix/user/business";
	}
	
	@Override
	public void onImageLoaded(DownloadTask task, boolean isSuccess) {
		try {
			String flag;
			// A null list or a position past its end is ignored.
			if (listActivity.filteredItems != null && task.position < listActivity.filteredItems.length()) {
				JSONObject item = listActivity.filteredItems.getJSONObject(task.position);
				if (item.has("__tag")) {
					flag = item.getString("__tag");
				} else {
					flag = null;
				}
				if (!isSuccess) {
					Log.e("AsyncImgDown", "finish_error="+task.position);
					// The adapter is notified only when the tag changes, so repeated results for
					// the same row do not redraw the list each time.
					if (!"no_exist".equals(flag)) {
						item.put("__tag", "no_exist");
						listActivity.businessAdapter.notifyDataSetChanged();
					}
				} else {
					Log.e("AsyncImgDown", "finish_ok="+task.position);
					if (!"has".equals(flag)) {
						item.put("__tag", "has");
						listActivity.businessAdapter.notifyDataSetChanged();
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
