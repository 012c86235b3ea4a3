// Stand-in for the app's backend service (which can't be had): its data, in memory.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every stubs/data/NAME.json is kept as file("NAME"); tables are the arrays in those files.
 * ServiceStub runs each call while holding this object's lock.
 */
public final class Store {
	private final Map<String, JSONObject> files = new HashMap<String, JSONObject>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int lastId = 1000;

	public Store(File dataDir) {
		File[] list = dataDir.listFiles();
		if (list == null) {
			throw new IllegalArgumentException("no data folder: " + dataDir.getAbsolutePath());
		}
		Arrays.sort(list);
		for (File f : list) {
			String n = f.getName();
			if (f.isFile() && n.endsWith(".json")) {
				try {
					files.put(n.substring(0, n.length() - 5), new JSONObject(read(f)));
				} catch (Exception e) {
					throw new IllegalArgumentException("bad data file " + f + ": " + e, e);
				}
			}
		}
	}

	private static String read(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** The seed file NAME.json (an empty object if there is none). */
	public synchronized JSONObject file(String name) {
		JSONObject o = files.get(name);
		if (o == null) {
			o = new JSONObject();
			files.put(name, o);
		}
		return o;
	}

	/** The array under key in file name, created empty if missing. */
	public synchronized JSONArray table(String name, String key) {
		JSONObject o = file(name);
		JSONArray a = o.optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			try {
				o.put(key, a);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return a;
	}

	public static JSONObject find(JSONArray rows, String key, String value) {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null && value != null && value.equals(row.optString(key, null))) {
				return row;
			}
		}
		return null;
	}

	public static List<JSONObject> select(JSONArray rows, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null && value != null && value.equals(row.optString(key, null))) {
				out.add(row);
			}
		}
		return out;
	}

	public static JSONObject ok() {
		return envelope(1, "");
	}

	public static JSONObject fail(String info) {
		return envelope(-1, info);
	}

	public static JSONObject expired() {
		return envelope(-1000, "登录已过期");
	}

	public static JSONObject envelope(int result, String info) {
		JSONObject o = new JSONObject();
		try {
			o.put("State", 1);
			o.put("Result", result);
			o.put("StateInfo", info);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** prefix + a number no earlier call returned. */
	public synchronized String nextId(String prefix) {
		lastId++;
		return prefix + lastId;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	// ---- account data (account.json), used by every area that needs the caller

	public JSONArray projects() {
		return table("account", "projects");
	}

	public JSONObject project(String iddb) {
		return find(projects(), "iddb", iddb);
	}

	public JSONArray customers() {
		return table("account", "customers");
	}

	public JSONObject customer(String idcustomer) {
		return find(customers(), "idcustomer", idcustomer);
	}

	/** A new token for the customer; earlier tokens stay valid. */
	public synchronized String newAuth(String idcustomer) {
		String auth = UUID.randomUUID().toString().replace("-", "");
		sessions.put(auth, idcustomer);
		return auth;
	}

	/** The customer whose token the call carries (body or query "auth"), or null. */
	public synchronized JSONObject loggedIn(Call call) {
		String id = sessions.get(call.auth());
		return id == null ? null : customer(id);
	}

	/** The customer's asset entries as the login reply lists them (all keys, buildsize a number). */
	public JSONArray userEntries(String idcustomer) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray houses = table("account", "houses");
		JSONArray areas = table("account", "areas");
		for (JSONObject u : select(table("account", "users"), "idcustomer", idcustomer)) {
			JSONObject house = find(houses, "idhouse", u.optString("idhouse"));
			JSONObject area = house == null ? null : find(areas, "idarea", house.optString("idarea"));
			JSONObject e = new JSONObject();
			e.put("astate", u.optString("astate"));
			e.put("idhouse", u.optString("idhouse"));
			e.put("idusers", u.optString("idusers"));
			e.put("username", u.optString("username"));
			e.put("idcustomer", idcustomer);
			e.put("connkey", u.optString("connkey"));
			e.put("address", house == null ? "" : house.optString("address"));
			e.put("telcode1", u.optString("telcode1"));
			e.put("telcode2", u.optString("telcode2"));
			e.put("community", area == null ? "" : area.optString("areaname"));
			e.put("buildsize", house == null ? 0 : house.optDouble("buildsize", 0));
			e.put("relation", u.optString("relation"));
			out.put(e);
		}
		return out;
	}

	// ---- SMS codes

	public synchronized String issueCode(String phone, String type) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone + "|" + type, code);
		lastCodes.put(phone, code);
		return code;
	}

	/** Whether code was sent to phone with the given type (null: with any type). */
	public synchronized boolean checkCode(String phone, String type, String code) {
		if (code == null || code.equals("")) {
			return false;
		}
		if (type != null) {
			return code.equals(codes.get(phone + "|" + type));
		}
		for (Map.Entry<String, String> e : codes.entrySet()) {
			if (e.getKey().startsWith(phone + "|") && code.equals(e.getValue())) {
				return true;
			}
		}
		return false;
	}

	public synchronized void dropCodes(String phone) {
		List<String> keys = new ArrayList<String>(codes.keySet());
		for (String k : keys) {
			if (k.startsWith(phone + "|")) {
				codes.remove(k);
			}
		}
	}

	public synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}
}
