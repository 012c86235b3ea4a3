/*
 * Loads the customer's orders from the order service and shows those matching the selected tab. A
 * pull on the list header, also triggered once from onCreate, posts the customer id and auth to
 * the orders URL as request 1, and the reply goes to OrderActivityHandler. onOrdersReceived parses
 * a reply into orders, and filterOrder rebuilds filteredOrders from orders for one tab, optionally
 * refreshing and expanding the list. Tab state lives in currentTab and in the tab views' selected
 * flags, which selectTab keeps in step.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.OnGroupScrollListener;
import com.renterix.controls.XExpandableListView;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的订单: the customer's shop orders, one group per order with its goods as children, filtered by
 * the tabs 全部 / 待处理 (unpaid "10", paid "20") / 已发货 ("21") / 已完成 ("40").
 */
public class MyOrderActivity extends BaseActivity implements OnGroupScrollListener {

	XExpandableListView listView;
	OrderExpandableAdapter adapter;
	JSONArray orders = new JSONArray();
	JSONObject filteredOrders;
	JSONObject orderJson;
	int currentTab = 0;
	TextView[] tabs;

	@SuppressLint("HandlerLeak")
	Handler handler = new OrderActivityHandler(this);

	/**
	 * Replaces the whole list. A reply that fails to parse or lacks "Item" leaves an empty array,
	 * so later filtering still has something to iterate.
	 */
	void onOrdersReceived(String data) {
		try {
			orders = new JSONObject(new JSONTokener(data)).getJSONArray("Item");
		} catch (Exception e) {
			orders = new JSONArray();
			showMessage("加载订单出错.");
		}
	}

	/** Whether an order in this status shows under the tab; cancelled ("30") ones only under 全部. */
	static boolean inTab(String status, int tab) {
		// Tab 0 and any unknown tab number fall to default and show every order.
		switch (tab) {
			case 1:
				return "10".equals(status) || "20".equals(status);
			case 2:
				return "21".equals(status);
			case 3:
				return "40".equals(status);
			default:
				return true;
		}
	}

	/**
	 * Rebuilds the filter from scratch on each call. Example: statuses "10", "21", "20", "40" with
	 * tab 1 keep the first and third orders in their original order. Entries that are not objects
	 * are skipped.
	 */
	void filterOrder(int tab, boolean refresh) {
		JSONArray items = new JSONArray();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.optJSONObject(i);
			if (o != null && inTab(o.optString("status"), tab)) {
				items.put(o);
			}
		}
		// A fresh object on each call, so the previous filter is replaced, not edited in place.
		filteredOrders = new JSONObject();
		try {
			filteredOrders.put("Item", items);
		} catch (Exception e) {
		}
		// Refreshing expands every group so each order's goods show without a tap. onCreate passes
		// false because orders is still empty there, and the call only seeds filteredOrders.
		if (refresh) {
			adapter.notifyDataSetChanged();
			for (int i = 0; i < items.length(); i++) {
				listView.expandGroup(i);
			}
		}
	}

	void selectTab(int tab) {
		for (int i = 0; i < tabs.length; i++) {
			// Exactly one tab ends up selected when tab is 0–3; any other number deselects all of
			// them.
			tabs[i].setSelected(i == tab);
		}
	}

	/** The refresh button is off while a reload runs. */
	void initTitleSection(boolean loading) {
		findViewById(R.id.ra_g_common_title_host).findViewById(R.id.ra_menu).setEnabled(!loading);
	}

	void openOrderDetail(String orderno) {
		Intent intent = new Intent();
		// SINGLE_TOP reuses a detail screen that is already on top instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("orderno", orderno);
		intent.setClass(this, MyOrderDetailActivity.class);
		startActivity(intent);
	}

	void SetPictureImage(String idmerc, String img, String size, ImageView imgView) {
		UserInfo userInfo = LoginSession.getCustomer(this);
		// When the name is empty or nobody is logged in, the view is left untouched.
		if (img != null && !img.equals("") && userInfo != null) {
			String url = ServiceUrls.mercImgSizedUrl(this, idmerc, img, userInfo.connkey, size);
			ImageLoader.getInstance().displayImage(url, imgView, new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.accept_img_loading)
					.showImageOnFail(R.drawable.accept_img_failure)
					.cacheInMemory(true).cacheOnDisc(true).build());
		}
	}

	public void onGroupScrollUp(XExpandableListView list, int page, int index) {
		UserInfo userInfo = LoginSession.getCustomer(this);
		// Without a login no request is sent, so the header spinner is stopped and the refresh
		// button re-enabled here.
		if (userInfo == null) {
			list.stopHeaderRefresh();
			initTitleSection(false);
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("idcustomer", userInfo.idcustomer);
			body.put("auth", userInfo.auth);
			body.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		} catch (Exception e) {
			// A body that can't be built also stops the spinner, but leaves the refresh button as
			// it was.
			list.stopHeaderRefresh();
			return;
		}
		// Request code 1 marks this reply for the handler.
		new HttpRequestTask(this, "", false, handler, ServiceUrls.myOrdersUrl(this), "application/json",
				HttpRequestTask.encodeBody(body.toString()), 1, 2).send();
	}

	public void onGroupScrollDown(XExpandableListView list, int page, int index) {
		// Paging down is not supported: pull-load is disabled in onCreate, and any footer load
		// ends at once.
		list.stopFooterLoad();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		View title = findViewById(R.id.ra_g_common_title_host);
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("我的订单");
		((Button) title.findViewById(R.id.ra_back)).setOnClickListener(new OrderBackClickListener(this));
		Button refresh = (Button) title.findViewById(R.id.ra_menu);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new OrderRefreshListener(this));

		tabs = new TextView[] { (TextView) findViewById(R.id.tab_all), (TextView) findViewById(R.id.tab_pending),
				(TextView) findViewById(R.id.tab_shipped), (TextView) findViewById(R.id.tab_done) };
		tabs[0].setOnClickListener(new OrderFilterAllListener(this));
		tabs[1].setOnClickListener(new OrderFilterPendingListener(this));
		tabs[2].setOnClickListener(new OrderFilterShippedListener(this));
		tabs[3].setOnClickListener(new OrderFilterDoneListener(this));
		selectTab(currentTab);

		adapter = new OrderExpandableAdapter(this);
		listView = (XExpandableListView) findViewById(R.id.order_list);
		listView.setGroupIndicator(null);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new OrderGroupClickListener(this));
		listView.setOnChildClickListener(new OrderChildClickListener(this));
		// Runs before any reply arrives, so filteredOrders holds an empty Item list from the
		// start.
		filterOrder(currentTab, false);
		// The refresh button is disabled before the automatic first load starts.
		initTitleSection(true);
		listView.triggerHeaderRefresh(0);
	}
}
