// Stand-in for the app's backend service (which can't be had): community bulletins, owners' decisions and surveys with
// their votes, service guides and community police, over stubs/data/community.json.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommunityArea implements Area {
	static final List<String> CALLS = Arrays.asList("bulletin", "bulletinRead", "decisionTitle", "getSurveyTitle",
			"surveyQuestion", "updateSurvey", "institutions", "institutionService", "institutionSingle", "police",
			"policeAffairs", "policeAffairsSingle");

	public Object call(String name, Call call) throws Exception {
		if (name.equals("institutionImg")) {
			return image(call, "modules", null, null);
		} else if (name.equals("institutionServiceImg")) {
			return image(call, "steps", "idservice", call.param("idservice"));
		} else if (name.equals("policeImg")) {
			return image(call, "officers", null, null);
		} else if (name.equals("policeAffairsImg")) {
			return image(call, "affairsteps", "idaffairs", call.param("idaffairs"));
		}
		if (!CALLS.contains(name)) {
			return null;
		}
		JSONObject c = call.store.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		String connkey = call.param("connkey").equals("") ? c.optString("connkey") : call.param("connkey");
		Store s = call.store;
		if (name.equals("bulletin")) {
			return bulletins(s, call, connkey);
		} else if (name.equals("bulletinRead")) {
			return bulletinRead(s, call, c, connkey);
		} else if (name.equals("decisionTitle")) {
			return reply("TitleItem", rows(own(s, "decisions", connkey), "dt_issue", "dt_title", "dt_descripe"));
		} else if (name.equals("getSurveyTitle")) {
			return reply("TitleItem", rows(own(s, "surveys", connkey), "su_issueid", "su_title", "su_descripe"));
		} else if (name.equals("surveyQuestion")) {
			return questions(s, call.param("issueid"), c, connkey);
		} else if (name.equals("updateSurvey")) {
			return vote(s, call, c, connkey);
		} else if (name.equals("institutions")) {
			return institutions(s, connkey);
		} else if (name.equals("institutionService")) {
			JSONObject module = Store.find(own(s, "modules", connkey), "idmodules", call.param("idmodule"));
			List<JSONObject> services = module == null ? new ArrayList<JSONObject>()
					: Store.select(s.table("community", "services"), "idmodules", module.getString("idmodules"));
			return reply("Item", rows(services, "maintitle", "subtitle", "idmodules", "idservice"));
		} else if (name.equals("institutionSingle")) {
			return reply("Item", rows(Store.select(s.table("community", "steps"), "idservice", call.param("idservice")),
					"filename", "iditems", "idservice", "instruction", "piclayout"));
		} else if (name.equals("police")) {
			return reply("Item", rows(own(s, "officers", connkey), "policename", "idpoliceman", "policerank",
					"officephone", "mobilephone", "workmotto", "filename"));
		} else if (name.equals("policeAffairs")) {
			return reply("Item", rows(own(s, "affairs", connkey), "idaffairs", "idclass", "maintitle", "subtitle"));
		}
		JSONObject affair = Store.find(own(s, "affairs", connkey), "idaffairs", call.param("idaffairs"));
		List<JSONObject> steps = affair == null ? new ArrayList<JSONObject>()
				: Store.select(s.table("community", "affairsteps"), "idaffairs", affair.getString("idaffairs"));
		return reply("Item", rows(steps, "filename", "idaffairs", "iditems", "instruction", "piclayout"));
	}

	private static JSONArray own(Store s, String table, String connkey) {
		JSONArray out = new JSONArray();
		for (JSONObject row : Store.select(s.table("community", table), "connkey", connkey)) {
			out.put(row);
		}
		return out;
	}

	private static JSONArray rows(JSONArray from, String... keys) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < from.length(); i++) {
			list.add(from.getJSONObject(i));
		}
		return rows(list, keys);
	}

	/** Copies of the rows with only the given keys, as strings. */
	private static JSONArray rows(List<JSONObject> from, String... keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject row : from) {
			JSONObject item = new JSONObject();
			for (String k : keys) {
				item.put(k, row.optString(k));
			}
			out.put(item);
		}
		return out;
	}

	private static JSONObject reply(String key, JSONArray items) throws JSONException {
		JSONObject r = Store.ok();
		r.put(key, items);
		return r;
	}

	/** The bulletins of the project and type newer than the id the app already has. */
	private JSONObject bulletins(Store s, Call call, String connkey) throws JSONException {
		int newest;
		try {
			newest = Integer.parseInt(call.param("idbulletin").trim());
		} catch (NumberFormatException e) {
			newest = 0;
		}
		JSONArray items = new JSONArray();
		for (JSONObject b : Store.select(s.table("community", "bulletins"), "connkey", connkey)) {
			if (b.optString("type").equals(call.param("type")) && b.getInt("idbulletin") > newest) {
				JSONObject item = new JSONObject();
				item.put("idbulletin", b.getInt("idbulletin"));
				item.put("title", b.optString("title"));
				item.put("time", b.optString("time"));
				item.put("content", b.optString("content"));
				items.put(item);
			}
		}
		return reply("Item", items);
	}

	private JSONObject bulletinRead(Store s, Call call, JSONObject c, String connkey) throws JSONException {
		JSONObject b = Store.find(own(s, "bulletins", connkey), "idbulletin", call.param("idbulletin"));
		if (b == null) {
			return Store.fail("公告不存在");
		}
		JSONArray reads = s.table("community", "reads");
		String id = c.getString("idcustomer");
		for (JSONObject r : Store.select(reads, "idbulletin", b.optString("idbulletin"))) {
			if (r.optString("idcustomer").equals(id)) {
				return Store.ok();
			}
		}
		JSONObject r = new JSONObject();
		r.put("idbulletin", b.optString("idbulletin"));
		r.put("idcustomer", id);
		r.put("time", Store.now());
		reads.put(r);
		return Store.ok();
	}

	/** A decision or survey issue of the project, or null. */
	private static JSONObject issue(Store s, String issue, String connkey) {
		JSONObject i = Store.find(own(s, "surveys", connkey), "su_issueid", issue);
		return i != null ? i : Store.find(own(s, "decisions", connkey), "dt_issue", issue);
	}

	private static boolean voted(Store s, String issue, String idcustomer) {
		for (JSONObject v : Store.select(s.table("community", "votes"), "issue", issue)) {
			if (v.optString("idcustomer").equals(idcustomer)) {
				return true;
			}
		}
		return false;
	}

	/** The issue's questions; each option's su_num is its share (0-100) of the question's votes. */
	private JSONObject questions(Store s, String issue, JSONObject c, String connkey) throws JSONException {
		if (issue(s, issue, connkey) == null) {
			return Store.fail("该议题不存在");
		}
		List<JSONObject> votes = Store.select(s.table("community", "votes"), "issue", issue);
		JSONArray items = new JSONArray();
		for (JSONObject q : Store.select(s.table("community", "questions"), "issue", issue)) {
			String pbid = q.getString("su_pbid");
			int total = 0;
			for (JSONObject v : votes) {
				if (v.optString("su_pbid").equals(pbid)) {
					total++;
				}
			}
			JSONArray answers = new JSONArray();
			JSONArray options = q.getJSONArray("options");
			for (int i = 0; i < options.length(); i++) {
				JSONObject o = options.getJSONObject(i);
				int n = 0;
				for (JSONObject v : votes) {
					if (v.optString("su_pbid").equals(pbid) && v.optString("su_opid").equals(o.getString("su_opid"))) {
						n++;
					}
				}
				JSONObject a = new JSONObject();
				a.put("su_pboptions", o.getString("su_pboptions"));
				a.put("su_opid", o.getString("su_opid"));
				a.put("su_num", total == 0 ? 0 : Math.round(100f * n / total));
				answers.put(a);
			}
			JSONObject item = new JSONObject();
			item.put("su_issueid", issue);
			item.put("su_pbid", pbid);
			item.put("su_problem", q.getString("su_problem"));
			item.put("AnswerItem", answers);
			items.put(item);
		}
		JSONObject r = reply("QuestionItem", items);
		r.put("permiss", voted(s, issue, c.getString("idcustomer")) ? "false" : "true");
		return r;
	}

	/** One vote per customer and issue, with one valid option for every question. */
	private JSONObject vote(Store s, Call call, JSONObject c, String connkey) throws JSONException {
		String issue = call.param("issues");
		String id = c.getString("idcustomer");
		if (issue(s, issue, connkey) == null) {
			return Store.fail("该议题不存在");
		}
		if (voted(s, issue, id)) {
			return Store.fail("您已经投过票了");
		}
		JSONArray given = call.body.optJSONArray("QuestionItem");
		List<JSONObject> votes = new ArrayList<JSONObject>();
		Set<String> answered = new HashSet<String>();
		List<JSONObject> questions = Store.select(s.table("community", "questions"), "issue", issue);
		for (int i = 0; given != null && i < given.length(); i++) {
			JSONObject g = given.getJSONObject(i);
			JSONObject q = Store.find(new JSONArray(questions), "su_pbid", g.optString("su_pbid"));
			if (q == null || Store.find(q.getJSONArray("options"), "su_opid", g.optString("su_opid")) == null
					|| !answered.add(q.getString("su_pbid"))) {
				return Store.fail("投票选项无效");
			}
			JSONObject v = new JSONObject();
			v.put("issue", issue);
			v.put("idcustomer", id);
			v.put("su_pbid", q.getString("su_pbid"));
			v.put("su_opid", g.optString("su_opid"));
			votes.add(v);
		}
		if (answered.size() != questions.size()) {
			return Store.fail("请回答全部问题");
		}
		JSONArray all = s.table("community", "votes");
		for (JSONObject v : votes) {
			all.put(v);
		}
		return Store.ok();
	}

	/** The project's institutions by idrank, in rows of three. */
	private JSONObject institutions(Store s, String connkey) throws JSONException {
		List<JSONObject> modules = Store.select(s.table("community", "modules"), "connkey", connkey);
		for (int i = 1; i < modules.size(); i++) {
			for (int j = i; j > 0 && modules.get(j - 1).optInt("idrank") > modules.get(j).optInt("idrank"); j--) {
				modules.add(j - 1, modules.remove(j));
			}
		}
		JSONArray rows = new JSONArray();
		for (int i = 0; i < modules.size(); i += 3) {
			JSONObject row = new JSONObject();
			row.put("Item", rows(modules.subList(i, Math.min(i + 3, modules.size())),
					"filename", "idmodules", "institution", "idrank"));
			rows.put(row);
		}
		return reply("Item", rows);
	}

	/** The image named by "filename", if a row of the table (with key = value) names it. */
	private byte[] image(Call call, String table, String key, String value) throws JSONException {
		String filename = call.param("filename");
		JSONArray rows = call.store.table("community", table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (!filename.equals("") && filename.equals(row.optString("filename"))
					&& (key == null || value.equals(row.optString(key)))) {
				String data = call.store.file("community").getJSONObject("images").optString(filename, null);
				return data == null ? null : Base64.getDecoder().decode(data);
			}
		}
		return null;
	}
}
