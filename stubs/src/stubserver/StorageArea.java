// Stand-in for the app's backend service (which can't be had): storage rental, i.e. the storage areas
// of a project, their units with status and photos, and renting a free unit (data: stubs/data/storage.json).
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StorageArea implements Area {
	private static final String[] UNIT_KEYS = { "specs", "specsdesc", "title", "instruction", "price", "status",
			"rentperiod", "showimg", "img" };

	public Object call(String name, Call call) throws Exception {
		Store s = call.store;
		if (name.equals("mercImg") || name.equals("mercImgSized")) {
			return image(s, call.param("img"));
		}
		if (!name.equals("storageArea") && !name.equals("storageList") && !name.equals("storageCreateOrder")) {
			return null;
		}
		JSONObject customer = s.loggedIn(call);
		if (customer == null) {
			return Store.expired();
		}
		if (name.equals("storageArea")) {
			return areas(s, call, customer);
		} else if (name.equals("storageList")) {
			return units(s, call.param("idmerc"));
		}
		return createOrder(s, call, customer);
	}

	/** Photos of the units; other images (the shop's) are not this area's. */
	private static byte[] image(Store s, String img) {
		JSONObject images = s.file("storage").optJSONObject("images");
		String data = images == null || img.equals("") ? null : images.optString(img, null);
		return data == null ? null : Base64.getDecoder().decode(data);
	}

	/** The areas of the caller's project (connkey sent, else the customer's own). */
	private static JSONObject areas(Store s, Call call, JSONObject customer) throws JSONException {
		String connkey = call.param("connkey").equals("") ? customer.optString("connkey") : call.param("connkey");
		JSONArray items = new JSONArray();
		for (JSONObject a : Store.select(s.table("storage", "areas"), "connkey", connkey)) {
			items.put(new JSONObject().put("idmerc", a.getString("idmerc")).put("merc", a.getString("merc")));
		}
		JSONObject r = Store.ok();
		r.put("Item", items);
		return r;
	}

	/** The units of an area: status "1" free, "0" rented (with its rent period). */
	private static JSONObject units(Store s, String idmerc) throws JSONException {
		JSONObject area = Store.find(s.table("storage", "areas"), "idmerc", idmerc);
		if (area == null) {
			return Store.fail("储藏区不存在");
		}
		JSONArray sell = new JSONArray();
		JSONArray units = area.getJSONArray("sell");
		for (int i = 0; i < units.length(); i++) {
			JSONObject o = new JSONObject();
			for (String k : UNIT_KEYS) {
				o.put(k, units.getJSONObject(i).optString(k));
			}
			sell.put(o);
		}
		JSONObject r = Store.ok();
		r.put("sell", sell);
		return r;
	}

	/**
	 * Rents a free unit from stdate (not before today) for buyin months (1-12), priced from the
	 * unit's own monthly price; the unit is taken at once. The order goes into the shop's order book,
	 * so that payFinish and the orders list cover it. Offline orders are answered without "order".
	 */
	private static JSONObject createOrder(Store s, Call call, JSONObject customer) throws Exception {
		if (!customer.optString("idcustomer").equals(call.param("idcustomer"))) {
			return Store.fail("用户信息有误");
		}
		JSONArray items = call.body.optJSONArray("Item");
		if (items == null || items.length() != 1) {
			return Store.fail("请选择一个储藏室");
		}
		JSONObject it = items.getJSONObject(0);
		JSONObject area = Store.find(s.table("storage", "areas"), "idmerc", it.optString("idmerc"));
		JSONObject unit = area == null ? null : Store.find(area.getJSONArray("sell"), "specs", it.optString("specs"));
		if (unit == null) {
			return Store.fail("储藏室不存在");
		}
		if (!unit.getString("status").equals("1")) {
			return Store.fail("该储藏室已出租");
		}
		int months = it.optInt("buyin");
		if (months < 1 || months > 12) {
			return Store.fail("租期应为1至12个月");
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date start;
		try {
			start = day.parse(call.param("stdate"));
		} catch (ParseException e) {
			return Store.fail("起租日期有误");
		}
		if (start.before(day.parse(day.format(new Date())))) {
			return Store.fail("起租日期不能早于今天");
		}
		Calendar end = Calendar.getInstance();
		end.setTime(start);
		end.add(Calendar.MONTH, months);
		String stdate = day.format(start);
		String endate = day.format(end.getTime());
		double total = Math.round(Double.parseDouble(unit.getString("price")) * months * 100) / 100.0;

		boolean alipay = call.body.optInt("paytype") == 1;
		JSONObject line = new JSONObject();
		line.put("idmerc", area.getString("idmerc"));
		line.put("merc", area.getString("merc"));
		line.put("title", unit.getString("title"));
		line.put("nowprice", Double.parseDouble(unit.getString("price")));
		line.put("buyin", months);
		line.put("img", unit.getString("showimg"));
		line.put("groupbuy", 0);
		line.put("specs", unit.getString("specs"));
		line.put("specsdesc", unit.getString("specsdesc"));
		JSONObject order = new JSONObject();
		order.put("orderno", s.nextId("SO"));
		order.put("idcustomer", customer.getString("idcustomer"));
		order.put("status", alipay ? "10" : "20");
		order.put("status_t", alipay ? "待付款" : "待发货");
		order.put("paytype", alipay ? 1 : 0);
		order.put("payway", alipay ? "alipay" : "offline");
		order.put("option", call.param("option"));
		order.put("receiver", "");
		order.put("destination", "");
		order.put("telcode", "");
		order.put("memo", call.param("memo"));
		order.put("stdate", stdate);
		order.put("endate", endate);
		order.put("total", total);
		order.put("orderdate", Store.now());
		order.put("Item", new JSONArray().put(line));
		s.table("shop", "orders").put(order);
		unit.put("status", "0");
		unit.put("rentperiod", stdate + "至" + endate);

		JSONObject r = Store.ok();
		r.put("orderno", order.getString("orderno"));
		r.put("total", total);
		if (alipay) {
			JSONObject pay = new JSONObject();
			pay.put("orderno", order.getString("orderno"));
			pay.put("order", "out_trade_no=\"" + order.getString("orderno") + "\"&subject=\"" + area.getString("merc")
					+ " " + unit.getString("specsdesc") + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", total) + "\"");
			r.put("order", pay);
		}
		return r;
	}
}
