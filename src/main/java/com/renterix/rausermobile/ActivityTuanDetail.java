/*
 * Shows a merchandise detail screen: item fields come from the launching Intent, and the detail
 * JSON is requested from the server with the session's auth value. bindData parses a reply into
 * price ranges, stock and spec groups; buildSpecViews then builds one row of selectable text views
 * per spec group and records the pre-selected items in selectedSpecs. selectDefaultSpec matches
 * the sorted selection against each entry of the "sell" array to set price, stock, specCode and
 * specStr. Those fields are read by changeCount and buy, and buy hands them to
 * ActivityCreateOrder. initViews must run before any data is bound, because binding writes into
 * the views it looks up.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.RAGallery;
import com.renterix.controls.XAutoLayout;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityTuanDetail extends BaseActivity {
	/**
	 * Passed to every HttpRequestTask that requestDetail creates.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new TuanDetailHandler(this);
	// data
	JSONArray images;
	
	/**
	 * Null when no customer is in the session; requestDetail then stops and buy redirects to
	 * login.
	 */
	UserInfo userInfo;
	TuanDetailGalleryAdapter galleryAdapter;
	ImageButton subCountButton, addCountButton;
	TextView countText;
	TextView priceText, mercText, marketPriceText, sellStocksText,
			specSelectText;
	// main screen ui
	TextView currentPriceText, currentStoreText, specDescText;
	RelativeLayout specLayout;
	ImageView specImage;

	/**
	 * Parsed detail reply, null until bindData succeeds; onActivityResult uses null to decide
	 * whether to request again.
	 */
	JSONObject data;
	/**
	 * price holds the price of the matched spec entry only and is reset to 0 when no entry
	 * matches; min and max values only feed the range texts.
	 */
	double price = 0.00, spareValue = 0.00, maxPrice = 0.00, minPrice = 0.00,
			maxMarketPrice = 0.00, minMarketPrice = 0.00;
	/**
	 * stock starts as the whole item's stock and is replaced by the matched entry's stock; limit 0
	 * means no cap, and a negative limit blocks buying.
	 */
	int stock = 0, groupBuy = 0, distribute = 0, sellStock = 0, limit = 0;
	/**
	 * specCode and specStr are set by selectDefaultSpec and sent with the order; the other strings
	 * come from the Intent.
	 */
	String idMerc = "", merc = "", sellStocksLabel = "", specCode = "",
			specStr = "", img = "", title = "";

	/**
	 * Raw list of item JSONObjects, at most one per idspec after selectSpecItem runs, filled first
	 * from the isSelect flags in buildSpecViews.
	 */
	ArrayList selectedSpecs;

	/**
	 * When request 100001 returns result 1, the session customer is read again so later calls see
	 * the new login; a detail not loaded yet is requested then.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100001
				&& resultCode == 1) {
			userInfo = LoginSession.getCustomer(this);
			if (this.data == null) {
				requestDetail();
			}
		}
	}

	/**
	 * initViews must run before requestDetail because bindData writes into the views that initViews
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tuan_detail);

		// Must exist before bindData, since buildSpecViews adds to it.
		selectedSpecs = new ArrayList<JSONObject>();

		// getStringExtra gives null for a missing extra; requestDetail rejects a null or empty
		// idMerc, and the int extras default to 0.
		idMerc = getIntent().getStringExtra("idmerc");
		merc = getIntent().getStringExtra("merc");
		sellStocksLabel = getIntent().getStringExtra("sellstocks");
		groupBuy = getIntent().getIntExtra("groupbuy", 0);
		distribute = getIntent().getIntExtra("distribute", 0);
		img = getIntent().getStringExtra("img");
		title = getIntent().getStringExtra("title");
		limit = getIntent().getIntExtra("limit", 0);

		userInfo = LoginSession.getCustomer(this);

		initViews();
		requestDetail();
	}

	/**
	 * Looks up every view that bindData and selectDefaultSpec write to and attaches the listeners,
	 * each given this activity.
	 */
	private void initViews() {
		RAGallery gallery = (RAGallery) findViewById(R.id.images_gallery);
		galleryAdapter = new TuanDetailGalleryAdapter(this, this);
		gallery.setAdapter(galleryAdapter);

		((Button) findViewById(R.id.ra_back)).setOnClickListener(
				new TuanDetailCloseListener(this));

		((Button) findViewById(R.id.ra_buy_btn)).setOnClickListener(
				new TuanDetailBuyListener(this));
		((Button) findViewById(R.id.ra_addcar_btn)).setOnClickListener(
				new TuanDetailIdleClickListener(this));

		((Button) findViewById(R.id.ra_addcar_top_btn)).setOnClickListener(
				new TuanDetailNoOpClickListener(this));
		((Button) findViewById(R.id.ra_buy_top_btn)).setOnClickListener(
				new TuanDetailBuyTopListener(this));

		((Button) findViewById(R.id.ra_close)).setOnClickListener(
				new TuanDetailSpecCloseListener(this));

		mercText = (TextView) findViewById(R.id.ra_merc);
		// The name from the Intent is shown before any detail arrives.
		mercText.setText(merc);
		priceText = (TextView) findViewById(R.id.ra_price);
		marketPriceText = (TextView) findViewById(R.id.ra_mprice);
																	
		sellStocksText = (TextView) findViewById(R.id.ra_sellstocks);
		specSelectText = (TextView) findViewById(R.id.ra_select_spec);
		specSelectText.setOnClickListener(new TuanDetailSelectSpecListener(this));

		specLayout = (RelativeLayout) findViewById(R.id.ra_spec_layout);

		specImage = (ImageView) findViewById(R.id.ra_spec_img);

		currentPriceText = (TextView) findViewById(R.id.ra_current_price);
		currentStoreText = (TextView) findViewById(R.id.ra_current_store);
		specDescText = (TextView) findViewById(R.id.ra_currnet_specdesc);

		subCountButton = (ImageButton) findViewById(R.id.ra_sub_count);
		subCountButton.setOnClickListener(new TuanDetailMinusListener(this));

		addCountButton = (ImageButton) findViewById(R.id.ra_add_count);
		addCountButton.setOnClickListener(new TuanDetailPlusListener(this));

		countText = (TextView) findViewById(R.id.ra_count);
	}

	/**
	 * On show, the layout is made visible before the push-up animation starts; on hide, only the
	 * push-down animation is started here and visibility is left unchanged.
	 */
	final void toggleSpecLayout() {
		if (specLayout.getVisibility() == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.push_up_in);
			animation.setAnimationListener(new ShowSpecListener(this));
			specLayout.setVisibility(View.VISIBLE);
			specLayout.startAnimation(animation);
		} else {

			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.push_down_in);
			animation.setAnimationListener(new TuanDetailAnimationListener(this));

			specLayout.startAnimation(animation);
		}
	}

	void changeCount(int change) {
		// Example: with text "1" and stock 3, +1 shows 2; with stock 0, +1 gives 1 > 0 and is
		// ignored. Non-numeric text makes parseInt throw.
		int count = Integer.parseInt(countText.getText().toString()) + change;
		if (count < 0 || count > stock)
			return;
		countText.setText((count+""));
	}

	/*
	 * Marks the clicked spec item as the only selected one in its row and
	 * replaces the earlier choice of the same spec in the selection list.
	 */
	void selectSpecItem(View view) {
		// Every child of the row is cast to TextView and deselected, so only the clicked one stays
		// selected.
		ViewGroup parent = (ViewGroup) view.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			parent.getChildAt(i).setSelected(false);
			((TextView) parent.getChildAt(i)).setTextColor(getResources()
					.getColor(R.color.fontcolor));
		}
		((TextView) view).setTextColor(getResources().getColor(R.color.white));
		view.setSelected(true);
		// The tag is the item JSON from buildSpecViews, which carries the copied idspec.
		JSONObject item = (JSONObject) view.getTag();
		if (selectedSpecs != null && selectedSpecs.size() > 0) {
			boolean found = false;
			for (int i = 0; i < selectedSpecs.size(); i++) {
				JSONObject jo = (JSONObject) selectedSpecs.get(i);
				try {
					// A different item of the same spec group replaces the old one at the same
					// index, so list order is kept; re-clicking the same item changes nothing. A
					// missing key is printed and that entry is skipped.
					if (jo.getString("idspec").equals(item.getString("idspec"))) {
						found = true;
						if (!jo.getString("iditem").equals(
								item.getString("iditem"))) {
							selectedSpecs.remove(i);
							selectedSpecs.add(i, item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A spec group not chosen before is appended.
			if (!found) {
				selectedSpecs.add(item);
			}
			return;
		}
		selectedSpecs.add(item);
	}

	// Loads an image into the view when a file name is given.
	void loadImage(String kind, String imageName, String option,
			ImageView view) {
		// A null or empty name loads nothing, and the view keeps what it shows.
		if (imageName != null && !imageName.equals("")) {
			// userInfo must be non-null here, since its code is part of the image URL.
			String url = ServiceUrls.mercImgSizedUrl(this, kind, imageName,
					userInfo.connkey, option);
			// Shows a loading drawable, then the image or a failure drawable, with memory and disk
			// caching on.
			ImageLoader.getInstance().displayImage(url, view,
					new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.accept_img_loading)
							.showImageOnFail(R.drawable.accept_img_failure).cacheInMemory(true).cacheOnDisc(true)
							.build());
		}
	}

	/**
	 * Checks run in order: login (a non-zero isguest counts as not logged in), stock, count parse,
	 * count above zero, then limit.
	 */
	final void buy() {
		if (userInfo == null || userInfo.isguest != 0) {
			redirectToLogin();
			return;
		}
		if (stock <= 0) {
			showToast("库存不足 或 商品已下架");
			return;
		}
		
		int buyCount = 0;
		try {
			// Any parse failure puts the error on the count field instead of showing a toast.
			buyCount = Integer.parseInt(countText.getText().toString()) ; 
		} catch (Exception e) {
			countText.setError("购买量只能为大于0的整数");
			countText.requestFocus();
			
			return;
		}
		
		if (buyCount <= 0) {

			countText.setError("输入购买数量");
			countText.requestFocus();
			return;
		}
		
		//限购判断
		if (limit < 0 || (limit > 0 && buyCount > limit)) {
			showToast("购买此商品已超过限购量");
			return;
		}
			
		/*
		 * populate order parameters.
		 */
		Intent in = new Intent();
		// Result code 12 is not handled in onActivityResult here and only reaches super.
		in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		in.setClass(this, ActivityCreateOrder.class);
		in.putExtra("idmerc", idMerc);
		in.putExtra("merc", merc);
		in.putExtra("groupbuy", groupBuy);
		in.putExtra("distribute", distribute);
		in.putExtra("img", img);
		in.putExtra("title", title);
		in.putExtra("price", price);
		in.putExtra("stock", stock);
		in.putExtra("count", buyCount);
		in.putExtra("specStr", specStr);
		in.putExtra("specCode", specCode);

		startActivityForResult(in, 12);
	}

	/**
	 * Any exception shows one error message; fields assigned before the failing key stay set.
	 */
	final void bindData(String text) {
		JSONObject jo;
		String options;
		try {
			jo = new JSONObject(new JSONTokener(text));
			data = jo;
			images = jo.getJSONArray("img");
			// The adapter is notified only after images is replaced.
			if (galleryAdapter != null)
				galleryAdapter.notifyDataSetChanged();

			stock = jo.getInt("stock");
			options = jo.getString("specs");
			sellStock = jo.getInt("sellstock");
			minPrice = jo.getDouble("minPrice");
			maxPrice = jo.getDouble("maxPrice");
			maxMarketPrice = jo.getDouble("maxMPrice");
			minMarketPrice = jo.getDouble("minMPrice");

			// The sales figure comes from the Intent label, not from the reply.
			sellStocksText.setText("销量：" + sellStocksLabel);
			specSelectText.setText("请选择" + options);
			currentStoreText.setText("库存" + stock);

			// Doubles are concatenated as Java prints them: equal bounds give "￥99.0", and 89 to
			// 99 gives "￥89.0-99.0".
			if (minPrice == maxPrice) {
				priceText.setText("￥" + maxPrice);
				currentPriceText.setText("￥" + maxPrice);
			} else {
				priceText.setText("￥" + minPrice + "-" + maxPrice);
				currentPriceText.setText("￥" + minPrice + "-" + maxPrice);
			}

			if (maxMarketPrice == minMarketPrice) {
				marketPriceText.setText("￥" + minMarketPrice);
			} else {
				marketPriceText.setText("￥" + minMarketPrice + "-"
						+ maxMarketPrice);
			}
			// Strikes through the market price text.
			marketPriceText.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// buildSpecViews must run first because it fills selectedSpecs, which
			// selectDefaultSpec reads.
			buildSpecViews();
			selectDefaultSpec();
			
		} catch (Exception e) {
			showMessage("加载数据出错.");
		}

		
	}

	private void buildSpecViews() {
		JSONObject jo, jo2;
		JSONArray ja, ja2;
		String code, title;
		// New header and item views are added to ra_spec_box for each entry of the "spec" array.
		LinearLayout container = (LinearLayout) findViewById(R.id.ra_spec_box);
		try {
			jo = data;
			if (jo != null) {
				ja = jo.getJSONArray("spec");
				for (int i = 0; i < ja.length(); ++i) {
					jo2 = ja.getJSONObject(i);
					title = jo2.getString("spec");
					code = jo2.getString("idspec");
					// The result is unused, but a missing key throws and ends building at that
					// point.
					jo2.getString("idrank");

					ja2 = jo2.getJSONArray("item");
					TextView tx2 = new TextView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					tx2.setLayoutParams(params);
					tx2.setPadding(20, 20, 20, 20);

					tx2.setText(title);
					tx2.setTextColor(getResources().getColor(
							R.color.fontlightcolor));
					tx2.setTextSize(16);

					container.addView(tx2);
					if (ja2 != null && ja2.length() > 0) {
						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						XAutoLayout layout = new XAutoLayout(this);
						layout.setLayoutParams(params2);
						container.addView(layout);
						for (int k = 0; k < ja2.length(); ++k) {
							jo2 = ja2.getJSONObject(k);

							// These reads are unused apart from requiring the keys to exist.
							jo2.getInt("hasStock");
							jo2.getString("iditem");
							int isSelected = jo2.getInt("isSelect");
							title = jo2.getString("item");

							// Copies the group id into each item so selection and matching can key
							// on idspec.
							jo2.put("idspec", code);//store the idspec to item.

							LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params3.setMargins(20, 20, 20, 20);
							TextView tx = new TextView(this);
							tx.setPadding(30, 30, 30, 30);
							tx.setText(title);
							tx.setTextColor(getResources().getColor(
									R.color.fontcolor));
							tx.setTextSize(12);
							tx.setTag(jo2);
							tx.setBackgroundResource(R.drawable.ra_text_bg_selector);
							tx.setLayoutParams(params3);
							tx.setOnClickListener(new TuanDetailSpecItemListener(this));
							// An isSelect above 0 shows the item selected and records it; several
							// pre-selected items in one group are all added.
							if (isSelected > 0) {
								tx.setSelected(true);
								tx.setTextColor(getResources().getColor(
										R.color.white));
								selectedSpecs.add(jo2);
							}

							layout.addView(tx);
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Concatenates with no separator: ["1-3","2-5"] gives "1-32-5", and an empty array gives "".
	 */
	private String join(String[] array){
		StringBuffer output = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			output.append(array[i]);
		}
		return output.toString();
	}
	
	/**
	 * Each selected item becomes "idspec-iditem". Example: selections 2-5 and 1-3 sort to
	 * "1-32-5", and a sell entry with specs "2-5_1-3" splits, sorts and joins to the same key, so
	 * it matches.
	 */
	final void selectDefaultSpec() {
		if (selectedSpecs == null || selectedSpecs.size() <= 0) {
			return;
		}
		
		String[] kv = new String[selectedSpecs.size()];
		JSONObject jo;
		
		for(int i =0 ; i < selectedSpecs.size(); i++){
			try {
				jo = (JSONObject) selectedSpecs.get(i);
				kv[i] = new StringBuilder(jo.getString("idspec")).append("-").append(jo.getString("iditem")).toString();
				// Appends "[item]" per selection to whatever specStr already held; a match later
				// replaces it with specsdesc.
				specStr = specStr+"["+jo.getString("item")+"]";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// sort so the key can be compared with the sorted specs of each entry
		Arrays.sort(kv);
		String spec = join(kv);
	
		JSONObject checkJo;
		JSONArray ja = null;
	
	
		try {
			// Without a "sell" array, ja stays null and price, stock and the texts are left
			// unchanged.
			ja = data.getJSONArray("sell");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (ja != null && ja.length() > 0) {
			int stp = 0;// 0,未列出,1已列出
			double defaultPrice = 0.00;
			String specsdesc="";
			// This local stock shadows the field, so the field is written through this.stock.
			int stock=0;
			for (int i = 0; i < ja.length(); i++) {
				try {
					checkJo = ja.getJSONObject(i);
					if (checkJo != null) {
					
						String specsCode = checkJo.getString("specs");
						String[] specItems = specsCode.split("_");
						Arrays.sort(specItems);
					
						// The loop does not stop on a match, so a later matching entry overwrites
						// the earlier one.
						if (spec.equals(join(specItems))) {
						
							img = checkJo.getString("img");
							checkJo.getString("instruction");
							specsdesc = checkJo.getString("specsdesc");
							/*
							 * set default data
							 */
							specStr = specsdesc;
							
							checkJo.getDouble("mprice");
							price = checkJo.getDouble("price");
							defaultPrice = price;
							checkJo.getDouble("sellstock");
							stock = checkJo.getInt("stock");
							this.stock = stock;
							stp = 1;
							specCode = specsCode;
						
							/*
							 * populate to ui.
							 */
							currentPriceText.setText("￥" + price);
							currentStoreText.setText("库存" + stock);
							specDescText.setText(specsdesc);
							specSelectText.setText("已选 " + specsdesc);
							// The count starts at 1 only when the matched entry has stock.
							if(stock > 0)
								countText.setText("1");
							else
								countText.setText("0");	
						}

					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}

			// With no match, price, stock and specCode are cleared, so ￥0.0 and "库存0" are shown
			// and buy stops at the stock check.
			if (stp == 0) {
				specCode = "";
				price = 0.00;
				this.stock = 0;
				currentPriceText.setText("￥" + defaultPrice);
				currentStoreText.setText("库存" + stock);
				specDescText.setText(specsdesc);
				countText.setText("0");
			}
		}

	}

	/**
	 * initial data.
	 */
	private void requestDetail() {
		/*
		 * check if login
		 */
		if (userInfo == null) {
			// onActivityResult calls this again after a successful login if no detail is loaded
			// yet.
			showToast("请先登录.");
			return;
		}

		/*
		 * check if idmerc is valid
		 */
		if (idMerc == null || "".equals(idMerc)) {
			showToast("商品编号有误.");
			return;
		}
		/*
		 * populate the params to server.
		 */
		JSONObject jo = new JSONObject();
		try {
			jo.put("idmerc", idMerc);
			jo.put("auth", userInfo.auth);
			// The body carries the item id, the session auth and an echotext value.
			jo.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		} catch (Exception e) {
			showToast("准备请求数据出错.");
			return;
		}
		// Progress is shown before the request is sent.
		showProgress("获取商品信息...");
		String url = ServiceUrls.merchandiseDetailUrl(this);
		new HttpRequestTask(this, "", false, handler, url, "application/json",
				HttpRequestTask.encodeBody(jo.toString()), 1, 2).send();
		// Logs the item id and URL of each request at warning level.
		Log.w("startGetData", idMerc);
		Log.w("startGetData-url", url);
		
	}

}
