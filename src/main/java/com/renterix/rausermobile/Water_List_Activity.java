/*
 * Lists water goods from a single request. onCreate asks the list for a header refresh, and
 * onRefresh runs loadWaterData, which posts the customer's auth to the water list service.
 * WaterListHandler passes the reply to parseWaterList, which replaces itemArray and notifies
 * WaterListAdapter. The no-data panel is recomputed around each load and can restart it when
 * tapped. userInfo is re-read on every load and used by loadImage to build thumbnail URLs.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送水: the water goods. A row opens its detail; its "预约" button books a delivery time.
 */
public class Water_List_Activity extends BaseActivity implements XListViewListener {
	XListView listView;
	LinearLayout noDataHost;
	/**
	 * Null before the first reply and after a failed parse; the adapter and both open methods
	 * check for null.
	 */
	JSONArray itemArray;
	WaterListAdapter adapter;
	UserInfo userInfo;

	@SuppressLint("HandlerLeak")
	Handler handler = new WaterListHandler(this);

	/**
	 * pos is an index into itemArray. Null data, an out-of-range index or any missing JSON field
	 * opens nothing, because the intent starts only after every extra has been read.
	 */
	void openDetail(int pos) {
		try {
			if (itemArray != null && pos >= 0 && pos < itemArray.length()) {
				JSONObject item = itemArray.getJSONObject(pos);
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(this, ActivityWaterDetail.class);
				intent.putExtra("idmerc", item.getString("idmerc"));
				intent.putExtra("merc", item.getString("merc"));
				intent.putExtra("img", item.getString("img"));
				intent.putExtra("title", item.getString("title"));
				intent.putExtra("limit", item.getInt("limit"));
				intent.putExtra("groupbuy", item.getInt("groupbuy"));
				intent.putExtra("distribute", item.getInt("distribute"));
				startActivityForResult(intent, 10);
			}
		} catch (JSONException ex) {
		}
	}

	void openBook(int pos) {
		try {
			if (itemArray != null && pos >= 0 && pos < itemArray.length()) {
				JSONObject item = itemArray.getJSONObject(pos);
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(this, ActivityWaterBookDetail.class);
				intent.putExtra("idmerc", item.getString("idmerc"));
				intent.putExtra("merc", item.getString("merc"));
				intent.putExtra("titledesc", item.getString("titledesc"));
				intent.putExtra("stocks", item.getString("stocks"));
				intent.putExtra("sellstocks", item.getString("sellstocks"));
				intent.putExtra("title", item.getString("title"));
				intent.putExtra("img", item.getString("img"));
				intent.putExtra("price", item.getDouble("price"));
				intent.putExtra("distribute", item.getInt("distribute"));
				intent.putExtra("groupbuy", item.getInt("groupbuy"));
				// Started without a result, unlike the detail screen, which uses request code 10.
				startActivity(intent);
			}
		} catch (JSONException ex) {
		}
	}

	/**
	 * Asks for the small "s" size through a URL that includes the customer's connkey, with
	 * in-memory caching and the shared loading and failure drawables.
	 */
	void loadImage(String idmerc, String img, ImageView view) {
		if (img != null && !img.equals("") && userInfo != null) {
			ImageLoader.getInstance().displayImage(ServiceUrls.mercImgSizedUrl(this, idmerc, img, userInfo.connkey, "s"),
					view, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.accept_img_loading)
							.showImageOnFail(R.drawable.accept_img_failure).cacheInMemory(true).build());
		}
	}

	final void parseWaterList(String text) {
		try {
			// Expects an "Item" array at the top of the reply; any other shape clears the list and
			// shows an error.
			itemArray = new JSONObject(text).getJSONArray("Item");
		} catch (Exception ex) {
			itemArray = null;
			showMessage("加载数据出错.");
		}
		// Notifies in both outcomes, so a failed parse also empties the rows on screen.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Passing true always hides the panel; false shows it only when there are no items. Example:
	 * after a reply with an empty Item array, setNoDataVisible(false) shows it.
	 */
	void setNoDataVisible(boolean loading) {
		if (!loading && (itemArray == null || itemArray.length() <= 0)) {
			noDataHost.setVisibility(View.VISIBLE);
		} else {
			noDataHost.setVisibility(View.GONE);
		}
	}

	private void loadWaterData() {
		// Re-read on every refresh so that a login or logout since onCreate is picked up.
		userInfo = LoginSession.getCustomer(this);
		if (userInfo == null) {
			// Each early return stops the header refresh itself, because no reply will reach
			// WaterListHandler to do it.
			listView.stopHeaderRefresh();
			setNoDataVisible(false);
			showToast("请先登录.");
			return;
		}
		// The panel stays hidden while the request is in flight; the handler recomputes it when
		// the reply arrives.
		setNoDataVisible(true);
		JSONObject body = new JSONObject();
		try {
			body.put("auth", userInfo.auth);
			body.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		} catch (Exception ex) {
			listView.stopHeaderRefresh();
			setNoDataVisible(false);
			return;
		}
		new HttpRequestTask(this, "", false, handler, ServiceUrls.waterListUrl(this), "application/json",
				HttpRequestTask.encodeBody(body.toString()), 1, 2).send();
	}

	@Override
	public void onRefresh(XListView xListView, int page, int index) {
		loadWaterData();
	}

	@Override
	public void onLoadMore(XListView xListView, int page, int index) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_list);
		userInfo = LoginSession.getCustomer(this);

		View titleHost = findViewById(R.id.ra_g_common_title_host);
		((TextView) titleHost.findViewById(R.id.ra_title_txt)).setText("送水");
		((Button) titleHost.findViewById(R.id.ra_back)).setOnClickListener(new WaterListCloseListener(this));

		noDataHost = (LinearLayout) findViewById(R.id.nodata_host);
		noDataHost.setOnClickListener(new WaterListReloadListener(this));

		adapter = new WaterListAdapter(this);
		listView = (XListView) findViewById(R.id.water_list);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WaterListItemClickListener(this));
		// Runs last, so the adapter and listener are already in place when the first load's
		// results arrive.
		listView.triggerHeaderRefresh(0);
	}
}
