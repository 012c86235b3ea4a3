/*
 * Lists the services of one guide module, fetched in a single server request and held in memory.
 * onCreate takes the module id and title from the intent, then starts a header refresh.
 * loadServices posts the customer's auth and the module id via HttpRequestTask, with handler as
 * the result target, and saveResponse refills items for GuideListAdapter. Each stored map carries
 * maintitle, idmodules and idservice, the same keys GuideDetailActivity reads as intent extras.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GuideListActivity extends BaseActivity implements
		XListViewListener {

	// 无数据导航控件对象
	LinearLayout noDataLayout;
	// 列表
	XListView listView;
	// 当前资产
	UserInfo customer;
	// 列表的数据项目
	ArrayList items;
	// 创建适配器对象
	GuideListAdapter adapter;
	// 标题
	String institution;
	/**
	 * Module id taken from the "idmodule" extra and sent in the request body under the same key.
	 */
	String moduleId;

	// 网络服务请求回调
	@SuppressLint("HandlerLeak")
	Handler handler = new GuideListHandler(this);

	/**
	 * 加载办事指南分类
	 */
	private void loadServices() {
		// url is logged even when building the body failed, in which case it is still empty.
		String url = "";
		// 装载数据
		JSONObject postData = new JSONObject();
		// 更新状态
		updateNoDataView(true);
		try {
			// 数据字段
			postData.put("echotext", "YOUR_ECHOTEXT");
			// A null customer throws here; the catch then shows the no-data tip.
			postData.put("auth", customer.auth);
			postData.put("idmodule", moduleId); // 模块编号
			url = ServiceUrls.institutionServiceUrl(GuideListActivity.this);
			// 创建请求
			new HttpRequestTask(
					GuideListActivity.this, null, false, handler, url,
					"application/json",
					HttpRequestTask.encodeBody(postData.toString()),
					0, 2).send();
		} catch (Exception e) {
			// A failure before sending ends the header animation and lets the tip show for an
			// empty list.
			listView.stopHeaderRefresh();
			updateNoDataView(false);
		}
		Log.w("getusers", url);
	}

	/**
	 * 更新无数据的提示页状态
	 * 
	 * @param isRefresh
	 */
	void updateNoDataView(boolean isRefresh) {
		try {
			if (noDataLayout != null) {
				// Hidden during a refresh. Otherwise visible only when items is null or empty.
				if (isRefresh || (items != null && items.size() > 0)) {
					noDataLayout.setVisibility(View.GONE);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 分析响应内容并写入内存缓存数据
	 * 
	 * @param response
	 *            响应内容
	 */
	final void saveResponse(String response) {
		// Earlier results are dropped before parsing, so each refresh replaces the list instead of
		// appending to it.
		if (items != null) {
			items.clear();
		}
		try {
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject person = new JSONObject(jsonParser);
			// org.json throws when "Item" or any of the four fields is missing. The catch ends
			// parsing, and rows added before that stay in items.
			JSONArray dataItems = person.getJSONArray("Item");
			if (dataItems != null && dataItems.length() > 0) {
				int len = dataItems.length();
				for (int i = 0; i < len; i++) {
					// 获取数据对象
					JSONObject item = dataItems.getJSONObject(i);
					if (item == null) {
						continue;
					}
					// 保存到内存
					HashMap map = new HashMap();
					map.put("maintitle", item.getString("maintitle")); // 标题
					map.put("subtitle", item.getString("subtitle")); // 副标题
					map.put("idmodules", item.getString("idmodules")); // 模块编号
					map.put("idservice", item.getString("idservice")); // 业务类型编号
					items.add(map);
				}
			}
			// 更新列表
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	// 下拉刷新，从服务器加载数据
	@Override
	public void onRefresh(XListView view, int page, int index) {
		loadServices();
	}

	// 加载更多
	@Override
	public void onLoadMore(XListView view, int page, int index) {
		// There is no paging: the one request returns the whole list, so pull-up only stops the
		// footer.
		listView.stopFooterLoad();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_list);

		// 当前资产
		customer = LoginSession.getCustomer(GuideListActivity.this);

		// 获取主键
		if (getIntent().hasExtra("idmodule")) {
			// A missing extra leaves moduleId or institution null. org.json drops a key put with a
			// null value, so a null moduleId leaves idmodule out of the body.
			moduleId = getIntent().getStringExtra("idmodule");
		}
		// 获取标题
		if (getIntent().hasExtra("institution")) {
			institution = getIntent().getStringExtra("institution");
		}

		// 标题栏
		View titleView = findViewById(R.id.ra_title);
		// 返回按钮
		Button back = (Button) titleView.findViewById(R.id.ra_back);
		back.setOnClickListener(new GuideListBackListener(this));
		// 设置标题
		TextView title = (TextView) titleView.findViewById(R.id.ra_title_txt);
		title.setText(institution);

		items = new ArrayList();
		listView = (XListView) findViewById(R.id.ra_guide_list);
		// 启用上拉加载
		listView.setPullLoadEnable(true);
		// 初始化监听事件
		listView.setXListViewListener(this);
		// 创建适配器
		adapter = new GuideListAdapter(this, this);
		listView.setAdapter(adapter);
		// 开始加载
		listView.triggerHeaderRefresh(0);
		// 绑定点击事件，弹出对应的数据内容
		listView.setOnItemClickListener(new GuideListItemClickListener(this));

		// 无数据提示对象
		noDataLayout = (LinearLayout) findViewById(R.id.service_nodata_host);
		// The tip is assigned after the refresh is triggered. updateNoDataView skips a null
		// layout, so an earlier call does nothing. Taps on the tip go to GuideListRefreshListener.
		noDataLayout.setOnClickListener(new GuideListRefreshListener(this));
	}
}
