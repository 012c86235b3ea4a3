// Stand-in for the cheshouye traffic-violation SDK (vendor jar, not served): looks a car's
// violations up in stubs/data/traffic.json. The city's rules say which numbers must be given:
// -1 the whole number, N its last N characters, 0 none. Statuses as the SDK's: 2000 no record,
// 2001 has records, 1004 plate or city missing, 5008 car unknown or a number does not match.
package com.cheshouye.api.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangResponseJson;

public class WeizhangClient {

	private static final File DATA = new File("stubs/data/traffic.json");

	/** Blocking: call off the main thread. */
	public static WeizhangResponseJson getWeizhang(CarInfo car) {
		JSONObject data;
		try {
			data = read();
		} catch (Exception e) {
			return new WeizhangResponseJson(5004, null);
		}
		if (car.getChepai_no() == null || car.getChepai_no().trim().equals("") || car.getCity_id() <= 0) {
			return new WeizhangResponseJson(1004, null);
		}
		JSONObject city = city(data, car.getCity_id());
		JSONObject known = null;
		JSONArray cars = data.optJSONArray("cars");
		for (int i = 0; cars != null && i < cars.length(); i++) {
			if (cars.optJSONObject(i).optString("hphm").equalsIgnoreCase(car.getChepai_no().trim())) {
				known = cars.optJSONObject(i);
			}
		}
		if (city == null || known == null
				|| !matches(city.optInt("engineno"), known.optString("engineno"), car.getEngine_no())
				|| !matches(city.optInt("classno"), known.optString("classno"), car.getChejia_no())
				|| !matches(city.optInt("registno"), known.optString("registno"), car.getRegister_no())) {
			return new WeizhangResponseJson(5008, null);
		}
		JSONArray found = new JSONArray();
		JSONArray all = known.optJSONArray("historys");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject h = all.optJSONObject(i);
			if (h.optInt("city_id") == car.getCity_id()) {
				found.put(h);
			}
		}
		return found.length() == 0 ? new WeizhangResponseJson(2000, null) : new WeizhangResponseJson(2001, found);
	}

	private static boolean matches(int rule, String number, String given) {
		String g = given == null ? "" : given.trim();
		if (rule == 0) {
			return true;
		} else if (rule < 0) {
			return g.equalsIgnoreCase(number);
		}
		return g.length() == Math.min(rule, number.length()) && number.toUpperCase().endsWith(g.toUpperCase());
	}

	private static JSONObject city(JSONObject data, int cityId) {
		JSONArray provinces = data.optJSONArray("configs");
		for (int i = 0; provinces != null && i < provinces.length(); i++) {
			JSONArray citys = provinces.optJSONObject(i).optJSONArray("citys");
			for (int j = 0; citys != null && j < citys.length(); j++) {
				if (citys.optJSONObject(j).optInt("city_id") == cityId) {
					return citys.optJSONObject(j);
				}
			}
		}
		return null;
	}

	private static JSONObject read() throws Exception {
		InputStream in = new FileInputStream(DATA);
		try {
			byte[] b = new byte[(int) DATA.length()];
			int n = 0;
			while (n < b.length) {
				int k = in.read(b, n, b.length - n);
				if (k < 0) {
					break;
				}
				n += k;
			}
			return new JSONObject(new String(b, 0, n, "UTF-8"));
		} finally {
			in.close();
		}
	}
}
