// Stand-in for the app's backend service (which can't be had): repair, complaint/suggestion and snapshot tasks.
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tasks (events) are kept per customer, house and user with their type (BX repair, TS complaint,
 * JY suggestion, SP snapshot, TF special service), service type, state and up to four photos.
 */
public final class TaskArea implements Area {
	private static final String[] KEYS = { "orderno", "idevent", "workers", "showtime", "state", "state_t",
			"content", "curdate", "img1", "img2", "img3", "img4" };
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	public Object call(String name, Call call) throws Exception {
		if (name.equals("historyEvent")) {
			return historyEvent(call);
		} else if (name.equals("addEvent")) {
			return addEvent(call);
		} else if (name.equals("servType")) {
			return servType(call);
		} else if (name.equals("taskImg")) {
			return taskImg(call);
		}
		return null;
	}

	/** Whether type is one of the "|"-separated wanted types; "" wants all. */
	static boolean typeMatches(String wanted, String type) {
		if (wanted.equals("")) {
			return true;
		}
		for (String t : wanted.split("\\|")) {
			if (t.equals(type)) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray events(Store s) {
		return s.table("task", "events");
	}

	private static JSONArray servTypes(Store s) {
		return s.table("task", "servtypes");
	}

	/** The caller's tasks of the house/user ("---" = any), created within [stdate, endate], newest first. */
	private JSONObject historyEvent(Call call) throws JSONException {
		Store s = call.store;
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		String idhouse = call.param("idhouse");
		String idusers = call.param("idusers");
		String st = call.param("stdate");
		String et = call.param("endate");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : Store.select(events(s), "idcustomer", c.getString("idcustomer"))) {
			String day = e.optString("curdate");
			day = day.length() > 10 ? day.substring(0, 10) : day;
			if ((idhouse.equals("---") || idhouse.equals(e.optString("idhouse")))
					&& (idusers.equals("---") || idusers.equals(e.optString("idusers")))
					&& day.compareTo(st) >= 0 && day.compareTo(et) <= 0
					&& typeMatches(call.param("type"), e.optString("type"))) {
				rows.add(e);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("curdate").compareTo(a.optString("curdate"));
			}
		});
		JSONArray items = new JSONArray();
		for (JSONObject e : rows) {
			JSONObject item = new JSONObject();
			for (String k : KEYS) {
				item.put(k, e.optString(k));
			}
			JSONObject t = Store.find(servTypes(s), "idtype", e.optString("idtype"));
			item.put("servtype_t", t == null ? "" : t.optString("type"));
			items.put(item);
		}
		JSONObject r = Store.ok();
		r.put("Item", items);
		return r;
	}

	/** A new task of an approved asset of the caller, with its photos kept for taskImg. */
	private JSONObject addEvent(Call call) throws JSONException {
		Store s = call.store;
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		JSONObject u = Store.find(s.table("account", "users"), "idusers", call.param("idusers"));
		if (u == null || !u.optString("idcustomer").equals(c.getString("idcustomer"))
				|| !u.optString("idhouse").equals(call.param("idhouse")) || !u.optString("astate").equals("11")) {
			return Store.fail("请先选择资产");
		}
		String type = call.param("type");
		JSONObject t = Store.find(servTypes(s), "idtype", call.param("idtype"));
		if (t == null || !t.optString("class").equals(type)) {
			return Store.fail("请选择服务类型");
		}
		if (call.param("content").trim().equals("")) {
			return Store.fail("请填写内容");
		}
		JSONArray imgs = call.body.optJSONArray("img");
		if (imgs != null && imgs.length() > 4) {
			return Store.fail("图片太多");
		}
		String idevent = s.nextId("E");
		JSONObject e = new JSONObject();
		e.put("idevent", idevent);
		e.put("orderno", type + idevent.substring(1));
		e.put("idcustomer", c.getString("idcustomer"));
		e.put("idhouse", u.optString("idhouse"));
		e.put("idusers", u.optString("idusers"));
		e.put("type", type);
		e.put("idtype", t.optString("idtype"));
		for (String k : new String[] { "servclass", "content", "address", "latitude", "longitude", "date" }) {
			e.put(k, call.param(k));
		}
		e.put("curdate", Store.now());
		e.put("state", "01");
		e.put("state_t", "待处理");
		e.put("workers", "");
		e.put("showtime", "");
		int n = 0;
		for (int i = 0; imgs != null && i < imgs.length(); i++) {
			JSONObject img = imgs.getJSONObject(i);
			String data = img.optString("data");
			if (!data.equals("")) {
				n++;
				images.put(idevent + "/" + img.getString("name"), Base64.getMimeDecoder().decode(data));
				e.put("img" + n, img.getString("name"));
			}
		}
		for (n++; n <= 4; n++) {
			e.put("img" + n, "");
		}
		events(s).put(e);
		JSONObject r = Store.ok();
		r.put("orderno", e.getString("orderno"));
		r.put("idevent", idevent);
		return r;
	}

	/** The service types of the asked task type(s). */
	private JSONObject servType(Call call) throws JSONException {
		if (call.store.loggedIn(call) == null) {
			return Store.expired();
		}
		JSONArray items = new JSONArray();
		JSONArray all = servTypes(call.store);
		for (int i = 0; i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			if (typeMatches(call.param("type"), t.optString("class"))) {
				JSONObject item = new JSONObject();
				item.put("idtype", t.optString("idtype"));
				item.put("type", t.optString("type"));
				items.put(item);
			}
		}
		JSONObject r = Store.ok();
		r.put("Item", items);
		return r;
	}

	/** A photo of one of the caller's tasks (size "" thumbnail or "l" large: the stored picture). */
	private Object taskImg(Call call) {
		Store s = call.store;
		JSONObject c = s.loggedIn(call);
		JSONObject e = Store.find(events(s), "idevent", call.param("idevent"));
		String img = call.param("img");
		if (c != null && e != null && !img.equals("") && e.optString("orderno").equals(call.param("orderno"))
				&& e.optString("idcustomer").equals(c.optString("idcustomer"))) {
			for (int i = 1; i <= 4; i++) {
				if (img.equals(e.optString("img" + i))) {
					byte[] b = images.get(e.optString("idevent") + "/" + img);
					if (b != null) {
						return b;
					}
				}
			}
		}
		return Store.fail("图片不存在");
	}
}
