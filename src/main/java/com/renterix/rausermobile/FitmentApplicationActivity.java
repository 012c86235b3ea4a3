/*
 * Shows the current user's fitment applications in a pull-to-refresh list backed by a local SQLite
 * table. A header refresh sends a server request through HttpRequestTask, with handler as the
 * target for its result. saveResponse writes each returned record into the fitment table, keyed by
 * connkey, idapply, idhouse and idusers, and then reloads the list from that table. onLoadMore
 * reads the next 20 cached rows and does not call the server. The items list is shared by the
 * adapter and both loaders, so each change to it is followed by notifyDataSetChanged.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renterix.api.ServiceUrls;
import com.renterix.api.UserDatabaseHelper;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FitmentApplicationActivity extends BaseActivity implements
		XListViewListener {
	// 列表
	XListView listView;
	// 适配器
	SimpleAdapter adapter;
	// 当前列表数据
	ArrayList items;
	// 无数据提示对象
	LinearLayout noDataLayout;

	// 接口请求的线程通信
	@SuppressLint("HandlerLeak")
	Handler handler = new FitmentApplicationResultHandler(this);

	/**
	 * 执行数据库加载
	 * */
	private void loadCache(int offset) {
		// 开启一个数据库连接
		SQLiteDatabase db = null;
		// Reads up to 20 cached rows for the current user into items, newest curdate first. The
		// SQL "limit a,20" skips a rows. Here a is items.size() only when offset is 0 and items is
		// non-empty; otherwise it is 0. Example: with 20 rows already shown, loadCache(0) builds
		// "limit 20,20" and appends rows 21 to 40. With an empty list, or any non-zero offset, it
		// reads the first 20.
		UserDatabaseHelper helper = null;
		Cursor cursor = null;
		// 加载缓存数据
		if (items != null && adapter != null) {
			// 当前已加载的项目数目
			int limit = 0;
			if (offset == 0 && items.size() > 0) {
				limit = items.size();
			}
			// 当前家庭是否选中
			if (user == null) {
				// Without a selected user there is nothing to query, so the tip is shown and items
				// is left as it was.
				showNoAssetTip();
				return;
			}
			try {
				// 读取数据库
				helper = new UserDatabaseHelper(
						FitmentApplicationActivity.this);
				db = helper.getReadableDatabase();
				// The user keys are bound as query parameters, while the row offset is joined into
				// the SQL as an int.
				cursor = db.rawQuery("select * from fitment"
						+ "  where connkey = ? and idhouse = ? and idusers = ?"
						+ " order by curdate desc limit " + limit + ",20",
						new String[] { user.connkey, user.idhouse, user.idusers });
				// The footer is shown when this page returned rows and hidden once a page comes
				// back empty.
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						// 创建数据对象
						HashMap item = new HashMap();
						// 申请日期
						item.put("curdate", cursor.getString(cursor
								.getColumnIndex("curdate")));
						// 申请编号
						item.put("idapply", cursor.getString(cursor
								.getColumnIndex("idapply")));
						// 申请内容
						item.put("context", cursor.getString(cursor
								.getColumnIndex("context")));
						// 审核状态
						item.put("astate", cursor.getString(cursor
								.getColumnIndex("astate")));
						item.put("astate_t", cursor.getString(cursor
								.getColumnIndex("astate_t")));
						// 审核意见
						item.put("auditnote", cursor.getString(cursor
								.getColumnIndex("auditnote")));
						items.add(item);
					}
					// 显示底部加载项
					listView.showFooter();
				} else {
					// 隐藏底部加载项
					listView.hideFooter();
				}
			} catch (Exception e1) {
				// A read failure is reported with a message. Rows added before it stay in items,
				// and the resources below are still closed.
				showMessage("\u52a0\u8f7d\u7f13\u5b58\u6570\u636e\u51fa\u9519");
			}
			// The cursor, database and helper are closed in that order, each in its own try, so a
			// failure in one does not skip the next.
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
			// 更新
			if (adapter != null) {
				// items was changed above, so the adapter must redraw. After that the no-data tip
				// shows only if items is still empty.
				adapter.notifyDataSetChanged();
			}
			updateNoDataView(false);
		}
	}

	/**
	 * 打开添加页面
	 */
	final void openAddPage() {
		Intent intent = new Intent();
		intent.setClass(FitmentApplicationActivity.this,
				FitmentAddActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Opens FitmentAddActivity with request code 2. SINGLE_TOP stops a second copy from being
		// created if it is already on top.
		startActivityForResult(intent, 2);
	}

	/**
	 * 更新无数据的提示页状态
	 * 
	 * @param isRefresh
	 */
	void updateNoDataView(boolean isRefresh) {
		// While isRefresh is true the tip stays hidden whatever items holds. Otherwise it appears
		// only when items is empty.
		if (noDataLayout != null) {
			if (isRefresh || items.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 从服务器加载装修申请数据
	 */
	private void fetchData() {
		// The tip is hidden while the request runs. With no selected user it is restored at once
		// and no request is sent.
		updateNoDataView(true);
		if (user == null) {
			updateNoDataView(false);
			showNoAssetTip();
			return;
		}
		String url = ServiceUrls.applicationListUrl(
				FitmentApplicationActivity.this, user.idhouse, user.idusers);
		// The response is delivered to handler, not returned here; this method only starts the
		// request.
		HttpRequestTask request = new HttpRequestTask(this, "", false, handler,
				url, null, null, 0, 1);
		request.send();
		Log.w("startGetData", url);
	}

	/**
	 * 分析响应内容并写入缓存数据
	 * 
	 * @param response
	 *            响应内容
	 */
	final void saveResponse(String response) {
		// 当前家庭是否选中
		if (user == null) {
			showNoAssetTip();
			return;
		}
		// 开启一个数据库连接
		SQLiteDatabase db = null;
		UserDatabaseHelper helper = null;
		Cursor cursor = null;
		try {
			// Expects an object whose "Item" array holds one application per element. org.json
			// throws if "Item" is missing, which lands in the catch below with nothing written.
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject person = new JSONObject(jsonParser);
			JSONArray dataItems = person.getJSONArray("Item");
			if (dataItems != null) {
				helper = new UserDatabaseHelper(
						FitmentApplicationActivity.this);
				db = helper.getWritableDatabase();
				int length = dataItems.length();
				for (int i = 0; i < length; i++) {
					JSONObject item = (JSONObject) dataItems.opt(i);
					// Null elements are skipped, and so are records with an empty idapply, because
					// idapply is part of the row key.
					if (item == null) {
						continue;
					}
					// 获取对象ID
					String idApply = item.getString("idapply");
					if (idApply == null || idApply.equals("")) {
						continue;
					}
					// 创建数据对象
					ContentValues params = new ContentValues();
					// 连接键
					params.put("connkey", user.connkey);
					// 申请编号
					params.put("idapply", idApply);
					// 家庭编号
					params.put("idhouse", user.idhouse);
					// 人的编号
					params.put("idusers", user.idusers);
					// 申请内容
					params.put("context", item.getString("context") + "");
					// 审核状态
					params.put("astate", item.getString("astate") + "");
					params.put("astate_t", item.getString("astate_t") + "");
					// 审核意见
					params.put("auditnote", item.getString("auditnote") + "");
					// 申请日期
					params.put("curdate", item.getString("curdate"));
					// 查询此条数据是否已经存在？
					cursor = db.rawQuery("select idapply from fitment"
							+ " where connkey = ? and idapply = ?"
							+ " and idhouse =?  and idusers = ?", new String[] {
							user.connkey, idApply, user.idhouse, user.idusers });
					// The cursor from the existence check is closed and cleared at once, so the
					// next record can open a new one and the cleanup after the loop does not close
					// it again.
					int count = cursor.getCount();
					if (cursor != null) {
						try {
							cursor.close();
							cursor = null;
						} catch (Exception e) {
						}
					}
					// For an existing row the four key columns are removed from params, because
					// they already pick out the row in the where clause. Only content, state, note
					// and date are overwritten.
					if (count > 0) {
						// 更新
						// 删除主键
						params.remove("connkey");
						params.remove("idapply");
						params.remove("idhouse");
						params.remove("idusers");
						// 保存数据
						db.update("fitment", params,
								"connkey = ? and idapply = ?"
										+ " and idhouse =?  and idusers = ?",
								new String[] { user.connkey, idApply,
										user.idhouse, user.idusers });
					} else {
						// New records are inserted with every column, including the four key
						// values.
						db.insert("fitment", "", params);
					}
				}
			}
		} catch (Exception e) {
			// A parse or write error ends the loop. Records written before it remain in the table.
			showMessage("\u5199\u5165\u7f13\u5b58\u6570\u636e\u51fa\u9519.");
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
		// 重新加载缓存数据
		int limit = 0;
		// items is cleared, so the reload starts from row 0. The old size is passed as offset, but
		// with items now empty loadCache computes an offset of 0 either way, so only the first 20
		// rows come back.
		if (items != null) {
			limit = items.size();
			items.clear();
		}
		loadCache(limit);
	}

	// 下拉刷新，从服务器加载数据
	@Override
	public void onRefresh(XListView view, int page, int index) {
		// Pull-down goes to the server, and the cache is refreshed from the reply.
		fetchData();
	}

	// 加载更多，从数据库读取数据
	@Override
	public void onLoadMore(XListView view, int page, int index) {
		// Pull-up reads the next cached page at once and then ends the footer loading; the server
		// is not asked.
		updateNoDataView(true);
		loadCache(0);
		view.stopFooterLoad();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitment_application);

		// 无数据提示对象
		noDataLayout = (LinearLayout) findViewById(R.id.activity_fitment_nodata_host);
		// 获取数据列表所需的控件对象
		listView = (XListView) findViewById(R.id.activity_fitment_list);

		// 标题栏
		View titleView = findViewById(R.id.ra_g_common_title_host);
		// 返回按钮
		Button back = (Button) titleView.findViewById(R.id.ra_back);
		back.setOnClickListener(new FitmentApplicationFinishListener(this));
		// 设置标题
		TextView title = (TextView) titleView.findViewById(R.id.ra_title_txt);
		title.setText("\u88c5\u4fee");
		// 子标题
		TextView subTitle = (TextView) titleView
				.findViewById(R.id.ra_title_sub_txt);
		if (user != null) {
			subTitle.setText(user.username + "(" + user.idusers + ")");
		} else {
			subTitle.setText("\u672a\u9009\u62e9\u8d44\u4ea7..");
		}
		// 添加按钮
		Button add = (Button) titleView.findViewById(R.id.ra_add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new FitmentApplicationAddListener(this));
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// 初始化列表数据
		items = new ArrayList();
		// The adapter binds the curdate, context, astate_t and auditnote keys that loadCache puts
		// into each map. idapply and astate are stored in each map but not shown.
		adapter = new SimpleAdapter(this, items,
				R.layout.fitment_application_item, new String[] { "curdate",
						"context", "astate_t", "auditnote" }, new int[] {
						R.id.activity_fitment_item_curdate,
						R.id.activity_fitment_item_context,
						R.id.activity_fitment_item_astate,
						R.id.activity_fitment_item_auditnote });
		listView.setAdapter(adapter);
		// Cached rows are shown first. Only when the cache has none for this user is a header
		// refresh started.
		loadCache(0);
		// 如果没有数据则刷新
		if (items.size() <= 0) {
			listView.triggerHeaderRefresh(0);
		}
	}
}
