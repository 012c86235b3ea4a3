/*
 * Group-buy list screen inside a sliding menu, with items in the center view and their classes in
 * the right view. Pulling either list down calls onRefresh, which picks loadTuanData or
 * loadClassData by view id. Each loader posts the user's auth as JSON through HttpRequestTask to
 * the shared responseHandler, with code 1 for items and 2 for classes. parseTuanData keeps the
 * whole response in rootJson and builds classList from it. showClass then narrows itemArray to one
 * class, and openDetail reads the tapped entry from itemArray to open the detail screen.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.controls.XSlidingMenu;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TuanActivity extends BaseActivity implements XListViewListener {
	/**
	 * Maps keyed "classify" and "idclass". After a parse, index 0 is the "全部" entry whose id is
	 * "--".
	 */
	ArrayList classList;
	/**
	 * rootJson holds the last full item response. itemArray holds the items now shown: either
	 * rootJson's own "Item" array or a filtered copy.
	 */
	JSONObject rootJson;
	JSONArray itemArray;
	JSONArray classItemArray;
	SimpleAdapter classAdapter;
	XSlidingMenu slidingMenu;
	TextView subTitleView;
	UserInfo userInfo;
	TuanListAdapter tuanAdapter;
	LayoutInflater inflater;
	XListView tuanListView;
	XListView classListView;
	TuanImageLoader dataLoader;
	LinearLayout noDataHost;
	/**
	 * Starts at -1, meaning no position is selected.
	 */
	int selectedPosition=-1;

	@SuppressLint("HandlerLeak")
	Handler responseHandler = new TuanMessageHandler(this);

	/**
	 * A position past the end of itemArray is ignored. A missing key throws JSONException, which
	 * is swallowed, so no detail screen opens. Request code 10 marks results coming back from the
	 * detail screen.
	 */
	void openDetail(int pos){
		try {
			if (itemArray!=null && pos < itemArray.length()){
				JSONObject item = itemArray.getJSONObject(pos);	
				if (item!=null){
					Intent intent = new Intent();					
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(this, ActivityTuanDetail.class);
					intent.putExtra("distribute", item.getInt("distribute"));
					intent.putExtra("groupbuy", item.getInt("groupbuy"));
					intent.putExtra("img", item.getString("img"));
					intent.putExtra("idmerc", item.getString("idmerc"));
					intent.putExtra("merc", item.getString("merc"));
					intent.putExtra("limit", item.getInt("limit"));
					intent.putExtra("title", item.getString("title"));				
					intent.putExtra("stocks", item.getString("stocks"));
					intent.putExtra("sellstocks", item.getString("sellstocks"));
					this.startActivityForResult(intent, 10);
				}
			}
		 } catch(JSONException ex){			 
		 }		
	}
	
	private void setupTuanList() {		
		inflater = LayoutInflater.from(this);
        View existView = inflater.inflate(R.layout.activity_tuan, null);        
        slidingMenu.setCenterView(existView);
		tuanAdapter = new TuanListAdapter(this, this);
		tuanListView = (XListView) existView.findViewById(R.id.tuan_list);
		tuanListView.setPullLoadEnable(false);
		tuanListView.setXListViewListener(this);		
		// The header refresh is triggered before the adapter is set. A refresh arrives through
		// onRefresh and loads the item list.
		tuanListView.triggerHeaderRefresh(0);
		tuanListView.setAdapter(tuanAdapter);
		tuanListView.setOnItemClickListener(new TuanItemClickListener(this));
	}
	
	/**
	 * pos indexes classList. For example, an idclass of "3" keeps only the items whose "idclass"
	 * is "3", while "--" reuses rootJson's array unfiltered.
	 */
	void showClass(int pos){
		if (classList!=null){
			Map item = (Map)classList.get(pos);
			String classify = item.get("classify").toString();
			String idclass= item.get("idclass").toString();

			subTitleView.setText(classify);				 

			if (rootJson!=null){
				try {
					// Cleared first so a failed lookup leaves no earlier selection in place.
					itemArray=null;
					// "--" selects all classes
					if (idclass.equals("--")) {
						itemArray = rootJson.getJSONArray("Item");
					}else{
						itemArray = new JSONArray();

						JSONArray items = rootJson.getJSONArray("Item");
						if (items!=null && items.length()>0){
							int lm= items.length();
							for (int i=0;i<lm;i++){
								JSONObject nitem = items.getJSONObject(i);
								String istr=nitem.getString("idclass");
								if (istr.equals(idclass)) {
									itemArray.put(nitem);
								}
							}
						}
					}
					if (tuanAdapter!=null) {
						tuanAdapter.notifyDataSetChanged();
					}
				} catch(Exception ex){

				}
			}
		} else {
			showToast("分类有误");
		}
	}

	
	/**
	 * ct true always hides the no-data view. ct false shows it only when itemArray is null or
	 * empty. The null check on noDataHost matters because the view is assigned only at the end of
	 * onCreate, after setupTuanList triggers a refresh.
	 */
	void setNoDataVisible(boolean ct){
		if (noDataHost!=null){
			if (!ct &&
				(itemArray == null || itemArray.length()<=0)) {
				noDataHost.setVisibility(View.VISIBLE);
			}else{
				noDataHost.setVisibility(View.GONE);
			}
		}
	}
	
	private void setupClassList(){
		inflater = LayoutInflater.from(this);
        View existView = inflater.inflate(R.layout.activity_business_class, null);        
        slidingMenu.setRightView(existView);

		classList = new ArrayList();
		classAdapter = new SimpleAdapter(this, classList, R.layout.activity_business_class_item, new String[] {"classify"}, new int[] {R.id.cname});

		classListView = (XListView) findViewById(R.id.class_list);

		classListView.setPullLoadEnable(false);
		classListView.setXListViewListener(this);
		classListView.setAdapter(classAdapter);
		classListView.setOnItemClickListener(new TuanClassItemClickListener(this));
	}

	private void loadTuanData() {
		userInfo = LoginSession.getCustomer(this);
		if (userInfo != null) {
			// The no-data view stays hidden while the request is pending. Each failure path below
			// shows it again through setNoDataVisible(false).
			setNoDataVisible(true);
			JSONObject reqbody = new JSONObject();					

			try {								
				reqbody.put("auth", userInfo.auth);
				reqbody.put("echotext","YOUR_ECHO_TEXT");
			} catch (Exception ex) {
				setNoDataVisible(false);
				tuanListView.stopHeaderRefresh();
				showToast("准备请求数据出错.");
				return;
			}

			String url = ServiceUrls.groupListUrl(this);
			
			// loadClassData passes 2 in the same position, so the shared responseHandler can tell
			// the two responses apart.
			new HttpRequestTask(this,
				"",
				false,
				responseHandler,
				url,
				"application/json", HttpRequestTask.encodeBody(reqbody.toString()), 1, 2).send(); 

			Log.w("startGetData-url", url);
		}else{
			tuanListView.stopHeaderRefresh();
			setNoDataVisible(false);
			showToast("请先登录.");
		}
	}

	/**
	 * Reads the class array under "item" and skips entries with an empty or missing name or id.
	 * "全部"/"--" is inserted at index 0 only when the array is non-empty. Any exception shows a
	 * message and keeps the entries added so far.
	 */
	final void parseClasses(String jsonContent) {
		if (classList!=null && classAdapter!=null) {
			classList.clear();
		}
		if (jsonContent != null && !jsonContent.equals("")) {
			try {
				JSONTokener jsonParser = new JSONTokener(jsonContent);
				JSONObject classRoot = new JSONObject(jsonParser);
				JSONArray itemArr = classRoot.getJSONArray("item");

				if (itemArr != null && itemArr.length()>0){
					int len = itemArr.length();
					for (int i=0;i<len;i++) {
						JSONObject item=(JSONObject)itemArr.opt(i);

						if (item!=null){								
							String name = item.getString("classify");
							String id = item.getString("idclass");

							if (name!=null && !name.equals("") && 
								id!=null && !id.equals(""))
							{					
								Map map = new HashMap();
								map.put("classify", name);
								map.put("idclass", id);
								classList.add(map);					
							}
						}
					}
					Map map = new HashMap();
					map.put("classify", "全部");
					map.put("idclass", "--");
					classList.add(0, map);
				}		

				if (classAdapter!=null)
					classAdapter.notifyDataSetChanged();

			} catch (Exception ex) {
				showMessage("写入缓存数据出错.");
			}
		}		
	}
	
	/**
	 * Unlike parseClasses, this always prepends "全部" once "CObj.item" is read, even when that
	 * array is empty. itemArray is reset to the full "Item" array, which undoes any filter
	 * showClass applied.
	 */
	final void parseTuanData(String jsonContent) {
		if (jsonContent != null && !jsonContent.equals("")) {
			// If parsing fails, rootJson stays null, so showClass changes nothing until a later
			// good response.
			rootJson=null;
			try {
				JSONTokener jsonParser = new JSONTokener(jsonContent);
				rootJson= new JSONObject(jsonParser);

				itemArray= rootJson.getJSONArray("Item");
				JSONObject cObj= rootJson.getJSONObject("CObj");
				classItemArray = cObj.getJSONArray("item");

				if (classItemArray!=null){				
					if (classList!=null) {
						classList.clear();
					}
					
					for (int i=0; i<classItemArray.length(); i++) {
						JSONObject item=classItemArray.getJSONObject(i);
						if (item==null)
							continue;

						String name = item.getString("classify");
						String id = item.getString("idclass");

						if (name==null || name.equals("") 
							|| id==null || id.equals("")) 
						{							
							continue;
						}

						Map map = new HashMap();
						map.put("classify", name);
						map.put("idclass", id);
						classList.add(map);					
					}

					Map map = new HashMap();
					map.put("classify", "全部");
					map.put("idclass", "--");
					classList.add(0, map);
				}

				if (tuanAdapter!=null)
					tuanAdapter.notifyDataSetChanged();				
				if (classAdapter!=null)
					classAdapter.notifyDataSetChanged();

			} catch (Exception ex) {
				showMessage("写入缓存数据出错.");
			}
		}		
	}
	
	private void loadClassData() {
		userInfo = LoginSession.getCustomer(this);
		if (userInfo != null) {
			setNoDataVisible(true);
			JSONObject reqbody = new JSONObject();					

			try {								
				reqbody.put("auth", userInfo.auth);
				reqbody.put("echotext","YOUR_ECHO_TEXT");
			} catch (Exception ex) {
				setNoDataVisible(false);				
				showToast("准备请求数据出错.");
				return;
			}

			String url = ServiceUrls.groupClassUrl(this);				

			new HttpRequestTask(this,
				"",
				false,
				responseHandler,
				url,
				"application/json", HttpRequestTask.encodeBody(reqbody.toString()), 2, 2).send(); 

			Log.w("startGetData-url", url);
		}else{
			classListView.stopHeaderRefresh();
			setNoDataVisible(false);
			showToast("请先登录.");
		}
	}
	
	/**
	 * A reload of the item list shows every class again, so the subtitle goes back to "全部".
	 */
	@Override
	public void onRefresh(XListView xListView, int page, int index) {
		int id = xListView.getId();
		if (id == R.id.tuan_list) {
			loadTuanData();
			
			if (subTitleView!=null) {
				subTitleView.setText("全部");
			}
			
		}else if(id == R.id.class_list){
			loadClassData();
		}
	}

	/**
	 * Pull-to-load is disabled on both lists, so nothing is done here.
	 */
	@Override
	public void onLoadMore(XListView xListView, int page, int index) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_list_main);

		userInfo = LoginSession.getCustomer(this);
		dataLoader = new TuanImageLoader(this, this);
        
		slidingMenu = (XSlidingMenu)findViewById(R.id.sMenu);
		// setupClassList runs before setupTuanList, so classList and classAdapter exist before the
		// item list triggers its first refresh.
		setupClassList();

		setupTuanList();

		// 标题设置
		View v = findViewById(R.id.ra_g_common_title_host);	
		final Button menu=(Button)v.findViewById(R.id.ra_menu);
		final Button close=(Button)v.findViewById(R.id.ra_back);

		TextView txt = (TextView)v.findViewById(R.id.ra_title_txt);
		txt.setText("便民直销");

		subTitleView=(TextView)v.findViewById(R.id.ra_title_sub_txt);
		subTitleView.setText("全部");

		menu.setVisibility(View.VISIBLE);

		menu.setOnClickListener(new TuanClassMenuListener(this));
		close.setOnClickListener(new TuanCloseListener(this));
		// 标题设置结束

		noDataHost = (LinearLayout)findViewById(R.id.nodata_host);	
		// Tapping the no-data view starts a reload.
		noDataHost.setOnClickListener(new TuanReloadListener(this));
	}
}
