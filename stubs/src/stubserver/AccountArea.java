// Stand-in for the app's backend service (which can't be had): login, registration, projects, app updates.
package stubserver;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountArea implements Area {
	static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	public Object call(String name, Call call) throws Exception {
		Store s = call.store;
		if (name.equals("login")) {
			return login(s, call);
		} else if (name.equals("guestLogin")) {
			return guestLogin(s, call);
		} else if (name.equals("sendVCode")) {
			return sendVCode(s, call);
		} else if (name.equals("verifyVCode")) {
			return verifyVCode(s, call);
		} else if (name.equals("registerUser")) {
			return registerUser(s, call);
		} else if (name.equals("easyLogin")) {
			return easyLogin(s, call);
		} else if (name.equals("getDbs")) {
			return getDbs(s);
		} else if (name.equals("areas")) {
			return areas(s, call);
		} else if (name.equals("productVersion")) {
			return productVersion(s, call);
		} else if (name.length() > 0 && name.equals(apkName(s))) {
			return apk(s);
		}
		return null;
	}

	private JSONObject login(Store s, Call call) throws JSONException {
		String signature = call.param("signature").trim();
		String pwd = call.param("pwd");
		if (signature.equals("")) {
			return Store.fail("请填写用户名");
		}
		JSONObject c = Store.find(s.customers(), "signature", signature);
		if (c == null || c.optInt("isguest") == 1 || pwd.equals("") || !pwd.equals(c.optString("pwd"))) {
			return Store.fail("用户名或密码错误");
		}
		return loginReply(s, c, call.param("connkey"));
	}

	private JSONObject guestLogin(Store s, Call call) throws JSONException {
		JSONObject c = s.customer(call.param("idcustomer"));
		if (c == null || c.optInt("isguest") != 1) {
			c = new JSONObject();
			c.put("idcustomer", s.nextId("G"));
			c.put("signature", "游客");
			c.put("pwd", "");
			c.put("phone", "");
			c.put("connkey", "");
			c.put("imgName", "");
			c.put("telcode", "");
			c.put("review", 0);
			c.put("isguest", 1);
			s.customers().put(c);
		}
		return loginReply(s, c, call.param("connkey"));
	}

	private JSONObject easyLogin(Store s, Call call) throws JSONException {
		String phone = call.param("phone").trim();
		JSONObject c = registered(s, phone);
		if (c == null) {
			return Store.fail("该手机号未注册");
		}
		if (!s.checkCode(phone, null, call.param("vcode"))) {
			return Store.fail("验证码错误");
		}
		s.dropCodes(phone);
		return loginReply(s, c, call.param("connkey"));
	}

	/** The reply of every login: envelope, session keys and all the customer's asset entries. */
	static JSONObject loginReply(Store s, JSONObject c, String wanted) throws JSONException {
		JSONObject project = s.project(wanted);
		if (project == null) {
			project = s.project(c.optString("connkey"));
		}
		if (project == null) {
			project = s.projects().getJSONObject(0);
		}
		String id = c.getString("idcustomer");
		String connkey = project.getString("iddb");
		JSONObject r = Store.ok();
		r.put("signature", c.optString("signature"));
		r.put("idcustomer", id);
		r.put("auth", s.newAuth(id));
		r.put("connkey", connkey);
		r.put("curConnkey", connkey);
		r.put("conname", project.optString("desc"));
		r.put("imgName", c.optString("imgName"));
		r.put("a_key", "");
		r.put("isguest", c.optInt("isguest"));
		r.put("review", c.optInt("review"));
		r.put("telcode", c.optString("telcode"));
		r.put("users", s.userEntries(id));
		return r;
	}

	private static JSONObject registered(Store s, String phone) {
		JSONArray all = s.customers();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.optJSONObject(i);
			if (c != null && c.optInt("isguest") != 1
					&& (phone.equals(c.optString("phone")) || phone.equals(c.optString("signature")))) {
				return c;
			}
		}
		return null;
	}

	private static boolean validPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	private JSONObject sendVCode(Store s, Call call) throws JSONException {
		String phone;
		try {
			phone = desDecrypt(call.param("phone")).trim();
		} catch (Exception e) {
			return Store.fail("手机号无效");
		}
		if (!validPhone(phone)) {
			return Store.fail("手机号无效");
		}
		String type = call.param("type");
		JSONObject r = Store.ok();
		r.put("vcode", s.issueCode(phone, type.equals("") ? "register" : type));
		return r;
	}

	private JSONObject verifyVCode(Store s, Call call) {
		String phone = call.param("phone").trim();
		String type = call.param("type");
		if (!s.checkCode(phone, type.equals("") ? "register" : type, call.param("vcode"))) {
			return Store.fail("验证码错误");
		}
		return Store.ok();
	}

	private JSONObject registerUser(Store s, Call call) throws JSONException {
		String phone = call.param("phone").trim();
		String pwd = call.param("pwd");
		String connkey = call.param("connkey");
		if (!validPhone(phone)) {
			return Store.fail("手机号无效");
		}
		if (s.project(connkey) == null) {
			return Store.fail("请选择项目");
		}
		if (pwd.length() < 6) {
			return Store.fail("密码不能小于6位");
		}
		if (registered(s, phone) != null) {
			return Store.fail("该手机号已注册");
		}
		if (!s.checkCode(phone, "register", call.param("vcode"))) {
			return Store.fail("验证码错误");
		}
		s.dropCodes(phone);
		JSONObject c = new JSONObject();
		c.put("idcustomer", s.nextId("C"));
		c.put("signature", phone);
		c.put("pwd", pwd);
		c.put("phone", phone);
		c.put("connkey", connkey);
		c.put("imgName", "");
		c.put("telcode", phone);
		c.put("review", 0);
		c.put("isguest", 0);
		c.put("idc", call.param("idc"));
		c.put("created", Store.now());
		s.customers().put(c);
		return Store.ok();
	}

	private JSONObject getDbs(Store s) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray all = s.projects();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			JSONObject item = new JSONObject();
			item.put("iddb", p.optString("iddb"));
			item.put("desc", p.optString("desc"));
			item.put("callcenter", p.optString("callcenter"));
			items.put(item);
		}
		JSONObject r = Store.ok();
		r.put("DBItem", items);
		return r;
	}

	private JSONObject areas(Store s, Call call) throws JSONException {
		String connkey = call.param("connkey");
		if (s.project(connkey) == null) {
			return Store.fail("项目不存在");
		}
		JSONArray items = new JSONArray();
		for (JSONObject a : Store.select(s.table("account", "areas"), "connkey", connkey)) {
			JSONObject item = new JSONObject();
			item.put("idarea", a.optString("idarea"));
			item.put("areaname", a.optString("areaname"));
			items.put(item);
		}
		JSONObject r = Store.ok();
		r.put("AreaItem", items);
		return r;
	}

	private JSONObject productVersion(Store s, Call call) throws JSONException {
		JSONObject app = s.file("account").getJSONObject("app");
		int version;
		try {
			version = Integer.parseInt(call.param("version").trim());
		} catch (NumberFormatException e) {
			version = 0;
		}
		JSONObject r = new JSONObject();
		r.put("Result", 1);
		if (version < app.getInt("versionCode")) {
			r.put("State", 1);
			r.put("StateInfo", app.optString("notes"));
			r.put("Version", app.optString("versionName"));
			r.put("Url", app.optString("url"));
		} else {
			r.put("State", 0);
			r.put("StateInfo", "已是最新版本");
			r.put("Version", app.optString("versionName"));
			r.put("Url", "");
		}
		return r;
	}

	private static String apkName(Store s) {
		JSONObject app = s.file("account").optJSONObject("app");
		String url = app == null ? "" : app.optString("url");
		return url.equals("") ? "" : url.substring(url.lastIndexOf('/') + 1);
	}

	/** A made-up package file of the seeded size, the same bytes every time. */
	private byte[] apk(Store s) throws JSONException {
		JSONObject app = s.file("account").getJSONObject("app");
		byte[] data = new byte[app.optInt("size", 65536)];
		byte[] head = ("RAMobile " + app.optString("versionName") + " stand-in package\n").getBytes();
		for (int i = 0; i < data.length; i++) {
			data[i] = i < head.length ? head[i] : (byte) (i * 31);
		}
		return data;
	}

	/** Decrypts the app's DES hex text (CryptoUtils.desEncrypt with the fixed key). */
	static String desDecrypt(String hex) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] hash = md.digest(DES_KEY.getBytes("ASCII"));
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		String k = sb.toString();
		byte[] key = (k.substring(0, 3) + k.substring(14, 16) + k.substring(29)).getBytes("ASCII");
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		return new String(cipher.doFinal(data), "UTF-8");
	}
}
