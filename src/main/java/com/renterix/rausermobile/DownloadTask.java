/*
 * Describes one image download, with its URL, a return code, two row positions and the request
 * parameters, and converts to and from JSON under the keys rc, pos, pos2, downUrl and params.
 */
package com.renterix.rausermobile;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask {

	public String downloadUrl;
	public int returnCode;
	
	public int position;
	public int position2;
	
	public JSONObject params;
	
	public DownloadTask() {}
	
	public DownloadTask(JSONObject jsondata) {
		loadFromJson(jsondata);
	}
	
	private void loadFromJson(JSONObject jsondata) {
		if (jsondata == null) return;
		try {
			// Keys are read in order, so a missing key stops the load and leaves it and every
			// later field at its default.
			returnCode = jsondata.getInt("rc");
			position = jsondata.getInt("pos");
			position2 = jsondata.getInt("pos2");
			downloadUrl = jsondata.getString("downUrl");
			params = jsondata.getJSONObject("params");
		} catch(JSONException ex) {
		}
	}
	
	public String toJson() {
		// Returns an empty string if building the JSON throws.
		String jsonString = "";
		try {
			JSONObject jsondata = new JSONObject();
			jsondata.put("rc", returnCode);
			jsondata.put("pos", position);
			jsondata.put("pos2", position2);
			jsondata.put("downUrl", downloadUrl);
			// A null params leaves the key out, so reading that text back leaves params null.
			jsondata.put("params", params);
			
			jsonString = jsondata.toString();
		} catch(JSONException ex) {
			
		}
		return jsonString;
	}
}
