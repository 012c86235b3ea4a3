/*
 * Any error while reading or saving DBItem is swallowed, and loadUser(false) still runs, so the
 * views refresh without another fetch. A failed call only goes to ResultParser and leaves the
 * views unchanged.
 */
package com.renterix.rausermobile;

import org.json.JSONObject;

import com.renterix.api.ProjectCache;
import com.torrolio.comlib.ResponseData;
import com.torrolio.comlib.ResponseListener;
import com.torrolio.comlib.ResultParser;

/**
 * Stores the "DBItem" array through ProjectCache, then shows the service line of the user's project.
 */
class EventDBsRequestCallback implements ResponseListener {
	final EventActivity activity;
	EventDBsRequestCallback(EventActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess(ResponseData result) {
		JSONObject jsonObject = ResultParser.parseResponse(activity, result);
		try {
			ProjectCache.saveProjectList(activity, jsonObject.getJSONArray("DBItem"));
		} catch (Exception e) {
			;
		}
		activity.loadUser(false);
	}
	@Override
	public void onFailure(ResponseData result) {
		ResultParser.parseResponse(activity, result);
	}
}
