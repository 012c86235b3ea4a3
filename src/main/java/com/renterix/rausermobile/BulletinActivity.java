/*
 * Holds the bulletin list in items, filled from the local table through
 * BulletinCache.loadBulletins, whose return becomes currentBulletin. onCreate shows the stored
 * list, then triggers a header refresh. onRefresh posts auth, type and currentBulletin, with the
 * reply going to the handler. Opening a row marks it read in the table before
 * BulletinDetailActivity starts with that row's fields.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterix.api.BulletinCache;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Community bulletins, newest first. They are kept in the local bulletin table; a refresh asks
 * the server only for bulletins newer than the newest one kept.
 */
public class BulletinActivity extends BaseActivity implements XListViewListener {
	/**
	 * Type sent to the server, stored with each row and passed to every load.
	 */
	static final String TYPE = "1";

	@SuppressLint("HandlerLeak")
	Handler handler = new BulletinResultHandler(this);
	UserInfo userInfo;
	/**
	 * Empty until onCreate finds a customer; stored with each bulletin and passed to every load.
	 */
	String connkey = "";
	/**
	 * Set from loadBulletins' return and sent as idbulletin on refresh; 0 before any load.
	 */
	int currentBulletin = 0;
	/**
	 * Raw list of Maps keyed by idbulletin, read, title, time and content; after it changes, the
	 * adapter is told through notifyDataSetChanged.
	 */
	ArrayList items = new ArrayList();
	BulletinListAdapter adapter;
	XListView listView;
	LinearLayout emptyView;

	/**
	 * With loading true the empty view is always hidden; with false it shows only when items is
	 * empty.
	 */
	void updateEmptyView(boolean loading) {
		if (emptyView != null) {
			if (!loading && items.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An index outside items is ignored.
	 */
	void openBulletinDetail(int index) {
		if (index < 0 || index >= items.size()) {
			return;
		}
		Map item = (Map) items.get(index);
		// read becomes 1 and is written back before the detail opens, so the table already holds
		// the mark.
		item.put("read", 1);
		new BulletinCache().updateBulletin(this, item);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(this, BulletinDetailActivity.class);
		// The cast needs a boxed Integer, as parseBulletins stores it.
		intent.putExtra("idbulletin", (Integer) item.get("idbulletin"));
		intent.putExtra("title", item.get("title").toString());
		intent.putExtra("time", item.get("time").toString());
		intent.putExtra("content", item.get("content").toString());
		startActivity(intent);
	}

	/**
	 * Stores each bulletin of the reply (a kept one keeps its read mark), then reloads the list
	 * from the table.
	 */
	void parseBulletins(String json) {
		BulletinCache cache = new BulletinCache();
		try {
			JSONArray array = new JSONObject(json).getJSONArray("Item");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Map bulletin = new HashMap();
				int idbulletin = obj.getInt("idbulletin");
				bulletin.put("idbulletin", idbulletin);
				// A bulletin not yet kept starts unread.
				bulletin.put("read", 0);
				bulletin.put("title", obj.getString("title"));
				bulletin.put("time", obj.getString("time"));
				bulletin.put("content", obj.getString("content"));
				bulletin.put("type", TYPE);
				bulletin.put("connkey", connkey);
				// Lookup is against items as loaded before this reply. A kept bulletin keeps its
				// read value and is updated, while a new one is saved; for example, kept id 5 with
				// read 1 stays read.
				Map kept = findBulletin(idbulletin);
				if (kept != null) {
					bulletin.put("read", kept.get("read"));
					cache.updateBulletin(this, bulletin);
				} else {
					cache.saveBulletin(this, bulletin);
				}
			}
		} catch (JSONException e) {
			showMessage("加载数据出错.");
		}
		// items is refilled from the table after storing, and the new currentBulletin is what the
		// next refresh sends.
		currentBulletin = cache.loadBulletins(this, TYPE, connkey, items);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Linear search by id; returns null when the id is not in items.
	 */
	private Map findBulletin(int idbulletin) {
		for (int i = 0; i < items.size(); i++) {
			Map item = (Map) items.get(i);
			if (((Integer) item.get("idbulletin")).intValue() == idbulletin) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void onRefresh(XListView view, int page, int index) {
		// Hides the empty view while the request is out.
		updateEmptyView(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("auth", LoginSession.getAuth(this));
			obj.put("echotext", "ECHO_TEXT_PLACEHOLDER");
			obj.put("type", TYPE);
			obj.put("idbulletin", currentBulletin);
		} catch (JSONException e) {
		}
		new HttpRequestTask(this, "", false, handler, ServiceUrls.bulletinUrl(this), "application/json",
				HttpRequestTask.encodeBody(obj.toString()), 0, 2).send();
	}

	@Override
	public void onLoadMore(XListView view, int page, int index) {
		// Paging is off, so a load-more only stops the footer.
		listView.stopFooterLoad();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bulletin);
		userInfo = LoginSession.getCustomer(this);
		if (userInfo != null) {
			connkey = userInfo.connkey;
		}

		View titleHost = findViewById(R.id.ra_title);
		Button back = (Button) titleHost.findViewById(R.id.ra_back);
		back.setOnClickListener(new BulletinCloseClickListener(this));
		TextView title = (TextView) titleHost.findViewById(R.id.ra_title_txt);
		title.setText("公告");

		emptyView = (LinearLayout) findViewById(R.id.bulletin_nodata_host);
		emptyView.setOnClickListener(new BulletinRefreshClickListener(this));

		listView = (XListView) findViewById(R.id.bulletin_list);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new BulletinListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BulletinItemClickListener(this));

		// The stored list shows at once, before any network reply.
		currentBulletin = new BulletinCache().loadBulletins(this, TYPE, connkey, items);
		adapter.notifyDataSetChanged();
		// The refresh then asks the server, using the currentBulletin just loaded.
		listView.triggerHeaderRefresh(0);
	}
}
