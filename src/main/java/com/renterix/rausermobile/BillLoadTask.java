/*
 * Runs a bill load or save off the UI thread and then applies the result to BillActivity.
 * onPreExecute sets the loading flag and calls updateEmptyView(true), doInBackground calls the
 * cached-load or save method, and onPostExecute stores the returned JSON in activity.data, reports
 * any error text and refreshes the list. Both onPostExecute and onCancelled clear the loading
 * flag.
 */
package com.renterix.rausermobile;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

class BillLoadTask extends AsyncTask<Object, Integer, JSONObject> {
	final BillActivity activity;
	
	BillLoadTask(BillActivity activity) {
		this.activity = activity;
	}

    @Override
    protected void onPreExecute() {
    	activity.loading = true;
    	activity.updateEmptyView(true);
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
    	JSONObject jsondata = null;
    	// params[0] must be an Integer action code, and for a save params[1] must be the String
    	// data to store.
    	int action = (Integer)params[0];
    	// 0 loads the cached bills, anything else saves the given data
    	if (action == 0) jsondata = activity.loadCachedBills();
    	else jsondata = activity.saveBills((String)params[1]);
    	return jsondata;
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) {
    	
    }

    @Override
    protected void onPostExecute(JSONObject result) {
    	activity.loading = false;
        // Stops here if the list view is gone, leaving activity.data unchanged.
        if (activity.listView == null) return;
        
        activity.data = result;
        int flag = -1;
        boolean hasItems = false;
        try {
        	if (activity.data != null) {
        		// The result carries a status under "___tag" and an error text under "___error";
        		// if either is absent the JSON call throws, and the catch skips both the adapter
        		// refresh and the empty-view update.
        		flag = activity.data.getInt("___tag");
        		String error = activity.data.getString("___error");
        		// A non-empty error is shown as a toast and the result is dropped, so the adapter
        		// then reports no rows.
        		if (error != null && !"".equals(error)) {
	        		activity.showToast(error);
	        		activity.data = null;
	        	}
        		
        		if (flag == 0) {
        			JSONArray list = activity.data.getJSONArray("Item"); //数组
        			if (list.length() > 0) hasItems = true;
        		}
        	}
        	
        	if (activity.adapter != null) activity.adapter.notifyDataSetChanged();
        	// A successful load with an empty Item array calls listView.triggerHeaderRefresh(0) rather than
        	// updateEmptyView(false).
        	if (flag == 0 && !hasItems) {
        		activity.listView.triggerHeaderRefresh(0);
        	} else {
        		activity.updateEmptyView(false);
        	}
        } catch (Exception ex) { }
    }
    
    @Override
    protected void onCancelled() {
    	activity.loading = false;
    	activity.updateEmptyView(false);
    }
}
