/*
 * Shows the items of one guide service, loaded in a single server request and kept only in memory.
 * onCreate reads the service id, module id and title from the intent extras and starts a header
 * refresh. loadItems posts the customer's auth and the service id through HttpRequestTask, with
 * handler as the result target. saveResponse rebuilds items and imageNames from the reply. items
 * feeds GuideDetailAdapter, loadImage shows or hides each row's picture, and openImagePager opens
 * ImagePagerActivity over all image URLs.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GuideDetailActivity extends BaseActivity implements
		XListViewListener {

	// 当前用户对象
	UserInfo customer;
	// 无数据导航控件对象
	LinearLayout noDataLayout;
	// 列表
	XListView listView;
	// 列表的数据项目
	ArrayList items;
	// 创建适配器对象
	GuideDetailAdapter adapter;
	// 主标题
	String mainTitle;
	// 服务编号
	String serviceId;
	// 模块编号
	String moduleId;
	// 图片名称列表
	List imageNames = new ArrayList();

	// 网络服务请求回调
	@SuppressLint("HandlerLeak")
	Handler handler = new GuideDetailResultHandler(this);

	/**
	 * 打开图片浏览
	 * */
	void openImagePager(int position) {
		// position is the list row; imageNames skips entries without a file name, so those rows
		// before it are not counted in the pager index.
		if (imageNames.size() > 0) {
			// Example: with rows named "a", "" and "b" and position 2, one named row comes before
			// it, so index is 1 and the pager opens on "b", the second URL.
			int index = 0;
			for (int i = 0; i < position; i++) {
				if (!"".equals(((Map) items.get(i)).get("filename"))) {
					index++;
				}
			}
			// Every URL uses type "l" and follows imageNames order, which is the order of the
			// named rows, so index points at the same picture.
			String[] urls = new String[imageNames.size()];
			for (int i = 0; i < imageNames.size(); i++) {
				String image = (String) imageNames.get(i);
				urls[i] = ServiceUrls.institutionServiceImgUrl(
						GuideDetailActivity.this, serviceId, image, "l");
			}
			Intent intent = new Intent(GuideDetailActivity.this,
					ImagePagerActivity.class);
			// 图片的url地址数组
			intent.putExtra("image_urls", urls);
			// 当前需要显示图片的位置
			intent.putExtra("image_index", index);
			startActivity(intent);
		}
	}

	/**
	 * 为指定的imageview加载单个的图片
	 * 
	 * @param serviceId
	 *            服务编号
	 * @param image
	 *            图片名称
	 * @param type
	 *            图片类型
	 * @param img
	 *            图片容器
	 */
	void loadImage(String serviceId, String image, String type,
			ImageView img) {
		// Rows without a file name hide the image view instead of showing a placeholder.
		// Visibility is set both ways, so a view hidden for one row shows again when given a named
		// image.
		if (image == null || image.equals("")) {
			img.setVisibility(View.GONE);
			return;
		}
		img.setVisibility(View.VISIBLE);
		String imageQueryUrl = ServiceUrls.institutionServiceImgUrl(
				GuideDetailActivity.this, serviceId, image, type);
		// 加载图片
		ImageLoader
				.getInstance()
				.displayImage(imageQueryUrl, img,
						new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.accept_img_loading)
								.showImageOnFail(R.drawable.accept_img_failure).cacheInMemory(true)
								.cacheOnDisc(true).build());
	}

	/**
	 * 加载办事指南详细
	 */
	private void loadItems() {
		// url stays empty if building the body failed, and it is logged either way.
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
			postData.put("idservice", serviceId); // 项目主键
			url = ServiceUrls.institutionSingleUrl(GuideDetailActivity.this);
			// 创建请求
			new HttpRequestTask(
					GuideDetailActivity.this, null, false, handler, url,
					"application/json",
					HttpRequestTask.encodeBody(postData.toString()),
					0, 2).send();
		} catch (Exception e) {
			// A failure before sending ends the header refresh and lets the tip show if items is
			// empty.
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
				// Hidden during a refresh. Otherwise shown only when items is null or empty, and
				// any exception from the views is swallowed.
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
		// items and imageNames are both cleared first, so a refresh replaces rather than appends,
		// and the two stay aligned for openImagePager.
		if (items != null) {
			items.clear();
		}
		imageNames.clear();
		try {
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject person = new JSONObject(jsonParser);
			// A reply without "Item" throws, which leaves the list empty. The catch still notifies
			// the adapter, so the cleared list is drawn.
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
					String filename = item.getString("filename");
					map.put("filename", filename); // 图片名称
					// Only non-empty names go into imageNames, while every row keeps its filename,
					// empty or not, in its map.
					if (filename != null && !filename.equals("")) {
						imageNames.add(filename);
					}
					map.put("iditems", item.getString("iditems")); // 图片编号
					map.put("idservice", item.getString("idservice")); // 服务编号
					map.put("instruction", item.getString("instruction")); // 图片描述
					map.put("piclayout", item.getString("piclayout")); // 布局样式
					items.add(map);
				}
			}
			// 更新列表
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 下拉刷新，从服务器加载数据
	@Override
	public void onRefresh(XListView view, int page, int index) {
		loadItems();
	}

	// 加载更多
	@Override
	public void onLoadMore(XListView view, int page, int index) {
		// All items arrive in one response, so pulling up only stops the footer.
		listView.stopFooterLoad();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_detail);
		// 当前用户
		customer = LoginSession.getCustomer(GuideDetailActivity.this);
		// 获取服务类型名称
		if (getIntent().hasExtra("maintitle")) {
			// Each extra is read only if present; a missing one leaves its field null.
			mainTitle = getIntent().getStringExtra("maintitle");
		}
		// 获取服务类型对象主键
		if (getIntent().hasExtra("idservice")) {
			serviceId = getIntent().getStringExtra("idservice");
		}
		// 获取模块主键
		if (getIntent().hasExtra("idmodules")) {
			moduleId = getIntent().getStringExtra("idmodules");
		}

		// 标题栏
		View titleView = findViewById(R.id.ra_title);
		// 返回按钮
		Button back = (Button) titleView.findViewById(R.id.ra_back);
		back.setOnClickListener(new GuideDetailFinishListener(this));
		// 设置标题
		TextView title = (TextView) titleView.findViewById(R.id.ra_title_txt);
		title.setText(mainTitle);

		// items is created before the adapter is set and the refresh is started, because
		// saveResponse and updateNoDataView read it.
		items = new ArrayList();
		listView = (XListView) findViewById(R.id.ra_guide_detail);
		// 启用上拉加载
		listView.setPullLoadEnable(true);
		// 初始化监听事件
		listView.setXListViewListener(this);
		// 创建适配器
		adapter = new GuideDetailAdapter(this, this);
		listView.setAdapter(adapter);
		// 开始加载
		listView.triggerHeaderRefresh(0);
		// 绑定点击事件，弹出对应的数据内容
		listView.setOnItemClickListener(new GuideDetailItemSelectListener(this));

		// 无数据提示对象
		noDataLayout = (LinearLayout) findViewById(R.id.service_nodata_host);
		// noDataLayout is assigned only after the refresh is triggered. updateNoDataView skips a
		// null layout, so an earlier call does nothing. Taps on the tip go to
		// GuideDetailRetryListener.
		noDataLayout.setOnClickListener(new GuideDetailRetryListener(this));
	}
}
