// Stand-in for the cheshouye traffic-violation SDK (vendor jar, not served): a query's answer.
package com.cheshouye.api.client.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeizhangResponseJson {

	private final int status;
	private final JSONArray historys;

	/** historys null when there are none: the key is then left out of the JSON. */
	public WeizhangResponseJson(int status, JSONArray historys) {
		this.status = status;
		this.historys = historys;
	}

	public int getStatus() {
		return status;
	}

	public String toJson() {
		try {
			JSONObject o = new JSONObject();
			o.put("status", status);
			if (historys != null) {
				o.put("historys", historys);
			}
			return o.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
