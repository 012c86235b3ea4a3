// Stand-in for the app's backend service (which can't be had): renovation qualifications, applications with
// their photos, acceptance photos and the files they are served from.
package stubserver;

import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FitmentArea implements Area {

	public Object call(String name, Call call) throws Exception {
		Store s = call.store;
		if (name.equals("fitQualify")) {
			return qualify(s, call);
		} else if (name.equals("applicationList")) {
			return applicationList(s, call);
		} else if (name.equals("fitmentUpdate")) {
			return fitmentUpdate(s, call);
		} else if (name.equals("eventImgs")) {
			return eventImgs(s, call);
		} else if (name.startsWith("fitfile_")) {
			JSONObject f = Store.find(s.table("fitment", "files"), "file", name);
			return f == null ? null : Base64.getDecoder().decode(f.getString("data"));
		}
		return null;
	}

	/** The customer's user row for this house and user, or null. */
	private static JSONObject ownUser(Store s, JSONObject customer, String idhouse, String idusers) {
		JSONObject u = Store.find(s.table("account", "users"), "idusers", idusers);
		if (u == null || !u.optString("idcustomer").equals(customer.optString("idcustomer"))
				|| !u.optString("idhouse").equals(idhouse)) {
			return null;
		}
		return u;
	}

	private JSONObject qualify(Store s, Call call) throws JSONException {
		if (s.loggedIn(call) == null) {
			return Store.expired();
		}
		JSONObject reply = Store.ok();
		reply.put("Item", s.table("fitment", "qualifications"));
		return reply;
	}

	private JSONObject applicationList(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		String idhouse = call.param("idhouse");
		String idusers = call.param("idusers");
		if (ownUser(s, c, idhouse, idusers) == null) {
			return Store.fail("没有找到该资产");
		}
		List<JSONObject> rows = Store.select(s.table("fitment", "applications"), "idusers", idusers);
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("curdate").compareTo(a.optString("curdate"));
			}
		});
		JSONArray items = new JSONArray();
		for (JSONObject a : rows) {
			if (!a.optString("idhouse").equals(idhouse)) {
				continue;
			}
			JSONObject it = new JSONObject();
			for (String k : new String[] { "idapply", "context", "astate", "astate_t", "auditnote", "curdate" }) {
				it.put(k, a.optString(k));
			}
			items.put(it);
		}
		JSONObject reply = Store.ok();
		reply.put("Item", items);
		return reply;
	}

	private JSONObject fitmentUpdate(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		JSONObject u = ownUser(s, c, call.param("idhouse"), call.param("idusers"));
		if (u == null) {
			return Store.fail("没有找到该资产");
		}
		if (!call.param("idapply").equals("----")) {
			return Store.fail("申请不存在");
		}
		if (Store.find(s.table("fitment", "qualifications"), "code", call.param("qualify")) == null) {
			return Store.fail("请选择装修资质");
		}
		String[] required = { "context", "builder", "address", "stdate", "endate" };
		for (String k : required) {
			if (call.param(k).trim().equals("")) {
				return Store.fail("申请信息不完整");
			}
		}
		JSONObject a = new JSONObject();
		a.put("idapply", s.nextId("F"));
		a.put("connkey", u.optString("connkey"));
		a.put("idhouse", call.param("idhouse"));
		a.put("idusers", call.param("idusers"));
		a.put("qualify", call.param("qualify"));
		for (String k : required) {
			a.put(k, call.param(k));
		}
		a.put("astate", "0");
		a.put("astate_t", "待审核");
		a.put("auditnote", "");
		a.put("curdate", Store.now());
		JSONArray images = new JSONArray();
		JSONArray sent = call.body.optJSONArray("fitmentImg");
		for (int i = 0; sent != null && i < sent.length(); i++) {
			JSONObject img = sent.getJSONObject(i);
			byte[] data = Base64.getMimeDecoder().decode(img.getString("data"));
			if (data.length == 0) {
				return Store.fail("图片数据有误");
			}
			String file = s.nextId("fitfile_") + ".jpg";
			JSONObject f = new JSONObject();
			f.put("file", file);
			f.put("data", Base64.getEncoder().encodeToString(data));
			s.table("fitment", "files").put(f);
			JSONObject ref = new JSONObject();
			ref.put("name", img.getString("name"));
			ref.put("file", file);
			images.put(ref);
		}
		a.put("images", images);
		s.table("fitment", "applications").put(a);
		JSONObject reply = Store.ok();
		reply.put("idapply", a.getString("idapply"));
		return reply;
	}

	private JSONObject eventImgs(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		JSONObject acc = null;
		for (JSONObject a : Store.select(s.table("fitment", "acceptances"), "orderno", call.param("orderno"))) {
			if (a.optString("idevent").equals(call.param("idevent"))) {
				acc = a;
			}
		}
		boolean own = false;
		for (JSONObject u : Store.select(s.table("account", "users"), "idcustomer", c.optString("idcustomer"))) {
			own = own || (acc != null && u.optString("idhouse").equals(acc.optString("idhouse")));
		}
		if (!own) {
			return Store.fail("没有找到验收记录");
		}
		String refurbish = call.param("refurbish").equals("1") ? "1" : "0";
		JSONArray out = new JSONArray();
		JSONArray images = acc.getJSONArray("images");
		for (int n = 1; n <= 4; n++) {
			String want = call.param("img" + n);
			JSONObject img = want.equals("") ? null : Store.find(images, "name", want);
			if (img == null) {
				continue;
			}
			JSONObject it = new JSONObject();
			it.put("name", want);
			it.put("fillname", img.getString("file"));
			JSONObject f = Store.find(s.table("fitment", "files"), "file", img.getString("file"));
			it.put("data", refurbish.equals("1") && f != null ? f.getString("data") : "");
			out.put(it);
		}
		JSONObject reply = Store.ok();
		reply.put("refurbish", refurbish);
		reply.put("AcceptImg", out);
		return reply;
	}
}
