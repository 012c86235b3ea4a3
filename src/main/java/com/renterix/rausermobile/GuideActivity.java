/*
 * Builds a grid of guide categories from a server response. onCreate reads the logged-in customer.
 * When there is one, loadCategories posts the customer's auth value with HttpCall and a
 * GuideResponseCallback. buildLayout turns a JSON array of rows, each with an inner "Item" array
 * of entries, into horizontal rows of equal-width columns inside the ra_content container. Each
 * column shows an image fetched by loadImage above the entry's institution text. Each column's tag
 * holds its idmodules and institution separated by a tab, and clicks go to GuideItemClickListener.
 */
package com.renterix.rausermobile;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.comlib.HttpCall;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity {

	// 当前用户对象
	UserInfo customer;
	// 图片
	ImageView imageView;

	/**
	 * 为指定的imageview加载单个的图片
	 * 
	 * @param image
	 *            图片名称
	 * @param type
	 *            图片类型
	 * @param img
	 *            图片容器
	 */
	private void loadImage(String image, String type, ImageView img) {
		// A null or empty name leaves in place the loading placeholder that buildLayout already
		// set on the view.
		if (image == null || image.equals("")) {
			return;
		}
		// The URL is built from the name and type. The loader shows the loading drawable, switches
		// to the failure drawable if the download fails, and caches the result in memory and on
		// disc.
		String imageQueryUrl = ServiceUrls.institutionImgUrl(GuideActivity.this,
				image, type);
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
	 * 动态建立显示内容的布局
	 * */
	void buildLayout(JSONArray items) {
		// 主要内容
		LinearLayout host = (LinearLayout) findViewById(R.id.ra_content);
		// 判断是否有数据
		if (items == null || items.length() <= 0) {
			// A null or empty array builds nothing, and ra_content keeps whatever it already
			// holds.
			return;
		}
		int len = items.length();
		for (int i = 0; i < len; i++) {
			// 添加行
			LinearLayout.LayoutParams rsp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each outer element becomes one horizontal row. Its columns are added below, and the
			// row is attached to ra_content after its two separator lines.
			LinearLayout row = new LinearLayout(GuideActivity.this);
			row.setLayoutParams(rsp);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// 获取对象
			try {
				// org.json throws if a row lacks "Item" or an entry lacks a field read below. The
				// catch then keeps the columns built so far, and the row is still added.
				JSONObject data = items.getJSONObject(i);
				JSONArray subItems = data.getJSONArray("Item");
				// 添加列
				if (subItems != null && subItems.length() > 0) {
					int subLen = subItems.length();
					for (int j = 0; j < subLen; j++) {
						// 获取属性
						JSONObject obj = subItems.getJSONObject(j);
						String filename = obj.getString("filename");
						String idmodules = obj.getString("idmodules");
						String institution = obj.getString("institution");
						obj.getString("idrank");
						// 添加列属性
						LinearLayout.LayoutParams cs = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						// Width 0 with weight 1.0 makes every column, real or filler, take an
						// equal share of the row's free width.
						cs.width = 0;
						// 添加列
						LinearLayout col = new LinearLayout(GuideActivity.this);
						// The tab-joined idmodules and institution are stored on the view, so the
						// click listener can read them back from the clicked column.
						col.setTag(idmodules + "\t" + institution);
						col.setOnClickListener(new GuideItemClickListener(
								GuideActivity.this));
						col.setLayoutParams(cs);
						col.setPadding(0, 10, 0, 10);
						col.setOrientation(LinearLayout.VERTICAL);
						col.setGravity(Gravity.CENTER_HORIZONTAL);
						// 添加图片
						LinearLayout.LayoutParams ims = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						ImageView im = new ImageView(GuideActivity.this);
						im.setLayoutParams(ims);
						// The loading drawable is set up front, so the cell has an image even when
						// loadImage returns early for an empty file name.
						im.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.accept_img_loading));
						loadImage(filename, "l", im);
						col.addView(im);
						// 添加文字
						LinearLayout.LayoutParams texts = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						TextView text = new TextView(GuideActivity.this);
						text.setPadding(0, 10, 0, 10);
						text.setLayoutParams(texts);
						text.setText(institution);
						text.setGravity(Gravity.CENTER_HORIZONTAL);
						text.setTextColor(getResources().getColor(
								R.color.fontlightcolor));
						text.setTextSize(14);
						col.addView(text);
						// 添加到行
						row.addView(col);
						// 添加右边界的分隔线
						if (j < 2) {
							LinearLayout.LayoutParams cs2 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							cs2.width = 1;
							View target = new View(GuideActivity.this);
							target.setLayoutParams(cs2);
							target.setBackgroundColor(0xffdcdcdc);
							row.addView(target);
							View target2 = new View(GuideActivity.this);
							target2.setLayoutParams(cs2);
							target2.setBackgroundColor(0xfffafafa);
							row.addView(target2);
						}
					}
					// 不满3列时填充
					int ps = 3 - subItems.length();
					if (ps > 0) {
						for (int k = 0; k < ps; k++) {
							// 添加列属性
							LinearLayout.LayoutParams cs = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
							cs.width = 0;
							// 添加列
							LinearLayout col = new LinearLayout(GuideActivity.this);
							col.setLayoutParams(cs);
							col.setOrientation(LinearLayout.VERTICAL);
							col.setGravity(Gravity.CENTER_HORIZONTAL);
							// 添加到行
							row.addView(col);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 添加上边界的分隔线
			LinearLayout.LayoutParams cs2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A dark and a light 1-pixel horizontal line go above every row, the first one
			// included.
			cs2.height = 1;
			View target = new View(GuideActivity.this);
			target.setLayoutParams(cs2);
			target.setBackgroundColor(0xffdcdcdc);
			host.addView(target);
			View t = new View(GuideActivity.this);
			t.setLayoutParams(cs2);
			t.setBackgroundColor(0xfffafafa);
			host.addView(t);
			// 添加行到主内容区
			host.addView(row);
		}
	}

	/**
	 * 加载办事指南分类
	 */
	private void loadCategories() {
		// Without a logged-in customer no request is made, and the content area stays empty.
		if (customer != null) {
			String url = ServiceUrls.institutionsUrl(GuideActivity.this);
			JSONObject postData = new JSONObject();
			try {
				postData.put("auth", customer.auth);
				postData.put("echotext", "YOUR_ECHOTEXT");
			} catch (Exception e) {
			}
			// The post is sent even if filling postData failed. GuideResponseCallback receives the
			// reply.
			new HttpCall(GuideActivity.this).post(url, postData, new GuideResponseCallback(this));
			Log.w("startGetData", url);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// 获取当前用户
		customer = LoginSession.getCustomer(GuideActivity.this);
		// 图片
		imageView = (ImageView) findViewById(R.id.ra_e_img);
		// 标题
		View titleView = findViewById(R.id.ra_title);
		// 返回按钮
		Button back = (Button) titleView.findViewById(R.id.ra_back);
		back.setOnClickListener(new GuideFinishListener(this));
		// 设置标题
		TextView title = (TextView) titleView.findViewById(R.id.ra_title_txt);
		title.setText("\u529e\u4e8b\u6307\u5357");
		// 加载办事指南分类
		loadCategories();
	}
}
