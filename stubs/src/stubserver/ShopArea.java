// Stand-in for the app's backend service (which can't be had): the shop (group buys, water, orders,
// receiver addresses, the nearby hub's banners and the goods' images).
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopArea implements Area {

	public Object call(String name, Call call) throws Exception {
		Store s = call.store;
		if (name.equals("mercImg") || name.equals("mercImgSized") || name.equals("adImg")) {
			return image(s, call.param("img"));
		}
		if (!name.equals("groupList") && !name.equals("groupClass") && !name.equals("waterList")
				&& !name.equals("merchandiseDetail") && !name.equals("createOrder") && !name.equals("payFinish")
				&& !name.equals("receiverAddress") && !name.equals("updateReceiverAddress") && !name.equals("ads")) {
			return null;
		}
		JSONObject customer = s.loggedIn(call);
		if (customer == null) {
			return Store.expired();
		}
		if (name.equals("groupList")) {
			JSONObject r = goodsList(s, "tuan");
			JSONObject cobj = new JSONObject();
			cobj.put("item", s.table("shop", "classes"));
			r.put("CObj", cobj);
			return r;
		} else if (name.equals("groupClass")) {
			JSONObject r = Store.ok();
			r.put("item", s.table("shop", "classes"));
			return r;
		} else if (name.equals("waterList")) {
			return goodsList(s, "water");
		} else if (name.equals("merchandiseDetail")) {
			return detail(s, call.param("idmerc"));
		} else if (name.equals("createOrder")) {
			return createOrder(s, call, customer);
		} else if (name.equals("payFinish")) {
			return payFinish(s, call, customer);
		} else if (name.equals("receiverAddress")) {
			return addresses(s, customer.optString("idcustomer"));
		} else if (name.equals("updateReceiverAddress")) {
			return updateAddress(s, call, customer);
		}
		JSONObject r = Store.ok();
		r.put("Item", s.table("shop", "ads"));
		return r;
	}

	private static byte[] image(Store s, String img) {
		JSONObject images = s.file("shop").optJSONObject("images");
		String data = images == null || img.equals("") ? null : images.optString(img, null);
		return data == null ? null : Base64.getDecoder().decode(data);
	}

	static JSONObject goods(Store s, String idmerc) {
		return Store.find(s.table("shop", "goods"), "idmerc", idmerc);
	}

	private static JSONObject goodsList(Store s, String kind) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject g : Store.select(s.table("shop", "goods"), "kind", kind)) {
			JSONArray sell = g.getJSONArray("sell");
			int stock = 0;
			int sold = 0;
			double price = -1;
			for (int i = 0; i < sell.length(); i++) {
				JSONObject row = sell.getJSONObject(i);
				stock += row.getInt("stock");
				sold += row.getInt("sellstock");
				price = price < 0 ? row.getDouble("price") : Math.min(price, row.getDouble("price"));
			}
			JSONObject o = new JSONObject();
			String[] keys = { "idmerc", "merc", "title", "titledesc", "img", "idclass" };
			for (String k : keys) {
				o.put(k, g.optString(k));
			}
			o.put("distribute", g.getInt("distribute"));
			o.put("groupbuy", g.getInt("groupbuy"));
			o.put("limit", g.getInt("limit"));
			o.put("stocks", String.valueOf(stock));
			o.put("sellstocks", String.valueOf(sold));
			o.put("price", Math.max(price, 0));
			items.put(o);
		}
		JSONObject r = Store.ok();
		r.put("Item", items);
		return r;
	}

	/** The goods' detail: images, spec groups with their items, one sell row per full combination. */
	private static JSONObject detail(Store s, String idmerc) throws JSONException {
		JSONObject g = goods(s, idmerc);
		if (g == null) {
			return Store.fail("商品不存在");
		}
		JSONArray sell = g.getJSONArray("sell");
		int stock = 0;
		int sold = 0;
		double min = Double.MAX_VALUE, max = 0, mmin = Double.MAX_VALUE, mmax = 0;
		for (int i = 0; i < sell.length(); i++) {
			JSONObject row = sell.getJSONObject(i);
			stock += row.getInt("stock");
			sold += row.getInt("sellstock");
			min = Math.min(min, row.getDouble("price"));
			max = Math.max(max, row.getDouble("price"));
			mmin = Math.min(mmin, row.getDouble("mprice"));
			mmax = Math.max(mmax, row.getDouble("mprice"));
		}
		JSONArray specs = new JSONArray();
		StringBuilder names = new StringBuilder();
		JSONArray groups = g.getJSONArray("spec");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = new JSONObject(groups.getJSONObject(i).toString());
			names.append(i > 0 ? " " : "").append(group.getString("spec"));
			JSONArray items = group.getJSONArray("item");
			for (int k = 0; k < items.length(); k++) {
				JSONObject item = items.getJSONObject(k);
				String pair = group.getString("idspec") + "-" + item.getString("iditem");
				int has = 0;
				for (int n = 0; n < sell.length(); n++) {
					JSONObject row = sell.getJSONObject(n);
					if (("_" + row.getString("specs") + "_").contains("_" + pair + "_") && row.getInt("stock") > 0) {
						has = 1;
					}
				}
				item.put("hasStock", has);
			}
			specs.put(group);
		}
		JSONArray imgs = new JSONArray();
		JSONArray names2 = g.getJSONArray("images");
		for (int i = 0; i < names2.length(); i++) {
			imgs.put(new JSONObject().put("img", names2.getString(i)));
		}
		JSONObject r = Store.ok();
		r.put("idmerc", idmerc);
		r.put("img", imgs);
		r.put("stock", stock);
		r.put("sellstock", sold);
		r.put("specs", names.toString());
		r.put("minPrice", sell.length() == 0 ? 0 : min);
		r.put("maxPrice", max);
		r.put("minMPrice", sell.length() == 0 ? 0 : mmin);
		r.put("maxMPrice", mmax);
		r.put("spec", specs);
		r.put("sell", sell);
		return r;
	}

	/**
	 * Prices come from the goods' own sell rows, never from the app; the stock of each row goes down
	 * by the count bought. Alipay orders wait for payment ("10"), offline ones are ready to ship ("20").
	 */
	private static JSONObject createOrder(Store s, Call call, JSONObject customer) throws JSONException {
		if (!customer.optString("idcustomer").equals(call.param("idcustomer"))) {
			return Store.fail("用户信息有误");
		}
		if (call.param("receiver").equals("") || call.param("destination").equals("") || call.param("telcode").equals("")) {
			return Store.fail("请选择收货地址");
		}
		JSONArray items = call.body.optJSONArray("Item");
		if (items == null || items.length() == 0) {
			return Store.fail("订单没有商品");
		}
		JSONArray lines = new JSONArray();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		double total = 0;
		String subject = "";
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			JSONObject g = goods(s, it.optString("idmerc"));
			JSONObject row = g == null ? null : Store.find(g.getJSONArray("sell"), "specs", it.optString("specs"));
			if (row == null && g != null && it.optString("specs").equals("") && g.getJSONArray("sell").length() == 1) {
				// goods sold in one kind only are ordered without a spec (a booked delivery)
				row = g.getJSONArray("sell").getJSONObject(0);
			}
			int count = it.optInt("buyin");
			if (row == null) {
				return Store.fail("商品已下架  或  不存在");
			}
			if (count <= 0 || count > row.getInt("stock")) {
				return Store.fail("库存不足");
			}
			int limit = g.getInt("limit");
			if (limit < 0 || (limit > 0 && count > limit)) {
				return Store.fail("购买此商品已超过限购量");
			}
			JSONObject line = new JSONObject();
			line.put("idmerc", g.getString("idmerc"));
			line.put("merc", g.getString("merc"));
			line.put("title", g.getString("title"));
			line.put("nowprice", row.getDouble("price"));
			line.put("buyin", count);
			line.put("img", g.getString("img"));
			line.put("groupbuy", g.getInt("groupbuy"));
			line.put("specs", row.getString("specs"));
			line.put("specsdesc", row.getString("specsdesc"));
			lines.put(line);
			rows.add(row);
			total += row.getDouble("price") * count;
			subject = subject.equals("") ? g.getString("merc") : subject;
		}
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = rows.get(i);
			int count = lines.getJSONObject(i).getInt("buyin");
			row.put("stock", row.getInt("stock") - count);
			row.put("sellstock", row.getInt("sellstock") + count);
		}
		total = Math.round(total * 100) / 100.0;
		boolean alipay = call.body.optInt("paytype") == 1;
		JSONObject order = new JSONObject();
		order.put("orderno", s.nextId("SO"));
		order.put("idcustomer", customer.getString("idcustomer"));
		order.put("status", alipay ? "10" : "20");
		order.put("status_t", alipay ? "待付款" : "待发货");
		order.put("paytype", alipay ? 1 : 0);
		order.put("payway", alipay ? "alipay" : "offline");
		order.put("option", call.param("option"));
		order.put("receiver", call.param("receiver"));
		order.put("destination", call.param("destination"));
		order.put("telcode", call.param("telcode"));
		order.put("memo", call.param("memo"));
		order.put("total", total);
		order.put("orderdate", Store.now());
		order.put("Item", lines);
		s.table("shop", "orders").put(order);
		JSONObject r = Store.ok();
		r.put("orderno", order.getString("orderno"));
		r.put("total", total);
		if (alipay) {
			JSONObject pay = new JSONObject();
			pay.put("orderno", order.getString("orderno"));
			pay.put("order", "out_trade_no=\"" + order.getString("orderno") + "\"&subject=\"" + subject
					+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", total) + "\"");
			r.put("order", pay);
		}
		return r;
	}

	/** The app reports an Alipay payment of the caller's unpaid order: it becomes paid ("20"). */
	private static JSONObject payFinish(Store s, Call call, JSONObject customer) throws JSONException {
		JSONObject order = Store.find(s.table("shop", "orders"), "orderno", call.param("orderno"));
		if (order == null || !order.getString("idcustomer").equals(customer.getString("idcustomer"))) {
			return Store.fail("订单不存在");
		}
		if (!order.getString("status").equals("10")) {
			return Store.fail("订单不是待付款状态");
		}
		order.put("status", "20");
		order.put("status_t", "待发货");
		order.put("paydate", Store.now());
		return Store.ok();
	}

	private static final String[] ADDRESS_KEYS = { "receiver", "destination", "telcode", "mailto", "notes" };

	/** The customer's addresses, the usual one first, then the newest. */
	private static JSONObject addresses(Store s, String idcustomer) throws JSONException {
		List<JSONObject> rows = Store.select(s.table("shop", "addresses"), "idcustomer", idcustomer);
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = b.optInt("often") - a.optInt("often");
				return c != 0 ? c : b.optString("idlocation").compareTo(a.optString("idlocation"));
			}
		});
		JSONArray items = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject o = new JSONObject();
			o.put("idlocation", row.getString("idlocation"));
			for (String k : ADDRESS_KEYS) {
				o.put(k, row.optString(k));
			}
			o.put("often", row.optInt("often"));
			items.put(o);
		}
		JSONObject r = Store.ok();
		r.put("Item", items);
		return r;
	}

	/** Adds ("add") or changes ("edit") one of the caller's addresses; a usual one clears the others' mark. */
	private static JSONObject updateAddress(Store s, Call call, JSONObject customer) throws JSONException {
		String idcustomer = customer.getString("idcustomer");
		JSONArray table = s.table("shop", "addresses");
		JSONObject row;
		if (call.param("tag").equals("edit")) {
			row = Store.find(table, "idlocation", call.param("idlocation"));
			if (row == null || !row.getString("idcustomer").equals(idcustomer)) {
				return Store.fail("收货地址不存在");
			}
		} else {
			row = new JSONObject();
			row.put("idlocation", s.nextId("L"));
			row.put("idcustomer", idcustomer);
		}
		if (call.param("receiver").trim().equals("") || call.param("destination").trim().equals("")
				|| call.param("telcode").trim().equals("")) {
			return Store.fail("请填写收货人、地址和电话");
		}
		for (String k : ADDRESS_KEYS) {
			row.put(k, call.param(k).trim());
		}
		int often = call.body.optInt("often");
		row.put("often", often);
		if (often == 1) {
			for (JSONObject other : Store.select(table, "idcustomer", idcustomer)) {
				if (other != row) {
					other.put("often", 0);
				}
			}
		}
		if (!call.param("tag").equals("edit")) {
			table.put(row);
		}
		JSONObject r = Store.ok();
		r.put("idlocation", row.getString("idlocation"));
		return r;
	}
}
