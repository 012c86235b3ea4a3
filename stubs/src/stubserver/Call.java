// Stand-in for the app's backend service (which can't be had): one request as the areas see it.
package stubserver;

import java.util.Map;

import org.json.JSONObject;

public final class Call {
	public final JSONObject body;
	public final Map<String, String> query;
	public final Store store;

	Call(JSONObject body, Map<String, String> query, Store store) {
		this.body = body;
		this.query = query;
		this.store = store;
	}

	/** The body's value for key, else the query's, else "". */
	public String param(String key) {
		if (body.has(key) && !body.isNull(key)) {
			return body.optString(key, "");
		}
		String v = query.get(key);
		return v == null ? "" : v;
	}

	public String auth() {
		return param("auth");
	}
}
