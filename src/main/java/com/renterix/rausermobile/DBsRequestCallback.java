/*
 * Listener for the project-list request: both outcomes stop the header refresh and pass the
 * response to ResultParser, and on success the "DBItem" array is saved through ProjectCache before
 * the cached projects are shown.
 */
package com.renterix.rausermobile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torrolio.comlib.ResponseData;
import com.torrolio.comlib.ResponseListener;
import com.torrolio.comlib.ResultParser;
import com.renterix.api.ProjectCache;

class DBsRequestCallback implements ResponseListener {
	final DBsActivity activity;
	DBsRequestCallback(DBsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess(ResponseData result) {
		activity.listView.stopHeaderRefresh();
		JSONObject jsonObject = ResultParser.parseResponse(activity, result);
		try {
			JSONArray dbs = jsonObject.getJSONArray("DBItem");
			ProjectCache.saveProjectList(activity, dbs);
		} catch (JSONException e) {
			// When DBItem is missing, nothing is saved, but showCachedProjects below still runs.
			;
		}
		activity.showCachedProjects();
	}
	@Override
	public void onFailure(ResponseData result) {
		activity.listView.stopHeaderRefresh();
		ResultParser.parseResponse(activity, result);
	}
}
