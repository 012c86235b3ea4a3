/*
 * Lists the fees still owed for a house, one expandable group per fee code (objcode), with each
 * period as a child row. A header refresh requests the periods. handleChargeItemsResponse then
 * rebuilds groups, expands them all and resets the total. Tapping an unlocked period ticks it, and
 * selectedTotal sums the ticked ones. Submit opens ChargeCreateOrderActivity. Its result is sent
 * to the server by createOrder, and handleOrderResponse starts the payment and reloads the
 * periods.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.OnGroupScrollListener;
import com.renterix.controls.XExpandableListView;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.MoneyUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Outstanding fee periods of the selected house, grouped by fee. The ticked periods become an
 * order (through the order form) that is then paid.
 */
public class Charge_PayonActivity extends BaseChargePayActivity implements OnGroupScrollListener {

	/**
	 * Each group holds objcode, objname, curpay (the Double sum of its rows) and detail. Each
	 * detail row holds idchild, curyear, curmonth, fdelay, curpay, locked (an Integer, 0 meaning
	 * payable) and isselected.
	 */
	ArrayList<HashMap<String, Object>> groups;
	XExpandableListView listView;
	PayonExpandAdapter adapter;
	/**
	 * Replaced by the form's paytype in createOrder and read again when the order reply arrives.
	 */
	String payType = "alipay";
	/**
	 * The amount sent with the order is kept here so the same figure is passed to pay later.
	 */
	double orderAmount = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new PayonHandler(this);

	/** Sum of the ticked, unlocked periods. */
	double selectedTotal() {
		// Example: ticked unlocked rows of 12.5 and 30 plus a locked row of 8 give 42.5. The
		// locked row never counts, even if it is marked selected.
		double total = 0;
		for (HashMap<String, Object> group : groups) {
			ArrayList<HashMap<String, Object>> detail = (ArrayList<HashMap<String, Object>>) group.get("detail");
			for (HashMap<String, Object> row : detail) {
				if (Boolean.TRUE.equals(row.get("isselected")) && ((Integer) row.get("locked")) == 0) {
					total = MoneyUtil.add(total, (Double) row.get("curpay"));
				}
			}
		}
		return total;
	}

	void updateTotal() {
		TextView curpay = (TextView) findViewById(R.id.activity_charge_payon_curpay);
		// Formatted to two decimals with grouping, so 1234.5 appears as 1,234.50 when the default
		// locale uses comma grouping.
		curpay.setText("￥" + String.format("%1$,.2f", selectedTotal()) + "元");
	}

	void toggleChild(int group, int child) {
		HashMap<String, Object> row = ((ArrayList<HashMap<String, Object>>) groups.get(group).get("detail")).get(child);
		// Locked rows ignore taps, so they stay unselected and never enter the total.
		if (((Integer) row.get("locked")) != 0) {
			return;
		}
		// A missing or false flag becomes true, and true becomes false.
		row.put("isselected", !Boolean.TRUE.equals(row.get("isselected")));
		adapter.notifyDataSetChanged();
		updateTotal();
	}

	void removeChild(int group, int child) {
		HashMap<String, Object> g = groups.get(group);
		ArrayList<HashMap<String, Object>> detail = (ArrayList<HashMap<String, Object>>) g.get("detail");
		// If the group has no rows left, the whole group is removed. Otherwise its curpay is
		// recomputed from the remaining rows. For example, rows of 10 and 20 with the 10 removed
		// leave 20.
		detail.remove(child);
		if (detail.isEmpty()) {
			groups.remove(group);
		} else {
			double sum = 0;
			for (HashMap<String, Object> row : detail) {
				sum = MoneyUtil.add(sum, (Double) row.get("curpay"));
			}
			g.put("curpay", sum);
		}
		adapter.notifyDataSetChanged();
		updateTotal();
		// The empty view is refreshed because removing the last group empties the list.
		updateEmptyView(false);
	}

	void removeGroup(int group) {
		groups.remove(group);
		adapter.notifyDataSetChanged();
		updateTotal();
		updateEmptyView(false);
	}

	void updateEmptyView(boolean loading) {
		LinearLayout nodata = (LinearLayout) findViewById(R.id.activity_charge_payon_nodata_host);
		nodata.setVisibility(!loading && groups.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Opens the order form for the ticked periods; its result creates the order. */
	void startCreateOrder() {
		double total = selectedTotal();
		// A zero total means nothing payable is ticked, so no form is opened.
		if (total == 0) {
			showMessage("请选择要缴纳的费用");
			return;
		}
		Intent in = new Intent(this, ChargeCreateOrderActivity.class);
		// user must be non-null here, because its name and first phone number prefill the form.
		in.putExtra("username", user.username);
		in.putExtra("telcode", user.telcode1);
		in.putExtra("curpay", total);
		// The form's result arrives in onActivityResult with request code 1.
		startActivityForResult(in, 1);
	}

	private void createOrder(Intent form) {
		UserInfo customer = LoginSession.getCustomer(this);
		// Both the stored customer, for its auth value, and the selected user must exist.
		// Otherwise the tip is shown and nothing is sent.
		if (customer == null || user == null) {
			showNoAssetTip();
			return;
		}
		try {
			JSONArray items = new JSONArray();
			for (HashMap<String, Object> group : groups) {
				for (HashMap<String, Object> row : (ArrayList<HashMap<String, Object>>) group.get("detail")) {
					// This uses the same filter as selectedTotal, so the items sent always add up
					// to the amount field.
					if (Boolean.TRUE.equals(row.get("isselected")) && ((Integer) row.get("locked")) == 0) {
						JSONObject item = new JSONObject();
						item.put("objcode", group.get("objcode"));
						item.put("idchild", row.get("idchild"));
						item.put("curyear", row.get("curyear"));
						item.put("curmonth", row.get("curmonth"));
						item.put("curpay", row.get("curpay"));
						items.put(item);
					}
				}
			}
			// payType must be stored before the request, because handleOrderResponse reads it when
			// the reply comes back.
			payType = form.getStringExtra("paytype");
			orderAmount = selectedTotal();
			JSONObject jb = new JSONObject();
			jb.put("connkey", user.connkey);
			jb.put("idhouse", user.idhouse);
			jb.put("idusers", user.idusers);
			jb.put("username", user.username);
			jb.put("telcode", form.getStringExtra("telcode"));
			jb.put("invoice", form.getStringExtra("invoice"));
			jb.put("orderdesc", form.getStringExtra("orderdesc"));
			jb.put("paytype", payType);
			jb.put("amount", orderAmount);
			jb.put("Item", items);
			jb.put("auth", customer.auth);
			jb.put("echotext", "ECHO_TEXT_PLACEHOLDER");
			showProgress("创建订单中...");
			String url = ServiceUrls.createChargeOrderUrl(this);
			// The order is sent as a JSON body, and the reply reaches handler.
			new HttpRequestTask(this, null, false, handler, url, "application/json",
					HttpRequestTask.encodeBody(jb.toString()), 2, 2).send();
			Log.w("createChargeOrder", url);
		} catch (Exception e) {
			// A failure while building the JSON shows this message and sends no request.
			showMessage("准备订单信息发生错误");
		}
	}

	/** Pays the new order as ChargeOrderDetailActivity does, then reloads the periods. */
	void handleOrderResponse(String data) {
		try {
			JSONObject jb = new JSONObject(new JSONTokener(data));
			JSONObject order = jb.getJSONObject("order");
			String orderno = order.getString("orderno");
			String orderInfo = order.getString("order");
			// A payType of "1" only shows a message, "alipay" starts the payment, and any other
			// value does neither.
			if ("1".equals(payType)) {
				showMessage("微信支付暂时未实现");
			} else if ("alipay".equals(payType)) {
				pay(orderInfo, orderno, orderAmount, handler);
			}
		} catch (Exception e) {
			showMessage("创建订单失败.");
		}
		// The periods are reloaded after every order reply, including failed ones, so the list
		// shows the server's current state.
		listView.triggerHeaderRefresh(0);
	}

	/** Groups the periods of the reply by fee (objcode); a group's curpay is the sum of its rows. */
	void handleChargeItemsResponse(String data) {
		// The list is rebuilt from scratch, so all ticks from before the reload are lost.
		groups.clear();
		try {
			JSONArray items = new JSONObject(new JSONTokener(data)).getJSONArray("Item");
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				String objcode = it.getString("objcode");
				HashMap<String, Object> group = null;
				// At most one group exists per objcode, because a new group is added only when
				// this search finds none.
				for (HashMap<String, Object> g : groups) {
					if (objcode.equals(g.get("objcode"))) {
						group = g;
					}
				}
				if (group == null) {
					group = new HashMap<String, Object>();
					group.put("objcode", objcode);
					group.put("objname", it.getString("objname"));
					group.put("curpay", Double.valueOf(0));
					group.put("detail", new ArrayList<HashMap<String, Object>>());
					groups.add(group);
				}
				HashMap<String, Object> row = new HashMap<String, Object>();
				row.put("idchild", it.getString("idchild"));
				row.put("curyear", it.getInt("curyear"));
				row.put("curmonth", it.getInt("curmonth"));
				row.put("fdelay", it.getDouble("fdelay"));
				row.put("curpay", it.getDouble("curpay"));
				row.put("locked", it.getInt("locked"));
				// Every period starts unticked, so the total after a reload is 0.
				row.put("isselected", Boolean.FALSE);
				((ArrayList<HashMap<String, Object>>) group.get("detail")).add(row);
				// The group's curpay is a running sum, for example rows of 50 and 30 give 80.
				group.put("curpay", MoneyUtil.add((Double) group.get("curpay"), it.getDouble("curpay")));
			}
		} catch (Exception e) {
			showMessage("加载费用数据出错");
		}
		adapter.notifyDataSetChanged();
		// Every group is expanded so that all periods are visible without tapping.
		for (int i = 0; i < groups.size(); i++) {
			listView.expandGroup(i);
		}
		updateTotal();
		updateEmptyView(false);
	}

	@Override
	public void beforePay() {
		// Shows this screen's progress view; hideWaiting hides the same view.
		findViewById(R.id.activity_charge_payon_progress).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideWaiting() {
		findViewById(R.id.activity_charge_payon_progress).setVisibility(View.GONE);
	}

	public void onGroupScrollUp(XExpandableListView list, int page, int index) {
		if (!LoginSession.isLoggedIn(this) || user == null) {
			list.stopHeaderRefresh();
			updateEmptyView(false);
			showNoAssetTip();
			return;
		}
		updateEmptyView(true);
		// The house and user ids come from the launching intent.
		String url = ServiceUrls.chargeItemsUrl(this, getIntent().getStringExtra("idhouse"),
				getIntent().getStringExtra("idusers"));
		new HttpRequestTask(this, null, false, handler, url, "", null, 0, 1).send();
		Log.w("chargeItems", url);
	}

	public void onGroupScrollDown(XExpandableListView list, int page, int index) {
		list.stopFooterLoad();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed form (result 1 with data) creates an order.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			createOrder(data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_payon);
		View title = findViewById(R.id.ra_g_common_title_host);
		((Button) title.findViewById(R.id.ra_back)).setOnClickListener(new PayonFinishListener(this));
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("立即缴费");
		Button menu = (Button) title.findViewById(R.id.ra_menu);
		menu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ra_refurbishx, 0, 0, 0);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(new PayonRefreshListener(this));
		findViewById(R.id.activity_charge_payon_nodata_host).setOnClickListener(new PayonReloadListener(this));
		findViewById(R.id.activity_charge_payon_b_submit).setOnClickListener(new PayonSubmitListener(this));

		// groups must exist before updateTotal, whose selectedTotal iterates it, and before the
		// first refresh.
		groups = new ArrayList<HashMap<String, Object>>();
		adapter = new PayonExpandAdapter(this, this);
		listView = (XExpandableListView) findViewById(R.id.activity_charge_payon_list);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new PayonChildClickListener(this));
		updateTotal();
		listView.triggerHeaderRefresh(0);
	}
}
