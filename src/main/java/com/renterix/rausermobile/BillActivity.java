/*
 * Lists the logged-in customer's invoice titles. onCreate starts a BillLoadTask. A refresh posts
 * the customer id and auth to the bill list service, with replies going to the handler built in
 * the constructor. loadCachedBills and saveBills both return an object holding ___tag and
 * ___error, so a reader tells a cache read (0) from a write (1). The data field backs returnBill,
 * openBillEditor and the empty view. A return from the editor with result 1 starts another
 * refresh.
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
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The customer's invoice titles, from the "bill" cache and then the server. A tap returns the
 * title with result 1; "新增" and a row's edit button open the editor.
 */
public class BillActivity extends BaseActivity implements XListViewListener {
	XListView listView;
	LinearLayout noDataLayout;
	BillListAdapter adapter;
	/**
	 * One BillItemEditClickListener, built in the constructor, for row edit clicks.
	 */
	View.OnClickListener clickListener;
	/**
	 * The last loaded bill object; its Item array is what list positions index into. While it is
	 * null, updateEmptyView treats the list as empty.
	 */
	JSONObject data;
	/**
	 * onRefresh starts no request while this is true; the constructor starts it false.
	 */
	boolean loading;

	@SuppressLint("HandlerLeak")
	Handler handler;

	public BillActivity() {
		clickListener = new BillItemEditClickListener(this);
		loading = false;
		handler = new BillResultHandler(this);
	}

	/**
	 * Copies the row's five fields into the result intent with code 1. An out-of-range index or
	 * any JSON error still finishes, only without a result.
	 */
	void returnBill(int index) {
		try {
			JSONArray items = this.data.getJSONArray("Item");
			if (items != null && index >= 0 && index < items.length()) {
				JSONObject row = items.getJSONObject(index);
				Intent intent = new Intent();
				intent.putExtra("invoice", row.getString("invoice"));
				intent.putExtra("billtitle", row.getString("billtitle"));
				intent.putExtra("billdesc", row.getString("billdesc"));
				intent.putExtra("notes", row.getString("notes"));
				intent.putExtra("often", row.getInt("often"));
				setResult(1, intent);
			}
		} catch (Exception e) {
		}
		// finish runs in every case, so a tap always closes the list.
		finish();
	}

	/**
	 * Opens UpdateBillActivity for request code 10. For tag "edit" the row's fields go along, and
	 * an out-of-range position or JSON error opens nothing. Any other tag opens an empty editor.
	 */
	void openBillEditor(int position, String tag) {
		Intent intent = new Intent();
		// SINGLE_TOP reuses the editor when it is already on top instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, UpdateBillActivity.class);
		intent.putExtra("tag", tag);
		if ("edit".equals(tag)) {
			try {
				JSONArray items = this.data.getJSONArray("Item");
				if (items != null && position < items.length()) {
					JSONObject row = items.getJSONObject(position);
					intent.putExtra("invoice", row.getString("invoice"));
					intent.putExtra("billtitle", row.getString("billtitle"));
					intent.putExtra("billdesc", row.getString("billdesc"));
					intent.putExtra("notes", row.getString("notes"));
					intent.putExtra("often", row.getInt("often"));
					startActivityForResult(intent, 10);//10:修改页面返回
				}
			} catch (Exception e) {
			}
		} else {
			startActivityForResult(intent, 10);//10:修改页面返回
		}
	}

	/**
	 * Without a logged-in customer, no request is sent. Instead it ends the header refresh, lets
	 * the empty view show, and asks the user to log in.
	 */
	private void requestBills() {
		UserInfo customer = LoginSession.getCustomer(this);
		if (customer != null) {
			// Passing true hides the empty view while the request is out.
			updateEmptyView(true);
			JSONObject body = new JSONObject();
			try {
				body.put("idcustomer", customer.idcustomer);
				body.put("auth", customer.auth);
				body.put("echotext", "ECHO_TEXT_PLACEHOLDER");
			} catch (JSONException e) {
			}
			String url = ServiceUrls.billListUrl(this);
			new HttpRequestTask(this, "", false, handler, url, "application/json",
					HttpRequestTask.encodeBody(body.toString()), 1, 2).send();
			Log.w("billList", url);
		} else {
			listView.stopHeaderRefresh();
			updateEmptyView(false);
			showToast("请先登录.");
		}
	}

	/**
	 * With showClickTip true the empty view is always hidden. With false it shows when data is
	 * null, Item is empty, or Item is missing.
	 */
	void updateEmptyView(boolean showClickTip) {
		if (noDataLayout == null) {
			return;
		}
		try {
			// For example, data {"Item": []} with false gives VISIBLE, while one row gives GONE.
			if (!showClickTip && (this.data == null || this.data.getJSONArray("Item").length() <= 0)) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	/** Runs on a worker thread: the cached titles as {Item, ___tag 0, ___error}. */
	final JSONObject loadCachedBills() {
		String msg = "";
		UserInfo customer = LoginSession.getCustomer(this);
		JSONObject result = new JSONObject();
		if (customer != null) {
			UserDatabaseHelper helper = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				JSONArray items = new JSONArray();
				// Item is attached before reading, so a failure mid-read still returns the rows
				// gathered so far.
				result.put("Item", items);
				helper = new UserDatabaseHelper(this);
				db = helper.getReadableDatabase();
				// Rows come with higher often values first; ties sort by invoice ascending.
				cursor = db.rawQuery("select * from bill where idcustomer = ? order by often desc, invoice asc",
						new String[] { customer.idcustomer });
				while (cursor.moveToNext()) {
					JSONObject item = new JSONObject();
					item.put("invoice", cursor.getString(cursor.getColumnIndex("invoice")));
					item.put("billtitle", cursor.getString(cursor.getColumnIndex("billtitle")));
					item.put("billdesc", cursor.getString(cursor.getColumnIndex("billdesc")));
					item.put("notes", cursor.getString(cursor.getColumnIndex("notes")));
					item.put("often", cursor.getInt(cursor.getColumnIndex("often")));
					items.put(item);
				}
			} catch (Exception e) {
				// An empty ___error means the read succeeded; any failure sets this message and
				// keeps any partial rows.
				msg = "加载缓存数据出错";
			} finally {
				// Cursor, database and helper are closed in that order, each guarded so one
				// failing close does not skip the rest.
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
		} else {
			// Without a customer, Item is never added; the result holds only the two tags.
			msg = "请先登录";
		}
		try {
			result.put("___tag", 0);//0:读取缓存,1:写入缓存
			result.put("___error", msg);
		} catch (Exception e) {
		}
		return result;
	}

	/** Runs on a worker thread: replaces the customer's cached titles with the reply's Item rows. */
	final JSONObject saveBills(String dataStr) {
		String msg = "";
		UserInfo customer = LoginSession.getCustomer(this);
		JSONObject result = new JSONObject();
		if (customer != null) {
			UserDatabaseHelper helper = null;
			SQLiteDatabase db = null;
			try {
				// The parsed reply becomes the result, so it keeps the server's own fields plus
				// the tags. A parse error leaves the empty object made above.
				result = new JSONObject(new JSONTokener(dataStr));
				JSONArray items = result.getJSONArray("Item");
				helper = new UserDatabaseHelper(this);
				db = helper.getWritableDatabase();
				// Deleting the customer's rows first makes the table a full replacement by the
				// reply's list; other customers' rows stay.
				db.delete("bill", "idcustomer = ?", new String[] { customer.idcustomer });
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					ContentValues values = new ContentValues();
					values.put("idcustomer", customer.idcustomer);
					values.put("invoice", item.getString("invoice"));
					values.put("billtitle", item.getString("billtitle"));
					values.put("billdesc", item.getString("billdesc"));
					values.put("notes", item.getString("notes"));
					values.put("often", item.getInt("often"));
					db.insert("bill", "", values);
				}
			} catch (Exception e) {
				// Any parse or database error only sets ___error; the tags are still added below.
				msg = "写入缓存数据出错.";
			} finally {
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
		}
		try {
			result.put("___tag", 1);//0:读取缓存,1:写入缓存
			result.put("___error", msg);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onRefresh(XListView view, int page, int index) {
		// A refresh that arrives while loading is true is ignored.
		if (!this.loading) {
			requestBills();
		}
	}

	@Override
	public void onLoadMore(XListView view, int page, int index) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//修改页面返回
		if (requestCode == 10 && resultCode == 1 && this.listView != null) {
			this.listView.triggerHeaderRefresh(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_list);
		View title = findViewById(R.id.ra_g_common_title_host);
		((Button) title.findViewById(R.id.ra_back)).setOnClickListener(new BillCloseClickListener(this));
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("发票抬头");
		Button add = (Button) title.findViewById(R.id.ra_submit);
		add.setText("新增");
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new BillAddClickListener(this));
		noDataLayout = (LinearLayout) findViewById(R.id.nodata_host);
		noDataLayout.setOnClickListener(new BillRefreshClickListener(this));

		adapter = new BillListAdapter(this, this);
		listView = (XListView) findViewById(R.id.bill_list);
		listView.setXListViewListener(this);
		// Load-more is off; the list has no paging.
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BillItemClickListener(this));
		// Starts BillLoadTask with 0 once the views exist, so its results have a list and adapter
		// to fill.
		new BillLoadTask(this).execute(Integer.valueOf(0));
	}
}
