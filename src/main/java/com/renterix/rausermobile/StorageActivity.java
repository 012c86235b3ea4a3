/*
 * Lists the storage units of one area, identified by the "idmerc" extra. onRefresh posts the area
 * id and the customer's auth with handler as the receiver. parseSellList refills items with one
 * string map per "sell" entry for StorageAdapter to show. A chosen unit opens either the order
 * screen or the photo screen, and returning from the order screen (request 1) reloads the list.
 * customer is read again on every refresh and supplies the connkey that loadImage needs.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The units of one storage area ("idmerc", "merc" extras). A free unit opens the order screen,
 * its picture the unit's photos.
 */
public class StorageActivity extends BaseActivity implements XListViewListener {
	XListView listView;
	LinearLayout noDataHost;
	/**
	 * Raw list of maps with string keys and values, shared with StorageAdapter and indexed by row
	 * position.
	 */
	List items = new ArrayList();
	String mercId;
	StorageAdapter adapter;
	/**
	 * Set in onCreate and refreshed in onRefresh; while it is null, loadImage requests nothing.
	 */
	UserInfo customer;

	@SuppressLint("HandlerLeak")
	Handler handler = new StorageHandler(this);

	void loadImage(String idmerc, String img, String size, ImageView view) {
		// Without an image name or a customer, nothing is requested, so the view keeps whatever it
		// showed before.
		if (img != null && !img.equals("") && customer != null) {
			// Images are cached both in memory and on disk, unlike the memory-only ad images.
			ImageLoader.getInstance().displayImage(ServiceUrls.mercImgSizedUrl(this, idmerc, img, customer.connkey, size),
					view, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.accept_img_loading)
							.showImageOnFail(R.drawable.accept_img_failure).cacheInMemory(true).cacheOnDisc(true).build());
		}
	}

	/**
	 * The no-data view appears only after loading has finished with an empty list. During a
	 * refresh (true) it is always hidden; after parseSellList (false) with 0 items it is shown.
	 */
	void setNoDataVisible(boolean loading) {
		if (!loading && items.size() <= 0) {
			noDataHost.setVisibility(View.VISIBLE);
		} else {
			noDataHost.setVisibility(View.GONE);
		}
	}

	final void parseSellList(String json) {
		// Cleared first, so a failed parse shows no stale rows: only the entries read before the
		// error remain, or none, and then the no-data view appears.
		items.clear();
		try {
			JSONArray array = new JSONObject(json).getJSONArray("sell");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Map map = new HashMap();
				Iterator keys = o.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					// Every value is read with getString, so numbers are stored as text.
					map.put(key, o.getString(key));
				}
				items.add(map);
			}
		} catch (Exception ex) {
			showMessage("加载数据出错.");
		}
		adapter.notifyDataSetChanged();
		setNoDataVisible(false);
	}

	/**
	 * pos must be a valid index, and the map must hold "specsdesc", "title", "specs", "price" and
	 * "showimg"; a missing key throws on toString.
	 */
	void openOrderCreate(int pos) {
		Map map = (Map) items.get(pos);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, StorageOrderCreateActivity.class);
		intent.putExtra("idmerc", mercId);
		intent.putExtra("merc", map.get("specsdesc").toString());
		intent.putExtra("title", map.get("title").toString());
		intent.putExtra("specs", map.get("specs").toString());
		intent.putExtra("price", map.get("price").toString());
		intent.putExtra("img", map.get("showimg").toString());
		// Request code 1 makes onActivityResult reload the list when the order screen closes.
		startActivityForResult(intent, 1);
	}

	void openImages(int pos) {
		Map map = (Map) items.get(pos);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, StorageDetailActivity.class);
		intent.putExtra("idmerc", mercId);
		intent.putExtra("merc", map.get("specsdesc").toString());
		// "img" is passed as stored; StorageDetailActivity splits it on "|".
		intent.putExtra("img", map.get("img").toString());
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 下单页面关闭后，重新加载储藏室状态
		if (requestCode == 1) {
			// The reload happens whatever the result code was, including a plain back press.
			listView.triggerHeaderRefresh(0);
		}
	}

	@Override
	public void onRefresh(XListView xListView, int page, int index) {
		// Read again on each refresh, so logging in after the screen opened takes effect on the
		// next pull.
		customer = LoginSession.getCustomer(this);
		if (customer == null) {
			// No request is sent on this path, so the header refresh has to be stopped here.
			listView.stopHeaderRefresh();
			setNoDataVisible(false);
			showToast("请先登录.");
			return;
		}
		// Hides the no-data view while the request is pending.
		setNoDataVisible(true);
		JSONObject body = new JSONObject();
		try {
			body.put("idmerc", mercId);
			body.put("auth", customer.auth);
			body.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		} catch (Exception ex) {
			listView.stopHeaderRefresh();
			setNoDataVisible(false);
			return;
		}
		new HttpRequestTask(this, "", false, handler, ServiceUrls.storageListUrl(this), "application/json",
				HttpRequestTask.encodeBody(body.toString()), 1, 2).send();
	}

	@Override
	public void onLoadMore(XListView xListView, int page, int index) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage);
		customer = LoginSession.getCustomer(this);
		mercId = getIntent().getStringExtra("idmerc");
		View titleHost = findViewById(R.id.ra_g_common_title_host);
		((TextView) titleHost.findViewById(R.id.ra_title_txt)).setText(getIntent().getStringExtra("merc"));
		((Button) titleHost.findViewById(R.id.ra_back)).setOnClickListener(new StorageCloseClickListener(this));
		Button refresh = (Button) titleHost.findViewById(R.id.ra_menu);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new StorageRefreshClickListener(this));
		noDataHost = (LinearLayout) findViewById(R.id.nodata_host);
		// Tapping the no-data view retries with the same listener type as the title's refresh
		// button.
		noDataHost.setOnClickListener(new StorageRefreshClickListener(this));
		adapter = new StorageAdapter(this, this);
		listView = (XListView) findViewById(R.id.storage_list);
		// Loading more is disabled and onLoadMore is empty, so the whole list comes in a single
		// reply.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new StorageItemClickListener(this));
		// Starts the first load; the refresh button, the no-data view and onActivityResult use the
		// same call.
		listView.triggerHeaderRefresh(0);
	}
}
