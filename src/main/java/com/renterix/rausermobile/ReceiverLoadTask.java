/*
 * Loads the address list off the main thread and installs it on the activity. A mode of 0 in
 * values[0] reads the cached copy; any other mode passes values[1], a raw reply string, to
 * saveAddressCache and uses what that returns. While the task runs, activity.loading is true and
 * the empty view is shown. applyResult runs on the main thread and stores the JSON, shows any
 * ___error text, refreshes the adapter, and then either starts a header refresh or hides the empty
 * view.
 */
package com.renterix.rausermobile;

import android.os.AsyncTask;

import org.json.JSONObject;

class ReceiverLoadTask extends AsyncTask<Object, Integer, JSONObject> {
	final ReceiverAddressActivity activity;

	ReceiverLoadTask(ReceiverAddressActivity _activity) {
		activity = _activity;
	}

	@Override
	protected JSONObject doInBackground(Object... values) {
		return this.fetchReceivers(values);
	}

	@Override
	protected void onCancelled() {
		activity.loading = false;
		activity.setEmptyViewVisible(false);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		this.applyResult(result);
	}

	@Override
	protected void onPreExecute() {
		activity.loading = true;
		activity.setEmptyViewVisible(true);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		this.reportProgress(values);
	}
	
	protected JSONObject fetchReceivers(Object...values) {
		JSONObject result = null;
		// values[0] must be an Integer, because it is unboxed for the comparison with 0.
		if ((Integer) values[0] == 0) {
			result = activity.loadCachedAddresses();
		} else {
			result = activity.saveAddressCache((String) values[1]);
		}
		return result;
	}
	
	protected void applyResult(JSONObject result) {
		int tag = -1;
		activity.loading = false;
		if (activity.listView != null) {
			activity.addressData = result;
			try {
				int count = 0;
				if (activity.addressData != null) {
					// getInt and getString throw if ___tag or ___error is missing; the outer catch
					// absorbs that, so the adapter is not notified and the empty view stays as it
					// was.
					tag = activity.addressData.getInt("___tag");
					String errorMsg = activity.addressData.getString("___error");
					if(errorMsg != null && !"".equals(errorMsg)){
						activity.showToast(errorMsg);
						activity.addressData = null;
						tag = -1;
					}
					
					// With tag 0 and, say, 3 items, count becomes 3 and the empty view is hidden
					// below.
					if (tag == 0
							&& activity.addressData.getJSONArray("Item").length() > 0) {
						count = activity.addressData.getJSONArray("Item")
								.length();
					}
				}

				if (activity.addressAdapter != null)
					activity.addressAdapter.notifyDataSetChanged();

				// A successful but empty load (tag 0, no items) starts a refresh. Anything else
				// hides the empty view, including a null or dropped result, whose tag is -1.
				if (tag == 0 && count <= 0) {
					activity.listView.triggerHeaderRefresh(0);
				} else {
					activity.setEmptyViewVisible(false);
				}
			} catch (Exception e) {
			}
		}
	}

	protected void reportProgress(Integer... values) {
	}
}
