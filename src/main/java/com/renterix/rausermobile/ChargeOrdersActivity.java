/*
 * Shows the fee orders of the logged-in user's selected house. The list is first built from the
 * local "orders" table, then a header refresh requests the server's list. saveOrders rewrites that
 * table from the reply, and reloadOrders rebuilds the list from it. Tapping a row opens
 * ChargeOrderDetailActivity for that order. When it returns result 1, the list refreshes again.
 * The orders list, the adapter and the empty view all read the same state.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.api.UserDatabaseHelper;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The selected house's fee orders, read from the "orders" cache and refreshed from the server on
 * pull. A tap opens the order's detail.
 */
public class ChargeOrdersActivity extends BaseActivity implements XListViewListener {

	/**
	 * Holds one Map per order with keys orderno, orderdate, orderamount (a Double), orderstatus,
	 * orderstatus_t and orderdesc, in the order given by reloadOrders.
	 */
	ArrayList orders = new ArrayList();
	XListView orderList;
	ChargeOrdersAdapter adapter;

	/**
	 * Receives the replies of the HTTP requests sent from onRefresh.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ChargeOrdersHandler(this);

	/** Replaces the cached orders of the selected house with the reply's Item rows. */
	void saveOrders(String data) {
		// Without a selected user there is no key to file the rows under, so the cache is left
		// alone.
		if (user == null) {
			return;
		}
		UserDatabaseHelper helper = null;
		SQLiteDatabase db = null;
		try {
			// The reply is parsed before anything is deleted, so a reply that is not valid JSON or
			// has no Item array throws here and the old cache survives.
			JSONArray items = new JSONObject(new JSONTokener(data)).getJSONArray("Item");
			helper = new UserDatabaseHelper(this);
			db = helper.getWritableDatabase();
			// Only rows with this user's connkey, idhouse and idusers are deleted, so other houses
			// and accounts keep their cached orders.
			db.delete("orders", "connkey = ? and idhouse = ? and idusers = ?",
					new String[] { user.connkey, user.idhouse, user.idusers });
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put("connkey", user.connkey);
				cv.put("idhouse", user.idhouse);
				cv.put("idusers", user.idusers);
				cv.put("orderno", it.getString("orderno"));
				cv.put("orderdate", it.getString("orderdate"));
				cv.put("orderamount", it.getDouble("orderamount"));
				cv.put("orderstatus", it.getString("orderstatus"));
				cv.put("orderstatus_t", it.getString("orderstatus_t"));
				cv.put("orderdesc", it.getString("orderdesc"));
				db.insert("orders", "", cv);
			}
		} catch (Exception e) {
			// A missing field in any item also lands here, after the delete and any earlier
			// inserts have already run.
			showMessage("写入缓存数据出错.");
		}
		// The database is closed before its helper; each close swallows its own exception so one
		// failure cannot skip the other.
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
		if (helper != null) {
			try {
				helper.close();
			} catch (Exception e) {
			}
		}
	}

	/** Rebuilds the list from the cache, newest first. */
	void reloadOrders() {
		// Clearing first means that with no user, or on a read error, the list shows only what was
		// read before the failure.
		orders.clear();
		if (user != null) {
			UserDatabaseHelper helper = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				helper = new UserDatabaseHelper(this);
				db = helper.getReadableDatabase();
				// Orders with the same orderdate are ordered by orderno, also descending, so the
				// order is stable between reloads.
				cursor = db.rawQuery("select * from orders where connkey = ? and idhouse = ? and idusers = ? order by orderdate desc, orderno desc",
						new String[] { user.connkey, user.idhouse, user.idusers });
				while (cursor.moveToNext()) {
					Map item = new HashMap();
					item.put("orderno", cursor.getString(cursor.getColumnIndex("orderno")));
					item.put("orderdate", cursor.getString(cursor.getColumnIndex("orderdate")));
					item.put("orderamount", cursor.getDouble(cursor.getColumnIndex("orderamount")));
					item.put("orderstatus", cursor.getString(cursor.getColumnIndex("orderstatus")));
					item.put("orderstatus_t", cursor.getString(cursor.getColumnIndex("orderstatus_t")));
					item.put("orderdesc", cursor.getString(cursor.getColumnIndex("orderdesc")));
					orders.add(item);
				}
			} catch (Exception e) {
				showMessage("加载缓存数据出错");
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
				}
			}
			if (helper != null) {
				try {
					helper.close();
				} catch (Exception e) {
				}
			}
		}
		// Runs in every case, so the adapter always matches the list, even when it is empty.
		adapter.notifyDataSetChanged();
	}

	void updateEmptyView(boolean loading) {
		LinearLayout nodata = (LinearLayout) findViewById(R.id.activity_charge_orders_nodata_host);
		// The empty view appears only after loading has finished with no orders. For example,
		// updateEmptyView(true) always hides it.
		nodata.setVisibility(!loading && orders.isEmpty() ? View.VISIBLE : View.GONE);
	}

	void openOrderDetail(int index) {
		// Indexes at or past the end are ignored, which covers a tap on a row beyond the data.
		if (index >= orders.size()) {
			return;
		}
		Map item = (Map) orders.get(index);
		Intent in = new Intent(this, ChargeOrderDetailActivity.class);
		in.putExtra("orderdate", (String) item.get("orderdate"));
		in.putExtra("orderno", (String) item.get("orderno"));
		in.putExtra("orderstatus", (String) item.get("orderstatus"));
		in.putExtra("orderstatus_t", (String) item.get("orderstatus_t"));
		in.putExtra("orderdesc", (String) item.get("orderdesc"));
		// orderamount was stored as a Double by reloadOrders, so it is unboxed here rather than
		// cast to String like the other extras.
		in.putExtra("orderamount", ((Double) item.get("orderamount")).doubleValue());
		// Request code 1 is matched in onActivityResult.
		startActivityForResult(in, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the detail screen triggers a reload. The header refresh calls
		// onRefresh, which fetches from the server again.
		if (requestCode == 1 && resultCode == 1) {
			orderList.triggerHeaderRefresh(0);
		}
	}

	public void onRefresh(XListView view, int page, int index) {
		// With no login or no selected house, the pull spinner is stopped, the empty view is shown
		// and no request is sent.
		if (!LoginSession.isLoggedIn(this) || user == null) {
			view.stopHeaderRefresh();
			updateEmptyView(false);
			showNoAssetTip();
			return;
		}
		updateEmptyView(true);
		String url = ServiceUrls.chargeOrdersUrl(this, user.idhouse, user.idusers);
		// The reply goes to handler.
		new HttpRequestTask(this, null, false, handler, url, "", null, 1, 1).send();
		Log.w("chargeOrders", url);
	}

	/**
	 * Paging is switched off in onCreate, so a load-more only stops the footer animation.
	 */
	public void onLoadMore(XListView view, int page, int index) {
		view.stopFooterLoad();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_orders);
		View title = findViewById(R.id.ra_g_common_title_host);
		((Button) title.findViewById(R.id.ra_back)).setOnClickListener(new ChargeOrdersFinishListener(this));
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("我的账单");
		Button menu = (Button) title.findViewById(R.id.ra_menu);
		menu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ra_refurbishx, 0, 0, 0);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(new ChargeOrdersRefreshListener(this));
		findViewById(R.id.activity_charge_orders_nodata_host).setOnClickListener(new ChargeOrdersRefreshListener(this));

		// The adapter must exist before reloadOrders, which calls its notifyDataSetChanged.
		adapter = new ChargeOrdersAdapter(this, this);
		orderList = (XListView) findViewById(R.id.activity_charge_orders_list);
		orderList.setPullLoadEnable(false);
		orderList.setXListViewListener(this);
		orderList.setAdapter(adapter);
		orderList.setOnItemClickListener(new ChargeOrdersItemClickListener(this));
		// The cached orders show at once, and the triggered refresh then replaces them with the
		// server's list.
		reloadOrders();
		orderList.triggerHeaderRefresh(0);
	}
}
