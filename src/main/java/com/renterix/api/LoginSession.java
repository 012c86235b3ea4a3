/*
 * Keeps the signed-in account and its list of house users as one JSON text under the key "login"
 * in the private "Login" preferences, and holds the last parsed copy in a static cache. Readers go
 * through loadLogin, which parses the text once and then reuses the cache. Each writer rereads the
 * stored text, changes it, commits it and then empties the cache, so the next read parses the new
 * text. A stored login counts only while idcustomer, auth and connkey are all non-empty. Writers
 * that rebuild the login first clear the whole preferences file, and saveCurrentUser leaves only a
 * "Cur_User" key, which replaceUsers and saveLogin use to reselect a user when none is marked.
 */
package com.renterix.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.renterix.data.CustomerInfo;
import com.renterix.data.UserInfo;

/**
 * 登录验证session类，由静态方法组成
 * 登录数据以明文JSON存储在SharedPreferences中
 * */
public final class LoginSession {
	/**
	 * Last login object parsed by loadLogin, shared by all readers. Null means the next read must
	 * parse the stored text again, and each writer here nulls it after changing that text.
	 */
	static JSONObject cachedLogin = null;

	/** 获取当前用户的auth编码 */
	public static String getAuth(Context ctx) {
		// Goes through getCustomer, so an auth is returned only when every field getCustomer reads
		// is present; otherwise the result is "" rather than null, and callers can pass it on
		// without a null check.
		UserInfo userInfo = getCustomer(ctx);
		if (userInfo != null)
			return userInfo.auth;
		else
			return "";
	}
	
	/**
	 * Forces the next loadLogin call to reparse the stored text. It is needed after any write,
	 * because readers would otherwise keep serving the old object.
	 */
	private static void clearCache() {
		cachedLogin = null;
	}
	
	/**
	 * Adds or replaces "imgName" in the stored login and returns the commit result. It returns
	 * false without writing when no login is stored, when idcustomer, auth or connkey is empty, or
	 * when parsing fails, including when one of those keys is missing.
	 */
	public static boolean setImgName(Context ctx, String name){
		SharedPreferences sp = ctx.getSharedPreferences("Login", Context.MODE_PRIVATE);
		if (sp != null) {
			String loginDataText = sp.getString("login", null);
			if (loginDataText == null || "".equals(loginDataText)) { return false; }
			try {
				JSONTokener jsonTokener = new JSONTokener(loginDataText);
				JSONObject jsonObj = new JSONObject(jsonTokener);
				String idcustomer = jsonObj.getString("idcustomer"); // 登录名
				String auth = jsonObj.getString("auth"); // 验证编码
				String connkey = jsonObj.getString("connkey"); // 网络枢纽编码
				if (idcustomer == null || idcustomer.equals("")
						|| auth == null || auth.equals("")
						|| connkey == null || connkey.equals("")) {
					return false;
				}
				jsonObj.put("imgName", name);
				// Lets the next getCustomer call reparse the text and report the new imgName.
				clearCache();
				return sp.edit().putString("login", jsonObj.toString()).commit();
			}catch (Exception e) { }
		}
		return false;
	}
	
	/**
	 * Overwrites auth and connkey without checking their current values, so it also works on a
	 * login whose keys are empty; it still needs some stored login text, else it returns false. If
	 * an empty auth or connkey is written here, loadLogin afterwards treats the login as absent.
	 */
	public static boolean saveAuthKeys(Context ctx, String auth, String connkey) {
		SharedPreferences sp = ctx.getSharedPreferences("Login", Context.MODE_PRIVATE);
		if (sp != null) {
			String loginDataText = sp.getString("login", null);
			if (loginDataText == null || "".equals(loginDataText)) return false;
			try {
				clearCache();
				JSONTokener jsonTokener = new JSONTokener(loginDataText);
				JSONObject jsonObj = new JSONObject(jsonTokener);
				jsonObj.put("auth", auth);
				jsonObj.put("connkey", connkey);
				return sp.edit().putString("login", jsonObj.toString()).commit();
			}catch (Exception e) { }
		}
		return false;
	}
	
	/**
	 * Marks the entries whose connkey, idhouse and idusers all equal the arguments as selected,
	 * marks every other entry as not selected, and stores the result. It returns false when no
	 * login is stored, the login is incomplete or has no users array, or an entry lacks one of the
	 * three fields.
	 */
	public static boolean selectUser(Context ctx, String connkey, String idhouse, String idusers) {
		SharedPreferences sp = ctx.getSharedPreferences("Login", Context.MODE_PRIVATE);
		if (sp != null) {
			String loginDataText = sp.getString("login", null);
			if (loginDataText == null || "".equals(loginDataText)) return false;
			try {
				JSONTokener jsonTokener = new JSONTokener(loginDataText);
				JSONObject jsonObj = new JSONObject(jsonTokener);
				String idcustomer = jsonObj.getString("idcustomer"); // 登录名
				String auth = jsonObj.getString("auth"); // 验证编码
				String ckey = jsonObj.getString("connkey"); // 网络枢纽编码
				if (idcustomer == null || idcustomer.equals("")
						|| auth == null || auth.equals("")
						|| ckey == null || ckey.equals("")) {
					return false;
				}

				// Selection key is connkey, idhouse and idusers joined with no separator, e.g.
				// "k1" + "h2" + "u3" gives "k1h2u3". An entry below matches on each of the three.
				String key = connkey + idhouse + idusers;
				JSONArray users = jsonObj.getJSONArray("users");
				if (users != null) {
					if (key == null || "".equals(key)) return false;
					// The whole preferences file is emptied and committed before the loop, which
					// also drops any "Cur_User" left by saveCurrentUser; only the rebuilt login is
					// written back below.
					SharedPreferences.Editor edit = sp.edit();
					edit.clear();
					edit.commit();
					int len = users.length();
					for (int i = 0; i < len; i++) {
						JSONObject jobj = users.getJSONObject(i);
						if (connkey.equals(jobj.getString("connkey")) && idhouse.equals(jobj.getString("idhouse")) && idusers.equals(jobj.getString("idusers"))) {
							jobj.put("selected", true);
						} else {
							jobj.put("selected", false);
						}
					}
					// The array was changed in place, so removing it and putting it again stores
					// the same entries with their new flags.
					jsonObj.remove("users");
					jsonObj.put("users", users);
					
					edit.putString("login", jsonObj.toString());
					clearCache();
					return edit.commit();
				}
			} catch (Exception e) { }
		}
		return false;
	}
	
	public static boolean replaceUsers(Context ctx, JSONArray users) {
		SharedPreferences sp = ctx.getSharedPreferences("Login", Context.MODE_PRIVATE);
		if (sp != null) {
			String loginDataText = sp.getString("login", null);
			if (loginDataText == null || "".equals(loginDataText)) return false;
			try {
				JSONTokener jsonTokener = new JSONTokener(loginDataText);
				JSONObject jsonObj = new JSONObject(jsonTokener);
				String idcustomer = jsonObj.getString("idcustomer"); // 登录名
				String auth = jsonObj.getString("auth"); // 验证编码
				String ckey = jsonObj.getString("connkey"); // 网络枢纽编码
				if (idcustomer == null || idcustomer.equals("")
						|| auth == null || auth.equals("")
						|| ckey == null || ckey.equals("")) {
					return false;
				}
				
				String key;
				// The current selection is read before the preferences are cleared, because
				// getSelectedUser parses the stored login. With no usable user it falls back to
				// the "Cur_User" key from saveCurrentUser, which gives "" when that key is absent
				// too.
				CustomerInfo user = getSelectedUser(ctx);
				if (user == null) {
					key = sp.getString("Cur_User", "");
				}
				else key = user.connkey + user.idhouse + user.idusers;
				SharedPreferences.Editor edit = sp.edit();
				edit.clear();
				edit.commit();
				
				// Only entries matching the old key get selected: true, while the others keep
				// whatever selected value the incoming array carries. The caller's JSONArray is
				// changed in place. With an empty key nothing is marked.
				if (key != null && !"".equals(key) && users != null) {
					int len = users.length();
					for (int i = 0; i < len; i++) {
						JSONObject jobj = users.getJSONObject(i);
						if (key.equals(jobj.getString("connkey") + jobj.getString("idhouse") + jobj.getString("idusers"))) {
							jobj.put("selected", true);
						}
					}
				}
				jsonObj.remove("users");
				jsonObj.put("users", users);
				
				edit.putString("login", jsonObj.toString());
				clearCache();
				return edit.commit();
			} catch (Exception ex) { }
		}
		return false;
	}
	
	/**
	 * Stores a new login object from the caller while keeping the previous selection: the key of
	 * the currently selected user, or "Cur_User" when none is selected, marks each matching entry
	 * in the new users array. For example, a selected user with connkey "c9", idhouse "h1" and
	 * idusers "u7" gives "c9h1u7", and any new entry with those three values gets selected: true.
	 * The incoming object is not checked for idcustomer, auth or connkey.
	 */
	public static boolean saveLogin(Context ctx, JSONObject jsonObj) {
		boolean ret = false;
		SharedPreferences sp = ctx.getSharedPreferences("Login", Context.MODE_PRIVATE);
		if (sp != null) {
			CustomerInfo user = getSelectedUser(ctx);
			String key;
			if (user == null) {
				key = sp.getString("Cur_User", "");
			}
			else key = user.connkey + user.idhouse + user.idusers;
			// Clearing here also removes "Cur_User", so the fallback key is used up by this save.
			SharedPreferences.Editor edit = sp.edit();
			edit.clear();
			edit.commit();
			// A missing users array or a missing field in an entry only stops the marking; the
			// exception is caught here and the object below is still saved.
			if (key != null && !"".equals(key)) {
				try {
					JSONArray users = jsonObj.getJSONArray("users");
					if (users != null) {
						int len = users.length();
						for (int i = 0; i < len; i++) {
							JSONObject jobj = users.getJSONObject(i);
							if (key.equals(jobj.getString("connkey") + jobj.getString("idhouse") + jobj.getString("idusers"))) {
								jobj.put("selected", true);
							}
						}
					}
				} catch (Exception e) { }
			}
			edit.putString("login", jsonObj.toString());
			clearCache();
			// Returns the commit result; it stays false when the preferences could not be
			// obtained.
			ret = edit.commit();
		}
		return ret;
	}
	/** 按本地登录信息，返回可用（astate为11）的用户列表，无选中用户时选中第一个 */
	public static ArrayList getUsers(Context ctx) {
		// Reads through the cache, so repeated calls parse the stored text once. It returns null
		// when no complete login is stored, when there is no users array, or when an entry lacks a
		// field read below, because getString and getDouble throw on a missing key and the catch
		// returns null instead of a partial list.
		JSONObject jsonObj = loadLogin(ctx);
		try {
			if (jsonObj != null) {
				String idcustomer = jsonObj.getString("idcustomer"); // 登录名
				String auth = jsonObj.getString("auth"); // 验证编码
				String connkey = jsonObj.getString("connkey"); // 网络枢纽编码
				if (idcustomer == null || idcustomer.equals("")
						|| auth == null || auth.equals("")
						|| connkey == null || connkey.equals("")) {
					return null;
				}
				JSONArray users = jsonObj.getJSONArray("users");
				if (users != null) {
					int len = users.length();
					ArrayList userInfos = new ArrayList();
					boolean selected = false;
					for (int i = 0; i < len; i++) {
						JSONObject jobj = users.getJSONObject(i);
						String astate = jobj.getString("astate");
						String idhouse = jobj.getString("idhouse");
						String idusers = jobj.getString("idusers");
						String username = jobj.getString("username");
						String usr_idcustomer = jobj.getString("idcustomer");
						String ckey = jobj.getString("connkey");
						// Usable means astate is exactly "11" and idhouse, idusers, username,
						// idcustomer and connkey are all non-empty. Entries that fail this test
						// are skipped without notice.
						if (astate.equals("11") && idhouse != null && !idhouse.equals("") && idusers != null && !idusers.equals("") && username != null && !username.equals("") && usr_idcustomer != null && !usr_idcustomer.equals("") && ckey != null && !ckey.equals("")) {
							CustomerInfo cusInfo = new CustomerInfo();
							cusInfo.idhouse = idhouse;
							cusInfo.idusers = idusers;
							cusInfo.address = jobj.getString("address");
							cusInfo.username = username;
							cusInfo.telcode1 = jobj.getString("telcode1");
							cusInfo.telcode2 = jobj.getString("telcode2");
							cusInfo.community = jobj.getString("community");
							cusInfo.idcustomer = usr_idcustomer;
							cusInfo.connkey = ckey;
							cusInfo.buildsize = (float)jobj.getDouble("buildsize");
							cusInfo.astate = astate;
							cusInfo.relation = jobj.getString("relation");
							// An entry without a "selected" key counts as not selected. Several
							// entries can come back selected if the stored array marks several.
							cusInfo.selected = jobj.has("selected") ? jobj.getBoolean("selected") : false;
							if (cusInfo.selected) selected = true;
							userInfos.add(cusInfo);
						}
					}
					// The default pick of the first usable user exists only in the returned list
					// and is never saved. With no usable user the list is returned empty.
					if (!selected && !userInfos.isEmpty()){
						CustomerInfo custInfo = (CustomerInfo) userInfos.get(0);
						if (custInfo != null) { custInfo.selected = true; }
					}
					return userInfos;
				}
			}
		} catch (Exception e) { }
		return null;
	}
	
	/** 获取用户列表，包含已失效的 */
	public static ArrayList getAllUsers(Context ctx) {
		// Parses like getUsers but without the astate and empty-field filter and without picking a
		// default, so the list can hold inactive entries and may have no selected entry. A missing
		// field in any entry still makes the result null.
		JSONObject jsonObj = loadLogin(ctx);
		try {
			if (jsonObj != null) {
				String idcustomer = jsonObj.getString("idcustomer"); // 登录名
				String auth = jsonObj.getString("auth"); // 验证编码
				String connkey = jsonObj.getString("connkey"); // 网络枢纽编码
				if (idcustomer == null || idcustomer.equals("")
						|| auth == null || auth.equals("")
						|| connkey == null || connkey.equals("")) {
					return null;
				}
				JSONArray users = jsonObj.getJSONArray("users");
				if (users != null) {
					int len = users.length();
					ArrayList userInfos = new ArrayList();
					for (int i = 0; i < len; i++) {
						JSONObject jobj = users.getJSONObject(i);
						String astate = jobj.getString("astate");
						String idhouse = jobj.getString("idhouse");
						String idusers = jobj.getString("idusers");
						String username = jobj.getString("username");
						String usr_idcustomer = jobj.getString("idcustomer");
						String ckey = jobj.getString("connkey");
						CustomerInfo cusInfo = new CustomerInfo();
						cusInfo.idhouse = idhouse;
						cusInfo.idusers = idusers;
						cusInfo.address = jobj.getString("address");
						cusInfo.username = username;
						cusInfo.telcode1 = jobj.getString("telcode1");
						cusInfo.telcode2 = jobj.getString("telcode2");
						cusInfo.community = jobj.getString("community");
						cusInfo.idcustomer = usr_idcustomer;
						cusInfo.connkey = ckey;
						cusInfo.buildsize = (float)jobj.getDouble("buildsize");
						cusInfo.astate = astate;
						cusInfo.relation = jobj.getString("relation");
						cusInfo.selected = jobj.has("selected") ? jobj.getBoolean("selected") : false;
						userInfos.add(cusInfo);
					}
					return userInfos;
				}
			}
		} catch (Exception e) { }
		return null;
	}
	
	/** 按本地登录信息，返回当前用户信息 */
	public static CustomerInfo getSelectedUser(Context ctx) {
		CustomerInfo cusInfo = null;
		// Walks the usable entries, reusing one CustomerInfo and overwriting it for each, and
		// stops at the first entry marked selected. If none is marked, the object ends up holding
		// the last usable entry, not the first one that getUsers picks. For example, usable
		// entries A, B and C with only B selected give B; with none selected they give C.
		JSONObject jsonObj = loadLogin(ctx);
		if (jsonObj != null) {
			try {
				String idcustomer = jsonObj.getString("idcustomer"); // 登录名
				String auth = jsonObj.getString("auth"); // 验证编码
				String connkey = jsonObj.getString("connkey"); // 网络枢纽编码
				if (idcustomer == null || idcustomer.equals("")
						|| auth == null || auth.equals("")
						|| connkey == null || connkey.equals("")) {
					return cusInfo;
				}
				
				JSONArray users = jsonObj.getJSONArray("users");
				if (users != null) {
					int len = users.length();
					for (int i = 0; i < len; i++) {
						JSONObject jobj = users.getJSONObject(i);
						String astate = jobj.getString("astate");
						String idhouse = jobj.getString("idhouse");
						String idusers = jobj.getString("idusers");
						String username = jobj.getString("username");
						String usr_idcustomer = jobj.getString("idcustomer");
						String ckey = jobj.getString("connkey");
						boolean selected = jobj.has("selected") ? jobj.getBoolean("selected") : false;
						if (astate.equals("11") && idhouse != null && !idhouse.equals("") && idusers != null && !idusers.equals("") && username != null && !username.equals("") && usr_idcustomer != null && !usr_idcustomer.equals("") && ckey != null && !ckey.equals("")) {
							if (cusInfo == null)
								cusInfo = new CustomerInfo();
							cusInfo.idhouse = idhouse;
							cusInfo.idusers = idusers;
							cusInfo.address = jobj.getString("address");
							cusInfo.username = username;
							cusInfo.telcode1 = jobj.getString("telcode1");
							cusInfo.telcode2 = jobj.getString("telcode2");
							cusInfo.community = jobj.getString("community");
							cusInfo.idcustomer = usr_idcustomer;
							cusInfo.connkey = ckey;
							cusInfo.buildsize = (float)jobj.getDouble("buildsize");
							cusInfo.astate = astate;
							cusInfo.relation = jobj.getString("relation");
							cusInfo.selected = selected;
							if (selected) break;
						}
					}
				}
			} catch (Exception e) { }
		}
		// The result is always flagged selected, whether it was marked in storage or reached as
		// the fallback; null means there is no usable entry or no complete login.
		if (cusInfo != null) cusInfo.selected = true;
		return cusInfo;
	}
	
	/** 按本地登录信息，返回可用（astate为11）的用户数 */
	public static int getUserCount(Context ctx) {
		int count = 0;
		// Parses the stored text directly instead of using the cache, and counts entries by the
		// same usable rule as getUsers. Any parse failure, including a single entry with a missing
		// field, gives 0 rather than the count reached so far.
		SharedPreferences sp = ctx.getSharedPreferences("Login", Context.MODE_PRIVATE);
		if (sp != null) {
			String loginDataText = sp.getString("login", null);
			if (loginDataText == null || "".equals(loginDataText)) return count;
			try {
				JSONTokener jsonTokener = new JSONTokener(loginDataText);
				JSONObject jsonObj = new JSONObject(jsonTokener);
				String idcustomer = jsonObj.getString("idcustomer"); // 登录名
				String auth = jsonObj.getString("auth"); // 验证编码
				String connkey = jsonObj.getString("connkey"); // 网络枢纽编码
				if (idcustomer == null || idcustomer.equals("")
						|| auth == null || auth.equals("")
						|| connkey == null || connkey.equals("")) {
					return count;
				}
				
				JSONArray users = jsonObj.getJSONArray("users");
				if (users != null) {
					int len = users.length();
					for (int i = 0; i < len; i++) {
						JSONObject jobj = users.getJSONObject(i);
						String astate = jobj.getString("astate");
						String idhouse = jobj.getString("idhouse");
						String idusers = jobj.getString("idusers");
						String username = jobj.getString("username");
						String usr_idcustomer = jobj.getString("idcustomer");
						String ckey = jobj.getString("connkey");
						if (astate.equals("11") && idhouse != null && !idhouse.equals("") && idusers != null && !idusers.equals("") && username != null && !username.equals("") && usr_idcustomer != null && !usr_idcustomer.equals("") && ckey != null && !ckey.equals("")) {
							count ++;
						}
					}
				}
			} catch (Exception e) { return 0; }
		}
		return count;
	}
	
	/**
	 * 用户信息请从本地账户信息中获取 ---- 按本地登录信息，返回当前用户信息
	 * @return 登录时返回用户信息，否则返回null
	 */
	public static UserInfo getCustomer(Context ctx) {
		// Besides the three required fields, signature, conname, imgName and telcode and the
		// integer fields isguest and review must all be present. If one is missing, the exception
		// is swallowed and null comes back, which isLoggedIn reads as logged out.
		JSONObject jsonObj = loadLogin(ctx);
		try {
			if (jsonObj != null) {
				String idcustomer = jsonObj.getString("idcustomer"); // 登录名
				String auth = jsonObj.getString("auth"); // 验证编码
				String connkey = jsonObj.getString("connkey"); // 网络枢纽编码
				if (idcustomer == null || idcustomer.equals("")
						|| auth == null || auth.equals("")
						|| connkey == null || connkey.equals("")) {
					return null;
				}
				UserInfo user = new UserInfo();
				user.idcustomer = idcustomer;
				user.signature = jsonObj.getString("signature");
				user.auth = auth;
				user.connkey = connkey;
				user.conname = jsonObj.getString("conname");
				user.imgName = jsonObj.getString("imgName");
				user.isguest = jsonObj.getInt("isguest");
				user.review = jsonObj.getInt("review");
				user.telcode = jsonObj.getString("telcode");
				return user;
			}
		}catch (Exception e) { }
		return null;
	}
	
	/** 保存当前用户信息，清空账户信息 */
	public static void saveCurrentUser(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("Login", Context.MODE_PRIVATE);
		if (sp != null) {
			// Must run before the clear below, because getSelectedUser needs the stored login. The
			// selected user is remembered as one concatenated key, and "" is kept when there is no
			// usable user.
			CustomerInfo user = getSelectedUser(ctx);
			SharedPreferences.Editor edit = sp.edit();
			String key = "";
			if (user != null) key = user.connkey + user.idhouse + user.idusers;
			edit.commit();
			edit.clear().commit();
			// Written after the clear has been committed, which leaves Cur_User as the only key in
			// the file; afterwards loadLogin finds no login, and a later saveLogin or replaceUsers
			// reselects this user.
			edit.putString("Cur_User", key);
			edit.commit();
			// Drops the cached login so the signed-out state takes effect at once; without this,
			// readers would keep returning the old user.
			clearCache();
		}
	}
	
	/**
	 * 测试是否已登录
	 * @return 返回true表示已登录
	 */
	public static boolean isLoggedIn(Context ctx) {
		UserInfo user = getCustomer(ctx);
		// Logged in means getCustomer can build a complete UserInfo, so a login that lacks any
		// field getCustomer reads counts as logged out.
		return user != null;
	}
	
	/**
	 * Returns the cached login when there is one; otherwise it parses the stored text and caches
	 * it only when idcustomer, auth and connkey are non-empty. An incomplete or unparsable login
	 * returns null and leaves nothing cached, so each later call parses the text again.
	 */
	private static JSONObject loadLogin(Context ctx) {
		JSONObject ret = null;
		if (cachedLogin == null) {
			SharedPreferences sp = ctx.getSharedPreferences("Login", Context.MODE_PRIVATE);
			if (sp != null) {
				String loginDataText = sp.getString("login", null);
				if (loginDataText == null || "".equals(loginDataText)) return ret;
				try {
					JSONTokener jsonTokener = new JSONTokener(loginDataText);
					JSONObject jsonObj = new JSONObject(jsonTokener);
					String idcustomer = jsonObj.getString("idcustomer"); // 登录名
					String auth = jsonObj.getString("auth"); // 验证编码
					String connkey = jsonObj.getString("connkey"); // 网络枢纽编码
					if (idcustomer == null || idcustomer.equals("")
							|| auth == null || auth.equals("")
							|| connkey == null || connkey.equals("")) {
						return ret;
					}
					cachedLogin = jsonObj;
				}catch (Exception e) { cachedLogin = null; }
			}
		}
		return cachedLogin;
	}
}
