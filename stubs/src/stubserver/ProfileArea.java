// Stand-in for the app's backend service (which can't be had): profile calls (properties, password, head image, user info, feedback).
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

public final class ProfileArea implements Area {
	private final Map<String, byte[]> headImages = new HashMap<String, byte[]>();

	public Object call(String name, Call call) throws Exception {
		Store s = call.store;
		if (name.equals("headImg")) {
			return headImages.get(call.param("idcustomer"));
		}
		if (!name.equals("registerAppend") && !name.equals("registersForUser") && !name.equals("updatePwd")
				&& !name.equals("updateHeadImg") && !name.equals("updateUserInfo")
				&& !name.equals("updateSuggest") && !name.equals("suggestList")) {
			return null;
		}
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		if (name.equals("registerAppend")) {
			return registerAppend(s, call, c);
		} else if (name.equals("registersForUser")) {
			JSONObject r = Store.ok();
			r.put("users", s.userEntries(c.getString("idcustomer")));
			return r;
		} else if (name.equals("updatePwd")) {
			return updatePwd(call, c);
		} else if (name.equals("updateHeadImg")) {
			return updateHeadImg(call, c);
		} else if (name.equals("updateUserInfo")) {
			if (!call.param("telcode").trim().matches("1\\d{10}")) {
				return Store.fail("请输入有效手机号");
			}
			c.put("telcode", call.param("telcode").trim());
			return AccountArea.loginReply(s, c, call.param("connkey"));
		} else if (name.equals("updateSuggest")) {
			return updateSuggest(s, call, c);
		}
		return suggestList(s, c);
	}

	/** A new asset entry of the caller in the chosen project, pending audit ("--"). */
	private JSONObject registerAppend(Store s, Call call, JSONObject c) throws JSONException {
		String connkey = call.param("connkey");
		JSONObject project = s.project(connkey);
		if (project == null) {
			return Store.fail("请选择项目");
		}
		String idarea = call.param("idarea");
		if (!idarea.equals("")) {
			JSONObject area = Store.find(s.table("account", "areas"), "idarea", idarea);
			if (area == null || !connkey.equals(area.optString("connkey"))) {
				return Store.fail("小区不属于该项目");
			}
		}
		String id = c.getString("idcustomer");
		String address = call.param("address").trim();
		if (address.equals("")) {
			address = project.optString("desc");
		}
		String username = call.param("username").trim();
		JSONArray houses = s.table("account", "houses");
		for (JSONObject u : Store.select(s.table("account", "users"), "idcustomer", id)) {
			JSONObject house = Store.find(houses, "idhouse", u.optString("idhouse"));
			if (u.optString("astate").equals("--") && connkey.equals(u.optString("connkey"))
					&& house != null && address.equals(house.optString("address"))) {
				return Store.fail("已提交申请, 等待审核");
			}
			if (username.equals("")) {
				username = u.optString("username");
			}
		}
		if (username.equals("")) {
			username = c.optString("signature");
		}
		String telcode = call.param("telcode").trim();
		JSONObject house = new JSONObject();
		house.put("idhouse", s.nextId("H"));
		house.put("connkey", connkey);
		house.put("idarea", idarea);
		house.put("address", address);
		house.put("buildsize", 0);
		houses.put(house);
		JSONObject u = new JSONObject();
		u.put("idusers", s.nextId("U"));
		u.put("idcustomer", id);
		u.put("connkey", connkey);
		u.put("idhouse", house.getString("idhouse"));
		u.put("username", username);
		u.put("astate", "--");
		u.put("telcode1", telcode.equals("") ? c.optString("telcode") : telcode);
		u.put("telcode2", "");
		u.put("relation", call.param("relation"));
		u.put("applied", Store.now());
		s.table("account", "users").put(u);
		return Store.ok();
	}

	private JSONObject updatePwd(Call call, JSONObject c) throws JSONException {
		if (!call.param("oldPwd").equals(c.optString("pwd"))) {
			return Store.fail("原密码错误");
		}
		String pwd = call.param("newPwd");
		if (pwd.length() < 6) {
			return Store.fail("密码不能小于6位");
		}
		c.put("pwd", pwd);
		return Store.ok();
	}

	private JSONObject updateHeadImg(Call call, JSONObject c) throws JSONException {
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(call.param("data"));
		} catch (IllegalArgumentException e) {
			data = new byte[0];
		}
		String imgName = call.param("imgName");
		if (data.length == 0 || imgName.equals("")) {
			return Store.fail("图片数据无效");
		}
		headImages.put(c.getString("idcustomer"), data);
		c.put("imgName", imgName);
		return Store.ok();
	}

	private JSONObject updateSuggest(Store s, Call call, JSONObject c) throws JSONException {
		JSONArray voice = call.body.optJSONArray("webvoice");
		String text = voice == null ? call.param("webvoice") : voice.optString(0, "");
		if (text.trim().equals("")) {
			return Store.fail("请填写业主建议");
		}
		JSONObject row = new JSONObject();
		row.put("id", s.nextId("S"));
		row.put("idcustomer", c.getString("idcustomer"));
		row.put("webvoice", text);
		row.put("echo", "");
		row.put("curdate", Store.now());
		row.put("echodate", "");
		row.put("echoed", 0);
		s.table("profile", "suggests").put(row);
		return Store.ok();
	}

	/** The caller's feedback, newest first. */
	private JSONObject suggestList(Store s, JSONObject c) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>(
				Store.select(s.table("profile", "suggests"), "idcustomer", c.getString("idcustomer")));
		Collections.reverse(rows);
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("curdate").compareTo(a.optString("curdate"));
			}
		});
		JSONArray items = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject item = new JSONObject();
			item.put("webvoice", row.optString("webvoice"));
			item.put("echo", row.optString("echo"));
			item.put("curdate", row.optString("curdate"));
			item.put("echodate", row.optString("echodate"));
			item.put("echoed", row.optInt("echoed"));
			items.put(item);
		}
		JSONObject r = Store.ok();
		r.put("Item", items);
		return r;
	}
}
