// Stand-in for the app's backend service (which can't be had): property fees, fee orders and their
// payment, receipts, prepaid accounts and invoice titles (data: stubs/data/charge.json).
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChargeArea implements Area {

	public Object call(String name, Call call) throws Exception {
		Store s = call.store;
		if (name.equals("chargeOverview")) {
			return overview(s, call);
		} else if (name.equals("chargeItems")) {
			return items(s, call);
		} else if (name.equals("createChargeOrder")) {
			return createOrder(s, call);
		} else if (name.equals("chargeOrders")) {
			return orders(s, call);
		} else if (name.equals("orderDetail")) {
			return orderDetail(s, call);
		} else if (name.equals("updateChargePayWay")) {
			return updatePayWay(s, call);
		} else if (name.equals("cancelChargeOrder")) {
			return cancelOrder(s, call);
		} else if (name.equals("chargeOrder")) {
			return settle(s, call);
		} else if (name.equals("chargeHistory")) {
			return history(s, call);
		} else if (name.equals("account")) {
			return account(s, call);
		} else if (name.equals("billList")) {
			return billList(s, call);
		} else if (name.equals("updateBill")) {
			return updateBill(s, call);
		}
		return null;
	}

	private static JSONArray table(Store s, String key) {
		return s.table("charge", key);
	}

	private static double sum(double a, double b) {
		return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** The asset entry (users row) idusers of the logged-in customer, or null. */
	private static JSONObject owned(Store s, JSONObject customer, String idusers) {
		JSONObject u = Store.find(s.table("account", "users"), "idusers", idusers);
		if (u == null || !u.optString("idcustomer").equals(customer.optString("idcustomer"))) {
			return null;
		}
		return u;
	}

	/** The order orderno if it belongs to one of the customer's assets, else null. */
	private static JSONObject ownedOrder(Store s, JSONObject customer, String orderno) {
		JSONObject o = Store.find(table(s, "orders"), "orderno", orderno);
		if (o == null || owned(s, customer, o.optString("idusers")) == null) {
			return null;
		}
		return o;
	}

	private static boolean payable(JSONObject order) {
		String st = order.optString("orderstatus");
		return st.equals(">0") || st.equals(">1");
	}

	private static List<JSONObject> houseRows(Store s, String key, String idhouse, String idusers) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : Store.select(table(s, key), "idusers", idusers)) {
			if (r.optString("idhouse").equals(idhouse)) {
				out.add(r);
			}
		}
		return out;
	}

	/** The unpaid periods of a house, by fee, then month. */
	private static List<JSONObject> unpaid(Store s, String idhouse, String idusers) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : houseRows(s, "items", idhouse, idusers)) {
			if (!r.optBoolean("paid")) {
				out.add(r);
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = a.optString("objcode").compareTo(b.optString("objcode"));
				if (c == 0) {
					c = a.optString("idchild").compareTo(b.optString("idchild"));
				}
				if (c == 0) {
					c = (a.optInt("curyear") * 100 + a.optInt("curmonth")) - (b.optInt("curyear") * 100 + b.optInt("curmonth"));
				}
				return c;
			}
		});
		return out;
	}

	/** A period as the app reads it (all item keys). */
	private static JSONObject itemOut(JSONObject r) throws JSONException {
		JSONObject o = new JSONObject();
		int y = r.optInt("curyear");
		int m = r.optInt("curmonth");
		o.put("idhouse", r.optString("idhouse"));
		o.put("idusers", r.optString("idusers"));
		o.put("objcode", r.optString("objcode"));
		o.put("objname", r.optString("objname"));
		o.put("idchild", r.optString("idchild"));
		o.put("baseunit", r.optString("baseunit"));
		o.put("startime", String.format(Locale.US, "%04d-%02d-01", y, m));
		o.put("endtime", String.format(Locale.US, "%04d-%02d-%02d", y, m, new java.util.GregorianCalendar(y, m - 1, 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
		o.put("payyear", y);
		o.put("paymonth", m);
		o.put("curyear", y);
		o.put("curmonth", m);
		o.put("baseprice", r.optDouble("baseprice", 0));
		o.put("payon", r.optDouble("payon", 0));
		o.put("reduce", 0);
		o.put("attach", 0);
		o.put("fine", r.optDouble("fine", 0));
		o.put("payoff", r.optBoolean("paid") ? r.optDouble("curpay", 0) : 0);
		o.put("fdelay", r.optDouble("curpay", 0));
		o.put("curpay", r.optDouble("curpay", 0));
		return o;
	}

	private static String orderInfo(JSONObject order) {
		return "out_trade_no=\"" + order.optString("orderno") + "\"&subject=\"物业缴费\"&total_fee=\""
				+ money(order.optDouble("orderamount")) + "\"";
	}

	private static JSONObject orderReply(JSONObject order) throws JSONException {
		JSONObject r = Store.ok();
		JSONObject o = new JSONObject();
		o.put("orderno", order.optString("orderno"));
		o.put("order", orderInfo(order));
		r.put("order", o);
		return r;
	}

	private JSONObject overview(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		String idhouse = call.param("idhouse");
		String idusers = call.param("idusers");
		if (owned(s, c, idusers) == null) {
			return Store.fail("没有找到该资产");
		}
		double delay = 0;
		for (JSONObject r : unpaid(s, idhouse, idusers)) {
			delay = sum(delay, r.optDouble("curpay"));
		}
		double com = 0;
		double obj = 0;
		for (JSONObject a : houseRows(s, "accounts", idhouse, idusers)) {
			if (a.optString("mnytype").equals("com")) {
				com = sum(com, a.optDouble("account"));
			} else {
				obj = sum(obj, a.optDouble("account"));
			}
		}
		JSONObject r = Store.ok();
		r.put("sdelay", delay);
		r.put("sderate", s.file("charge").optDouble("sderate", 0));
		r.put("scomacc", com);
		r.put("sobjacc", obj);
		return r;
	}

	private JSONObject items(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		String idusers = call.param("idusers");
		if (owned(s, c, idusers) == null) {
			return Store.fail("没有找到该资产");
		}
		JSONArray out = new JSONArray();
		for (JSONObject r : unpaid(s, call.param("idhouse"), idusers)) {
			JSONObject o = itemOut(r);
			JSONObject order = Store.find(table(s, "orders"), "orderno", r.optString("orderno"));
			o.put("locked", order != null && payable(order) ? 1 : 0);
			out.put(o);
		}
		JSONObject r = Store.ok();
		r.put("Item", out);
		return r;
	}

	private JSONObject createOrder(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		String idhouse = call.param("idhouse");
		String idusers = call.param("idusers");
		if (owned(s, c, idusers) == null) {
			return Store.fail("没有找到该资产");
		}
		JSONArray wanted = call.body.optJSONArray("Item");
		if (wanted == null || wanted.length() == 0) {
			return Store.fail("请选择要缴纳的费用");
		}
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		double amount = 0;
		List<JSONObject> open = unpaid(s, idhouse, idusers);
		for (int i = 0; i < wanted.length(); i++) {
			JSONObject w = wanted.getJSONObject(i);
			JSONObject hit = null;
			for (JSONObject r : open) {
				if (r.optString("objcode").equals(w.optString("objcode")) && r.optString("idchild").equals(w.optString("idchild"))
						&& r.optInt("curyear") == w.optInt("curyear") && r.optInt("curmonth") == w.optInt("curmonth")) {
					hit = r;
				}
			}
			if (hit == null || chosen.contains(hit)) {
				return Store.fail("费用不存在或已缴纳");
			}
			JSONObject locker = Store.find(table(s, "orders"), "orderno", hit.optString("orderno"));
			if (locker != null && payable(locker)) {
				return Store.fail("费用正在支付中");
			}
			chosen.add(hit);
			amount = sum(amount, hit.optDouble("curpay"));
		}
		if (Math.abs(amount - call.body.optDouble("amount", -1)) > 0.001) {
			return Store.fail("缴费金额有误");
		}
		JSONObject order = new JSONObject();
		order.put("orderno", s.nextId("CO"));
		order.put("idhouse", idhouse);
		order.put("idusers", idusers);
		order.put("orderdate", Store.now());
		order.put("orderamount", amount);
		order.put("orderstatus", ">0");
		order.put("orderstatus_t", "未支付");
		order.put("orderdesc", call.param("orderdesc"));
		order.put("telcode", call.param("telcode"));
		order.put("invoice", call.param("invoice"));
		order.put("paytype", call.param("paytype"));
		order.put("idreceipt", "");
		table(s, "orders").put(order);
		for (JSONObject r : chosen) {
			r.put("orderno", order.optString("orderno"));
		}
		return orderReply(order);
	}

	private JSONObject orders(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		String idusers = call.param("idusers");
		if (owned(s, c, idusers) == null) {
			return Store.fail("没有找到该资产");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : houseRows(s, "orders", call.param("idhouse"), idusers)) {
			if (!o.optString("orderstatus").equals("--")) {
				list.add(o);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = b.optString("orderdate").compareTo(a.optString("orderdate"));
				return c != 0 ? c : b.optString("orderno").compareTo(a.optString("orderno"));
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject o : list) {
			JSONObject e = new JSONObject();
			for (String k : new String[] { "orderno", "orderdate", "orderstatus", "orderstatus_t", "orderdesc", "idreceipt", "telcode", "invoice" }) {
				e.put(k, o.optString(k));
			}
			e.put("orderamount", o.optDouble("orderamount"));
			out.put(e);
		}
		JSONObject r = Store.ok();
		r.put("Item", out);
		return r;
	}

	private JSONObject orderDetail(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		JSONObject o = ownedOrder(s, c, call.param("orderno"));
		if (o == null || !o.optString("idhouse").equals(call.param("idhouse")) || !o.optString("idusers").equals(call.param("idusers"))) {
			return Store.fail("没有找到该订单");
		}
		JSONObject r = Store.ok();
		for (String k : new String[] { "orderno", "idhouse", "idusers", "orderdate", "orderstatus", "orderstatus_t" }) {
			r.put(k, o.optString(k));
		}
		JSONArray out = new JSONArray();
		for (JSONObject it : Store.select(table(s, "items"), "orderno", o.optString("orderno"))) {
			out.put(itemOut(it));
		}
		r.put("Item", out);
		return r;
	}

	private JSONObject updatePayWay(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		JSONObject o = ownedOrder(s, c, call.param("orderno"));
		if (o == null || !payable(o)) {
			return Store.fail("订单不能支付");
		}
		if (Math.abs(o.optDouble("orderamount") - call.body.optDouble("amount", -1)) > 0.001) {
			return Store.fail("支付金额有误");
		}
		o.put("paytype", call.param("payway"));
		return orderReply(o);
	}

	private JSONObject cancelOrder(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		JSONObject o = ownedOrder(s, c, call.param("orderno"));
		if (o == null || !payable(o)) {
			return Store.fail("订单不能取消");
		}
		o.put("orderstatus", "--");
		o.put("orderstatus_t", "已取消");
		for (JSONObject it : Store.select(table(s, "items"), "orderno", o.optString("orderno"))) {
			it.put("orderno", "");
		}
		return Store.ok();
	}

	/** After a paid answer: the order is paid, its periods leave the outstanding list, a receipt is made. */
	private JSONObject settle(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		JSONObject o = ownedOrder(s, c, call.param("orderno"));
		if (o == null || !payable(o)) {
			return Store.fail("订单不能结算");
		}
		double payment = call.body.optDouble("payment", -1);
		if (Math.abs(o.optDouble("orderamount") - payment) > 0.001) {
			return Store.fail("结算金额有误");
		}
		Map<String, Double> byFee = new LinkedHashMap<String, Double>();
		for (JSONObject it : Store.select(table(s, "items"), "orderno", o.optString("orderno"))) {
			it.put("paid", true);
			Double before = byFee.get(it.optString("objname"));
			byFee.put(it.optString("objname"), sum(before == null ? 0 : before.doubleValue(), it.optDouble("curpay")));
		}
		JSONObject receipt = new JSONObject();
		receipt.put("idreceipt", s.nextId("R"));
		receipt.put("idhouse", o.optString("idhouse"));
		receipt.put("idusers", o.optString("idusers"));
		receipt.put("curday", Store.now().substring(0, 10));
		receipt.put("curpay", money(payment));
		JSONArray detail = new JSONArray();
		StringBuilder names = new StringBuilder();
		for (Map.Entry<String, Double> e : byFee.entrySet()) {
			names.append(names.length() > 0 ? "、" : "").append(e.getKey());
			JSONObject d = new JSONObject();
			d.put("objname", e.getKey());
			d.put("curpay", money(e.getValue().doubleValue()));
			detail.put(d);
		}
		receipt.put("objnames", names.toString());
		receipt.put("detailitem", detail);
		table(s, "receipts").put(receipt);
		o.put("orderstatus", "99");
		o.put("orderstatus_t", "已支付");
		o.put("idreceipt", receipt.optString("idreceipt"));
		return Store.ok();
	}

	private JSONObject history(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		String idusers = call.param("idusers");
		if (owned(s, c, idusers) == null) {
			return Store.fail("没有找到该资产");
		}
		String st = call.param("st");
		String et = call.param("et");
		JSONArray out = new JSONArray();
		for (JSONObject r : houseRows(s, "receipts", call.param("idhouse"), idusers)) {
			String ym = r.optString("curday").replace("-", "").substring(0, 6);
			if (ym.compareTo(st) >= 0 && ym.compareTo(et) <= 0) {
				out.put(r);
			}
		}
		JSONObject r = Store.ok();
		r.put("Item", out);
		return r;
	}

	private JSONObject account(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		String idusers = call.param("idusers");
		if (owned(s, c, idusers) == null) {
			return Store.fail("没有找到该资产");
		}
		JSONArray out = new JSONArray();
		for (JSONObject a : houseRows(s, "accounts", call.param("idhouse"), idusers)) {
			out.put(a);
		}
		JSONObject r = Store.ok();
		r.put("Item", out);
		return r;
	}

	private JSONObject billList(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		if (!c.optString("idcustomer").equals(call.param("idcustomer"))) {
			return Store.fail("用户信息有误");
		}
		JSONArray out = new JSONArray();
		for (JSONObject b : Store.select(table(s, "bills"), "idcustomer", c.optString("idcustomer"))) {
			out.put(b);
		}
		JSONObject r = Store.ok();
		r.put("Item", out);
		return r;
	}

	private JSONObject updateBill(Store s, Call call) throws JSONException {
		JSONObject c = s.loggedIn(call);
		if (c == null) {
			return Store.expired();
		}
		if (!c.optString("idcustomer").equals(call.param("idcustomer"))) {
			return Store.fail("用户信息有误");
		}
		String invoice = call.param("invoice");
		String title = call.param("billtitle");
		if (title.equals("")) {
			return Store.fail("请填写发票抬头");
		}
		JSONObject row = null;
		JSONObject same = null;
		for (JSONObject b : Store.select(table(s, "bills"), "idcustomer", c.optString("idcustomer"))) {
			if (b.optString("invoice").equals(call.param("oldinvoice")) && b.optString("billtitle").equals(call.param("oldbilltitle"))) {
				row = b;
			}
			if (b.optString("invoice").equals(invoice) && b.optString("billtitle").equals(title)) {
				same = b;
			}
		}
		boolean edit = call.param("tag").equals("edit");
		if (edit && row == null) {
			return Store.fail("没有找到该发票抬头");
		}
		if (same != null && (!edit || same != row)) {
			return Store.fail("该发票抬头已存在");
		}
		if (!edit) {
			row = new JSONObject();
			row.put("idcustomer", c.optString("idcustomer"));
			table(s, "bills").put(row);
		}
		row.put("invoice", invoice);
		row.put("billtitle", title);
		row.put("billdesc", call.param("billdesc"));
		row.put("notes", call.param("notes"));
		row.put("often", call.body.optInt("often", 0));
		return Store.ok();
	}
}
