/*
 * Lists receipts for a month range, each expandable into its fee rows. onCreate sets the range to
 * last month through this month and triggers a header refresh. The refresh sends the request
 * through onGroupScrollUp. ChargeHistoryHandler passes the reply to parseHistory, which rebuilds
 * groups for the adapter. The title button opens the month picker. A result from it replaces st
 * and et and refreshes again.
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
import com.renterix.controls.XDateByYYYYMMToDouble;
import com.renterix.controls.XExpandableListView;
import com.renterix.util.HttpRequestTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receipts of the selected house for a month range (st..et, yyyyMM), each expandable into its
 * fees. The title button picks the range.
 */
public class Charge_HistoryActivity extends BaseActivity implements OnGroupScrollListener {

	/**
	 * Each group holds idreceipt, curday, curpay, objnames and detailitem. detailitem is a list of
	 * rows with objname and curpay, all kept as strings.
	 */
	ArrayList<HashMap<String, Object>> groups = new ArrayList<HashMap<String, Object>>();
	XExpandableListView historyList;
	ChargeHistoryAdapter adapter;
	/**
	 * st and et are yyyyMM strings. They are shown in the subtitle as "st-et" and sent unchanged
	 * in the request URL.
	 */
	String st;
	String et;

	@SuppressLint("HandlerLeak")
	Handler handler = new ChargeHistoryHandler(this);

	void parseHistory(String data) {
		// Parsing starts from an empty list. If the reply fails partway, the groups parsed before
		// the failure are still shown.
		groups.clear();
		try {
			JSONArray items = new JSONObject(new JSONTokener(data)).getJSONArray("Item");
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				HashMap<String, Object> group = new HashMap<String, Object>();
				group.put("idreceipt", it.getString("idreceipt"));
				group.put("curday", it.getString("curday"));
				group.put("curpay", it.getString("curpay"));
				group.put("objnames", it.getString("objnames"));
				ArrayList<HashMap<String, Object>> detail = new ArrayList<HashMap<String, Object>>();
				JSONArray rows = it.getJSONArray("detailitem");
				for (int j = 0; j < rows.length(); j++) {
					HashMap<String, Object> row = new HashMap<String, Object>();
					row.put("objname", rows.getJSONObject(j).getString("objname"));
					row.put("curpay", rows.getJSONObject(j).getString("curpay"));
					detail.add(row);
				}
				group.put("detailitem", detail);
				groups.add(group);
			}
		} catch (Exception e) {
			showMessage("加载账单历史出错");
		}
		// Runs even after a parse error, so the list never shows groups that were removed.
		adapter.notifyDataSetChanged();
	}

	void updateEmptyView(boolean loading) {
		LinearLayout nodata = (LinearLayout) findViewById(R.id.activity_charge_history_nodata_host);
		// Shown only when loading has finished with no receipts.
		nodata.setVisibility(!loading && groups.isEmpty() ? View.VISIBLE : View.GONE);
	}

	void openDatePicker() {
		Intent in = new Intent(this, XDateByYYYYMMToDouble.class);
		// The current range is passed in so the picker opens on it.
		in.putExtra("st", st);
		in.putExtra("et", et);
		startActivityForResult(in, 1);
	}

	private void showRange() {
		((TextView) findViewById(R.id.ra_title_sub_txt)).setText(st + "-" + et);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 with data is required. Any other result leaves the range unchanged.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			st = data.getStringExtra("st");
			et = data.getStringExtra("et");
			showRange();
			historyList.triggerHeaderRefresh(0);
		}
	}

	public void onGroupScrollUp(XExpandableListView list, int page, int index) {
		if (!LoginSession.isLoggedIn(this) || user == null) {
			list.stopHeaderRefresh();
			updateEmptyView(false);
			showNoAssetTip();
			return;
		}
		updateEmptyView(true);
		// The house and user ids come from the launching intent, not from the selected user.
		String url = ServiceUrls.chargeHistoryUrl(this, getIntent().getStringExtra("idhouse"),
				getIntent().getStringExtra("idusers"), st, et);
		new HttpRequestTask(this, null, false, handler, url, "", null, 10, 1).send();
		Log.w("chargeHistory", url);
	}

	public void onGroupScrollDown(XExpandableListView list, int page, int index) {
		// Paging is disabled, so scrolling down only ends the footer animation.
		list.stopFooterLoad();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_history);
		View title = findViewById(R.id.ra_g_common_title_host);
		((Button) title.findViewById(R.id.ra_back)).setOnClickListener(new ChargeHistoryFinishListener(this));
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("账单历史");
		title.findViewById(R.id.ra_title_sub_txt).setVisibility(View.VISIBLE);
		Button menu = (Button) title.findViewById(R.id.ra_menu);
		menu.setText("日期");
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(new ChargeHistoryDateListener(this));
		findViewById(R.id.activity_charge_history_nodata_host).setOnClickListener(new ChargeHistoryReloadListener(this));

		// Last month to this month, as the month-range picker defaults.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMM", Locale.US);
		Calendar cal = Calendar.getInstance();
		et = f.format(cal.getTime());
		// Calendar.add rolls the year back, so in January st falls in December of the previous
		// year.
		cal.add(Calendar.MONTH, -1);
		st = f.format(cal.getTime());
		showRange();

		// The adapter and listener are set before triggerHeaderRefresh, which starts the first
		// request.
		adapter = new ChargeHistoryAdapter(this, this);
		historyList = (XExpandableListView) findViewById(R.id.activity_charge_history_list);
		historyList.setPullLoadEnable(false);
		historyList.setXListViewListener(this);
		historyList.setAdapter(adapter);
		historyList.setOnGroupClickListener(new ChargeHistoryGroupClickListener(this));
		historyList.triggerHeaderRefresh(0);
	}
}
