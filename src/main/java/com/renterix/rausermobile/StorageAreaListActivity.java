/*
 * Lists the storage areas available to the logged-in customer. onRefresh posts the customer's
 * connkey and auth with handler as the receiver. parseAreaList keeps only "idmerc" and "merc" from
 * each "Item" entry, and a row click passes both to StorageActivity as extras.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 储藏室: the storage areas of the project. A row opens the area's units.
 */
public class StorageAreaListActivity extends BaseActivity implements XListViewListener {
	XListView listView;
	/**
	 * One map per area holding only the "idmerc" and "merc" strings.
	 */
	List items = new ArrayList();
	StorageAreaAdapter adapter;

	@SuppressLint("HandlerLeak")
	Handler handler = new StorageAreaHandler(this);

	final void parseAreaList(String json) {
		// Cleared before parsing, so after a failure the list holds only the areas read before the
		// error.
		items.clear();
		try {
			JSONArray array = new JSONObject(json).getJSONArray("Item");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Map map = new HashMap();
				map.put("idmerc", o.getString("idmerc"));
				map.put("merc", o.getString("merc"));
				items.add(map);
			}
		} catch (Exception ex) {
			showMessage("加载数据出错.");
		}
		// There is no no-data view on this screen, so an empty reply just shows an empty list.
		adapter.notifyDataSetChanged();
	}

	void openStorage(int index) {
		// Out-of-range indices are ignored, which also covers a click arriving while the list is
		// being refilled.
		if (index < 0 || index >= items.size()) {
			return;
		}
		Map map = (Map) items.get(index);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, StorageActivity.class);
		intent.putExtra("idmerc", map.get("idmerc").toString());
		intent.putExtra("merc", map.get("merc").toString());
		startActivity(intent);
	}

	@Override
	public void onRefresh(XListView xListView, int page, int index) {
		UserInfo userInfo = LoginSession.getCustomer(this);
		if (userInfo == null) {
			// No request is sent without a login, so the pull indicator is stopped here.
			listView.stopHeaderRefresh();
			showToast("请先登录.");
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("connkey", userInfo.connkey);
			body.put("auth", userInfo.auth);
			body.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		} catch (Exception ex) {
			listView.stopHeaderRefresh();
			return;
		}
		new HttpRequestTask(this, "", false, handler, ServiceUrls.storageAreaUrl(this), "application/json",
				HttpRequestTask.encodeBody(body.toString()), 1, 2).send();
	}

	@Override
	public void onLoadMore(XListView xListView, int page, int index) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_area_list);
		View titleHost = findViewById(R.id.ra_g_common_title_host);
		((TextView) titleHost.findViewById(R.id.ra_title_txt)).setText("储藏室");
		((Button) titleHost.findViewById(R.id.ra_back)).setOnClickListener(new StorageAreaCloseClickListener(this));
		adapter = new StorageAreaAdapter(this, this);
		listView = (XListView) findViewById(R.id.storage_area_list);
		// Loading more is disabled, so the whole area list comes in a single refresh.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new StorageAreaItemClickListener(this));
		listView.triggerHeaderRefresh(0);
	}
}
