// Stand-in for the app's backend service (which can't be had): my orders (the shop's orders, kept by
// ShopArea in the "shop" data) by status, one order, paying, cancelling, confirming receipt and
// reviewing the goods; the weather of a city and the nearby hub's web page (data: stubs/data/orders.json).
package stubserver;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrdersArea implements Area {

	public Object call(String name, Call call) throws Exception {
		Store s = call.store;
		if (name.equals("webPage")) {
			return s.file("orders").optString("page");
		}
		if (!name.equals("myOrders") && !name.equals("orderInfo") && !name.equals("orderPay")
				&& !name.equals("cancelOrder") && !name.equals("confirmOrder") && !name.equals("commentMerc")
				&& !name.equals("weather")) {
			return null;
		}
		JSONObject customer = s.loggedIn(call);
		if (customer == null) {
			return Store.expired();
		}
		if (name.equals("weather")) {
			return weather(s, call.param("city"));
		}
		String idcustomer = customer.getString("idcustomer");
		if (name.equals("myOrders")) {
			if (!call.param("idcustomer").equals(idcustomer)) {
				return Store.fail("用户信息有误");
			}
			JSONArray orders = s.table("shop", "orders");
			JSONArray items = new JSONArray();
			for (int i = orders.length() - 1; i >= 0; i--) {
				JSONObject o = orders.getJSONObject(i);
				if (o.getString("idcustomer").equals(idcustomer)) {
					items.put(new JSONObject(o.toString()));
				}
			}
			JSONObject r = Store.ok();
			r.put("Item", items);
			return r;
		}
		JSONObject order = Store.find(s.table("shop", "orders"), "orderno", call.param("orderno"));
		if (order == null || !order.getString("idcustomer").equals(idcustomer)) {
			return Store.fail("订单不存在");
		}
		String status = order.getString("status");
		if (name.equals("orderInfo")) {
			JSONObject r = new JSONObject(order.toString());
			JSONObject env = Store.ok();
			r.put("State", env.get("State"));
			r.put("Result", env.get("Result"));
			r.put("StateInfo", env.get("StateInfo"));
			return r;
		} else if (name.equals("orderPay")) {
			if (!status.equals("10")) {
				return Store.fail("订单不是待付款状态");
			}
			order.put("paytype", 1);
			order.put("payway", "alipay");
			JSONObject pay = new JSONObject();
			pay.put("orderno", order.getString("orderno"));
			pay.put("order", "out_trade_no=\"" + order.getString("orderno") + "\"&subject=\""
					+ order.getJSONArray("Item").getJSONObject(0).getString("merc") + "\"&total_fee=\""
					+ String.format(Locale.US, "%.2f", order.getDouble("total")) + "\"");
			JSONObject r = Store.ok();
			r.put("order", pay);
			return r;
		} else if (name.equals("cancelOrder")) {
			if (!status.equals("10") && !status.equals("20")) {
				return Store.fail("订单已发货，不能取消");
			}
			restock(s, order);
			setStatus(order, "30", "已取消");
			return Store.ok();
		} else if (name.equals("confirmOrder")) {
			if (!status.equals("21")) {
				return Store.fail("订单还未发货");
			}
			setStatus(order, "40", "已完成");
			order.put("donedate", Store.now());
			return Store.ok();
		}
		return review(s, call, order, idcustomer);
	}

	private static void setStatus(JSONObject order, String status, String text) throws JSONException {
		order.put("status", status);
		order.put("status_t", text);
	}

	/** A cancelled order gives its goods back to the sell rows they were taken from, or frees its storage unit. */
	private static void restock(Store s, JSONObject order) throws JSONException {
		JSONArray lines = order.getJSONArray("Item");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject g = ShopArea.goods(s, line.getString("idmerc"));
			JSONObject row = g == null ? null : Store.find(g.getJSONArray("sell"), "specs", line.getString("specs"));
			if (row != null) {
				row.put("stock", row.getInt("stock") + line.getInt("buyin"));
				row.put("sellstock", row.getInt("sellstock") - line.getInt("buyin"));
			} else if (g == null) {
				// a storage rental: the unit is free again
				JSONObject area = Store.find(s.table("storage", "areas"), "idmerc", line.getString("idmerc"));
				JSONObject unit = area == null ? null : Store.find(area.getJSONArray("sell"), "specs", line.getString("specs"));
				if (unit != null) {
					unit.put("status", "1");
					unit.put("rentperiod", "");
				}
			}
		}
	}

	/**
	 * How an order becomes shipped is the shop's own business (no app call does it): the shop ships a
	 * paid or offline order ("20"). False when the order is not ready to ship.
	 */
	public static boolean ship(Store s, String orderno) throws JSONException {
		synchronized (s) {
			JSONObject order = Store.find(s.table("shop", "orders"), "orderno", orderno);
			if (order == null || !order.getString("status").equals("20")) {
				return false;
			}
			setStatus(order, "21", "已发货");
			order.put("shipdate", Store.now());
			return true;
		}
	}

	/** A review of goods of a received order, kept once per order and goods. */
	private static JSONObject review(Store s, Call call, JSONObject order, String idcustomer) throws JSONException {
		if (!order.getString("status").equals("40")) {
			return Store.fail("确认收货后才能评价");
		}
		String idmerc = call.param("idmerc");
		if (Store.find(order.getJSONArray("Item"), "idmerc", idmerc) == null) {
			return Store.fail("订单中没有该商品");
		}
		int appreciate = call.body.optInt("appreciate");
		if (appreciate < 10 || appreciate > 100) {
			return Store.fail("请打分");
		}
		if (call.param("comment").trim().equals("")) {
			return Store.fail("请填写内容");
		}
		JSONArray reviews = s.table("orders", "reviews");
		for (JSONObject r : Store.select(reviews, "orderno", order.getString("orderno"))) {
			if (r.getString("idmerc").equals(idmerc)) {
				return Store.fail("已评价过该商品");
			}
		}
		JSONObject r = new JSONObject();
		r.put("orderno", order.getString("orderno"));
		r.put("idmerc", idmerc);
		r.put("idcustomer", idcustomer);
		r.put("appreciate", appreciate);
		r.put("comment", call.param("comment").trim());
		r.put("curdate", Store.now());
		reviews.put(r);
		order.put("status_t", "已评价");
		return Store.ok();
	}

	private static JSONObject weather(Store s, String city) throws JSONException {
		JSONObject w = Store.find(s.table("orders", "weather"), "city", city);
		if (w == null) {
			return Store.fail("暂无该城市的天气");
		}
		JSONObject r = Store.ok();
		String[] keys = { "city", "weather", "temp", "wind" };
		for (String k : keys) {
			r.put(k, w.getString(k));
		}
		return r;
	}
}
