/*
 * Shows one merchandise item, lets the user pick one option from each spec group and a quantity,
 * and starts an order for it. onCreate reads the logged-in customer, then initViews builds the
 * list with its header and footer, reads the intent extras and calls requestDetail, which posts
 * the item id to the detail service through handler. loadDetail keeps the parsed reply in
 * detailJson, which also holds the current choice of each spec group. selectSpec writes that
 * choice and, once every group has one, copies price and stock from the matching sell entry.
 * refreshTotal redraws price, total and stock from those fields, and buyNow passes them to
 * ActivityCreateOrder.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.RAGallery;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityWaterDetail extends BaseActivity {
	//**************************************************
	//用户_引用
	//**************************************************
	UserInfo userInfo;
	//**************************************************
	//界面_辅助
	//**************************************************
	WaterDetailImageAdapter imageAdapter;
	WaterDetailSpecAdapter listAdapter;
	WaterDetailImageLoader imageLoader;
	//**************************************************
	//界面_组件
	//**************************************************
	ImageButton subCountButton, addCountButton;
	EditText countInput;
	TextView totalText, priceText, stockText, sellStockText, mercText, marketPriceText;
	ExpandableListView waterList;
	//**************************************************
	//数据_引用
	//**************************************************
	JSONObject detailJson;
	JSONArray images;
	String idMerc;
	//0:未规定
	double price=0;
	//0:未规定
	double selectedMarketPrice=0;
	double maxPrice=0.0;
	double minPrice=0.0;
	double maxMarketPrice=0.0;
	double minMarketPrice=0.0;
	/**
	 * Set only by selectSpec from the matching sell entry, and reset to 0 whenever the choice
	 * changes, so it stays 0 until every spec group has a choice that matches; adjustCount,
	 * refreshTotal and buyNow all cap or block the count by it.
	 */
	int stock=0;
	//销量
	int sellStock=0;
	/**
	 * Per-buyer cap from the intent extra; buyNow treats 0 as no cap and rejects every count when
	 * it is negative.
	 */
	int limit=0;
	//格式: idspec-iditem_idspec-iditem
	String specCode="";
	//注意：这个变量将供立即购买跳转进行传递，不是显示那个！
	//格式: 规格1：规格项1;规格2：规格项1;规格n：规格项n
	String specStr="";
	int distribute=0;
	int groupBuy=0;
	//**************************************************
	//通信_辅助
	//**************************************************
	@SuppressLint("HandlerLeak")
	Handler handler = new WaterDetailHandler(this);
	
	//调整数量
	void adjustCount(int delta) {
		// Blank or all-space text counts as 0, and the new value is clamped to the range 0 to
		// stock: with stock 3, text "3" and delta +1 it stays 3, and with text "0" and delta -1 it
		// stays 0.
		String str = countInput.getText().toString();
		if(str != null && !"".equals(str))
			str = str.trim();
		if(str == null || "".equals(str))
			str = "0";
		// Text that is not an integer, or is out of int range, makes parseInt throw, and the catch
		// leaves the field as it was.
		try {
			int c = Integer.parseInt(str);
			c += delta;
			if(c < 0)
				c=0;
			if(c > stock)
				c = stock;
			countInput.setError(null);
			countInput.setText(c + "");
			// setText puts the cursor back at the start, so it is moved after the new digits for
			// the next keystroke.
			if(countInput.hasFocus()) {
				countInput.setSelection(countInput.getText().toString().length());
			}
		}
		catch(Exception  ex) {	}
	}
	
	//选择规格
	void selectSpec(int gpos, int pos) {
		// gpos is the spec group index and pos the item index in that group's "item" array; the
		// current choice is stored inside the group object itself as c_item_pos, c_iditem and
		// c_item, so detailJson is where the selection lives.
		if(detailJson == null || listAdapter == null)
			return;
		
		JSONArray specArray, itemArray;
		JSONObject g, item;
		String idspec, iditem;
		try {
			specArray = detailJson.getJSONArray("spec");
			g = specArray.getJSONObject(gpos);
			itemArray = g.getJSONArray("item");
			item = itemArray.getJSONObject(pos);
			iditem = null;
			if(g.has("c_iditem"))
				iditem = g.getString("c_iditem");
			idspec =item.getString("iditem");
		}
		catch(JSONException ex) {
			return;
		}
		// idspec here holds the clicked item's iditem, so tapping the item already chosen in the
		// group changes nothing.
		if(idspec.equals(iditem))
			return;
		
		//更新原选中
		try {
			if(g.has("c_item_pos")) {
				JSONObject c_item = itemArray.getJSONObject(g.getInt("c_item_pos"));
				// The delok flag marks the chosen item of each group: the old one is cleared to 0
				// and the new one set to 1 before the adapter redraws.
				c_item.put("delok", 0);
			}
			//更新新选中
			item.put("delok", 1);
			g.put("c_item_pos", pos);
			g.put("c_iditem", idspec);
			g.put("c_item", item.getString("item"));
			//刷新显示
			listAdapter.notifyDataSetChanged();
			//获取新规格
			String code=""; 
			String str="";
			String vv, p1, p2;
			// Builds code and str together in group order; for idspec 5 choosing item 12 and
			// idspec 7 choosing item 30, code becomes "5-12_7-30". Separators are added only once
			// code is non-empty, so the first group gets none.
			for(int i=0;i<specArray.length();i++) {
				g = specArray.getJSONObject(i);
				itemArray = g.getJSONArray("item");
				p1 = g.getString("idspec");
				p2 = g.getString("spec");
				if(g.has("c_iditem")) {
					p1 += "-" + g.getString("c_iditem");
					p2 += "：" + g.getString("c_item");
					if(code!=null && !"".equals(code)) {
						code += "_";
						str += ";";
					}
				}
				else {
					// A group with no choice yet stops here, before price, stock and specCode are
					// reset, so they keep their earlier values.
					return;
				}
				code += p1;
				str += p2;
			}//for
			//清空原来的
			sellStock = 0;
			price = selectedMarketPrice = 0;
			stock = 0;
			
			specStr = "";
			specCode = "";
			if(code != null && !"".equals(code)) {
				// Only a sell entry whose specs string equals code exactly supplies price, market
				// price, stock and sales; with no match they all stay 0 and specCode and specStr
				// stay empty, which leaves buyNow blocked by its stock check.
				JSONArray sell = detailJson.getJSONArray("sell");
				JSONObject s;
				//匹配, 更新
				if(sell!=null) {
					for(int n=0;n<sell.length();n++) {
						s = sell.getJSONObject(n);
						if(s!=null && code.equals(s.getString("specs"))) {
							selectedMarketPrice = s.getDouble("mprice");
							price = s.getDouble("price");
							stock = s.getInt("stock");
							sellStock = s.getInt("sellstock");
							sellStockText.setText("销量" + sellStock + "笔");
							
							// A market price of 0 leaves the range text from loadDetail in place.
							if(selectedMarketPrice > 0) {
								marketPriceText.setText("￥"+selectedMarketPrice);
							}
							
							specCode = code;
							specStr = str;
							break;
						}
					}//for
				}
			}
			//判断
			vv = countInput.getText().toString();
			if(vv != null && !"".equals(vv)) {
				try {
					p1 = Integer.parseInt(vv) + "";
					if(p1 != null)
					{
						int sq = Integer.parseInt(p1);
						// A count above the new stock is lowered to it and the method returns
						// without calling refreshTotal; an empty count skips the total as well.
						if(sq > stock) {
							countInput.setText(stock+"");
							return;
						}
					}
				}
				catch(Exception ex) {}
				refreshTotal();
			}
		} catch (JSONException e) {}
	} //selectSpec
	
	/**
	 * Header and footer are attached before setAdapter. The header holds the gallery and the price
	 * and sales labels, the footer the stock, total and count controls, so each lookup searches
	 * the view it was inflated into.
	 */
	private void initViews() {
		waterList = (ExpandableListView)findViewById(R.id.water);
		
		//填加头
		View v = null;
		//头
		LayoutInflater inflater = LayoutInflater.from(this);
		v = inflater.inflate(R.layout.activity_water_detail_head, null);
		waterList.addHeaderView(v);
		//填加图片区域
		RAGallery gallery = (RAGallery)v.findViewById(R.id.images_gallery);
		imageAdapter = new WaterDetailImageAdapter(this, this);
		gallery.setAdapter(imageAdapter);
		//尾
		View footer = inflater.inflate(R.layout.activity_water_detail_footer, null);
		waterList.addFooterView(footer);
		//主列表
		listAdapter = new WaterDetailSpecAdapter(this);
		waterList.setAdapter(listAdapter);
		waterList.setOnChildClickListener(new WaterDetailChildClickListener(this));
		waterList.setOnGroupClickListener(new WaterDetailGroupClickListener(this));
		//赋值控件
		Button buyBtn = (Button) findViewById(R.id.ra_buy_btn);
		buyBtn.setOnClickListener(new WaterDetailBuyListener(this));
		Button backBtn = (Button) findViewById(R.id.ra_back);//返回
		backBtn.setOnClickListener(new WaterDetailCloseListener(this));
		stockText = (TextView) footer.findViewById(R.id.ra_stock);
		totalText = (TextView) footer.findViewById(R.id.ra_total);
		subCountButton = (ImageButton) footer.findViewById(R.id.sub_count);
		addCountButton = (ImageButton) footer.findViewById(R.id.add_count);
		countInput = (EditText) footer.findViewById(R.id.ra_count);
		//注册监听器
		subCountButton.setOnClickListener(new WaterDetailDecrementListener(this));
		addCountButton.setOnClickListener(new WaterDetailIncrementListener(this));
		countInput.addTextChangedListener(new CountTextWatcher(this));
		
		//initlize
		String str = null;
		// idMerc must be set here before requestDetail runs at the end; a missing or empty extra
		// makes requestDetail stop with a toast.
		idMerc = getIntent().getStringExtra("idmerc");
		str = getIntent().getStringExtra("merc");
	    mercText = (TextView) v.findViewById(R.id.ra_merc);
	    mercText.setText(str);
	    limit = getIntent().getIntExtra("limit", 0);
	    groupBuy = getIntent().getIntExtra("groupbuy", 0);
	    distribute = getIntent().getIntExtra("distribute", 0);
	    priceText = (TextView) v.findViewById(R.id.ra_price);
	    marketPriceText = (TextView)v.findViewById(R.id.ra_mprice);
	    sellStockText = (TextView) v.findViewById(R.id.ra_sellstocks);//sell stock
		//显示
		requestDetail();
	}//initViews
	
	//立即购买
	final void buyNow() {
		// A missing or guest customer goes to login first. The stock check also covers the case
		// where no full spec choice has matched, since only selectSpec sets stock above 0.
		if(userInfo == null || userInfo.isguest != 0) {
			redirectToLogin();
			return;
		}
		if(stock <= 0) {
			showToast("库存不足 或 商品已下架");
			return;
		}
		String str = null;
		int c = 0;
		
		try {
			// Empty or non-numeric text throws here and the error is shown on the field itself.
			c = Integer.parseInt(countInput.getText().toString());
		}
		catch(Exception ex) {
			countInput.setError("购买量只能为大于0的整数");
			countInput.requestFocus();
			return;
		}
		if(c <= 0) {
			countInput.setError("输入购买数量");
			countInput.requestFocus();
			return;
		}
		//判断限购
		if(limit>=0 && (limit<=0 || c<=limit)) {
		/*do nothing*/
		}
		else {
			// Reached when limit is negative, or positive and below the count: limit 5 with count
			// 6 lands here, while limit 0 accepts any count.
			showToast("购买此商品已超过限购量");
			return;
		}
		
		//启动购买Activity和传递信息
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);	
		intent.setClass(this, ActivityCreateOrder.class);
					
		str = getIntent().getStringExtra("merc");
		
		intent.putExtra("idmerc", idMerc);
		intent.putExtra("merc", str);
		intent.putExtra("groupbuy", groupBuy);
		intent.putExtra("distribute", distribute);
		intent.putExtra("img", getIntent().getStringExtra("img"));
		intent.putExtra("title", getIntent().getStringExtra("title"));
		// price is the matched spec price from selectSpec; onActivityResult only acts on request
		// code 100001, so the return from this launch with code 12 reloads nothing.
		intent.putExtra("price", price);
		intent.putExtra("stock", stock);
		intent.putExtra("count", c);
		intent.putExtra("specStr", specStr);
		intent.putExtra("specCode", specCode);
		
		startActivityForResult(intent, 12);
	}//buyNow
	
	//判断库存, 计算总额
	final void refreshTotal() {
		// The views are bound in initViews. Until then there is nothing to update.
		if(priceText == null ||  stockText == null || totalText == null)
			return;
		
		int c;
		String p1;
		String vv = countInput.getText().toString();
		
		if(vv != null && !"".equals(vv)) {
			try {
				// A count above stock is only rewritten to stock here, leaving price and total as
				// they were. Otherwise the total is count times the selected price in two
				// decimals, so 3 at 12.5 shows 37.50.
				p1 = Integer.parseInt(vv) + "";
				if(p1 != null) {
					c = Integer.parseInt(p1);
					if(c > stock) {
						countInput.setText(stock+"");
					}
					else {
						// price 0 means no spec is matched yet, so the min-max range from the
						// detail reply is shown instead and the total comes out 0.00.
						if(price != 0) {
							priceText.setText("￥ "+price);
						}
						else {
							if(minPrice == maxPrice) {
								priceText.setText("￥ "+minPrice);
							}
							else {
								priceText.setText("￥ "+minPrice + " - " + maxPrice);
							}
						}
						DecimalFormat df = new DecimalFormat("######0.00");
						totalText.setText("商品金额："+"￥" + df.format(c*price));
					}
				}
			}
			catch(Exception ex) {}
		}
		else {
			totalText.setText("商品金额："+"￥0.00 ");
		}
		// The stock text is refreshed on every path, including a non-numeric count that the catch
		// above ignores, and a negative stock shows as 0.
		if(stock <= 0) {
			stockText.setText("0");
		}
		else {
			stockText.setText(stock + "");
		}
	}//refreshTotal
	
	//加载细节
	final void loadDetail(String message) {
		// Needs the list built by initViews. detailJson is cleared before parsing, so an empty
		// reply leaves selectSpec with nothing to act on.
		if(waterList == null || listAdapter == null)
			return;
		
		detailJson = null;
		if(message == null || message.equals(""))
			return;
		
		try {
			JSONTokener jsonParser = new JSONTokener(message);
			detailJson = new JSONObject(jsonParser);
			//赋值
			listAdapter.notifyDataSetChanged();
			
			int p = 0;
			// price goes back to 0 so refreshTotal shows the range until a spec is chosen; the
			// stock field is not read here, only stockText is set.
			price = 0;
			images = detailJson.getJSONArray("img");
			if(imageAdapter != null) {
				imageAdapter.notifyDataSetChanged();
			}
			//销量
			sellStock = detailJson.getInt("sellstock");
			
			//市场价格比较
			minPrice = detailJson.getDouble("minPrice");
			maxPrice = detailJson.getDouble("maxPrice");
			maxMarketPrice = detailJson.getDouble("maxMPrice");
			minMarketPrice = detailJson.getDouble("minMPrice");
			//list global expand
			JSONArray spec = detailJson.getJSONArray("spec");
			// Every spec group is expanded so all options are visible without tapping a group.
			p = spec.length();
			for(int i=0;i<p;i++)
				waterList.expandGroup(i);
			
			//显示价格
			priceText.setText("￥" + minPrice + "-" + maxPrice);
			//销量
			sellStockText.setText("销量" + sellStock + "笔");
			
			if(minMarketPrice>0 && maxMarketPrice>0) {
				marketPriceText.setText("￥"+minMarketPrice + "-" + maxMarketPrice);
			}
			//中线
    		marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			stockText.setText(detailJson.getInt("stock") + "");
		}
		catch(Exception ex) {
			showMessage("加载数据出错.");
			return;
		}
	}//loadDetail
	
	//请求详细
	private void requestDetail() {
		// Needs userInfo from onCreate or onActivityResult and idMerc from initViews. The body
		// carries the item id with the customer's auth and id, and the reply is delivered to
		// handler.
		if(userInfo == null) {
			showToast("请先登录.");
			return;
		}
		if(idMerc == null || "".equals(idMerc)) {
			showToast("商品编号有误.");
			return;
		}
		//请求
		JSONObject jo = new JSONObject();
		try {
			jo.put("idmerc", idMerc);
			jo.put("auth", userInfo.auth);
			jo.put("echotext", "YOUR_ECHO_TEXT");
			jo.put("idcustomer",userInfo.idcustomer);
		}
		catch(Exception ex) {
			showToast("准备请求数据出错.");
			return;
		}
		showProgress("获取商品信息...");
		String url = ServiceUrls.merchandiseDetailUrl(this);
		new HttpRequestTask(this, "", false, handler, url, "application/json", HttpRequestTask.encodeBody(jo.toString()), 1, 2).send();
		Log.w("startGetData-url", url);
	}//requestDetail
	
	//登录返回后刷新用户
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login (request 100001, result 1) reloads the user and requests the
		// detail again.
		if(requestCode == 100001 && resultCode == 1) {
			userInfo = LoginSession.getCustomer(this);
			requestDetail();
		}
	}//onActivityResult
	
	//onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_detail);
		// Must come before initViews, which ends in requestDetail and reads userInfo.
		userInfo = LoginSession.getCustomer(this);//user
		imageLoader = new WaterDetailImageLoader(this, this);
		initViews();
	}//onCreate
}
