/*
 * Shows service businesses in the centre panel of a sliding menu and their categories in the right
 * panel, with the category name shown in the title bar. A pull refresh on either XListView reaches
 * onRefresh, which sends an authenticated JSON request through HttpRequestTask; every reply goes
 * to the same handler. parseBusinessList stores the full reply in responseData, shows all of its
 * items through filteredItems and rebuilds classEntries from the embedded categories. selectClass
 * then filters responseData's items into filteredItems without a new request. classEntries and
 * filteredItems are shared by the adapters, openLocation and setNoDataVisible, so they must be
 * updated before the adapters are notified.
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
import org.json.JSONObject;
import org.json.JSONTokener;

public class BusinessListActivity extends BaseActivity implements XListViewListener {
	
	XSlidingMenu slidingMenu;
	BusinessImgDownloader imageLoader;
	LayoutInflater inflater;
	
	XListView classList;
	SimpleAdapter classAdapter;
	/**
	 * Holds raw HashMaps with keys "classify" and "idclass" and backs classAdapter; after a
	 * successful parse, index 0 is the "全部" entry whose idclass is "--".
	 */
	ArrayList classEntries = null;
	
	XListView businessList;
	BusinessListAdapter businessAdapter;
	
	/**
	 * Category array taken from "CObj"."item" of the last business reply.
	 */
	JSONArray classItems;
	/**
	 * Last full business reply; selectClass always filters from its "Item" array, so it stays
	 * unfiltered, and it is null after a failed parse.
	 */
	JSONObject responseData;
	UserInfo currentUser;
	
	TextView titleSubText;
	
	LinearLayout noDataView;
	
	
	/*
	 * 从网络加载业务数据成功后的处理
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new BusinessListResultHandler(this);
	

	/**
	 * slidingMenu must be found before initClassList and initBusinessList, because both place
	 * their inflated views into it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_list_main);
		currentUser = LoginSession.getCustomer(this);
		imageLoader = new BusinessImgDownloader(this, this);
		
		slidingMenu = (XSlidingMenu)this.findViewById(R.id.sMenu);
		
		initClassList();
		initBusinessList();

		noDataView = (LinearLayout) this.findViewById(R.id.nodata_host);
		
		noDataView.setOnClickListener(new BusinessRefreshClickListener(this));
		
		View titlesView = this.findViewById(R.id.ra_g_common_title_host);

		
		Button ra_close = (Button) titlesView.findViewById(R.id.ra_back);
		ra_close.setOnClickListener(new BusinessCloseClickListener(this));

		TextView ra_title_txt = (TextView) titlesView.findViewById(R.id.ra_title_txt);
		ra_title_txt.setText("便民管家");
		
		titleSubText = (TextView) titlesView.findViewById(R.id.ra_title_sub_txt);
		titleSubText.setText("全部");
		
	    TextView ra_menu = (TextView) titlesView.findViewById(R.id.ra_menu);
	    ra_menu.setVisibility(View.VISIBLE);
	    ra_menu.setOnClickListener(new BusinessClassMenuClickListener(this));
	}
	
	
	/*
	 * 加载业务分类视图
	 */
	private void initClassList(){		
		
		inflater = LayoutInflater.from(this);
		
		View businessContent = inflater.inflate(R.layout.activity_business_class, null);
		
		//加载业务分类容器
		slidingMenu.setRightView(businessContent);

		//初始化容器
		classEntries = new ArrayList();
		classAdapter = new SimpleAdapter(this, classEntries,
				R.layout.activity_business_class_item, new String[] { "classify" },
				new int[] { R.id.cname });

		// Looked up on the activity, not on the inflated view, so the lookup depends on
		// setRightView having already placed that view in the window.
		classList = (XListView)this.findViewById(R.id.class_list);
		classList.setPullLoadEnable(false);
		classList.setXListViewListener(this);	
		classList.setAdapter(classAdapter);			
		classList.setOnItemClickListener(new BusinessClassItemClickListener(this));
	}
	
	
	
	/*
	 * 控制无数据提示的显示
	 */
	void setNoDataVisible(boolean isRefreshing){

		// The placeholder is hidden while a request is pending (isRefreshing true) or when
		// filteredItems has at least one entry; otherwise it shows, for example before the first
		// successful parse, while filteredItems is still null.
		if(this.noDataView != null){
			if (isRefreshing || (filteredItems != null &&  filteredItems.length() > 0)){
				this.noDataView.setVisibility(View.GONE);
			} else {
				this.noDataView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	

	/*
	 * 在地图中打开位置
	 */
	void openLocation(int position){
		
		// A bad position or a missing "location", "longitude" or "latitude" key throws inside the
		// try; the error is dropped and control falls through to the "位置有误" toast, while a success
		// returns before it.
		if(filteredItems != null){
			try{
				JSONObject mapObject = filteredItems.getJSONObject(position);
				String placedesc = mapObject.getString("location");
				Log.w("------位置" + position,placedesc);
				String longitude = mapObject.getString("longitude");
				String latitude = mapObject.getString("latitude");
				//启动地图
				Intent mapIntent = new Intent(Intent.ACTION_VIEW);
		    	mapIntent.setClass(BusinessListActivity.this, MapActivity.class);
		    	mapIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mapIntent.putExtra("longitude", longitude);
				mapIntent.putExtra("latitude", latitude);
				mapIntent.putExtra("placedesc", placedesc);
				mapIntent.putExtra("num", "1");
				mapIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(mapIntent);
				return;
			} catch(Exception ce){
				
			}
		}
		this.showToast("位置有误");
		
	}
	
	/**
	 * Items currently shown; positions given to openLocation index into this array.
	 */
	JSONArray filteredItems;

	
	/*
	 * 初始化数据视图
	 */
	private void initBusinessList(){
		
		inflater = LayoutInflater.from(this);
		
		View businessContent = inflater.inflate(R.layout.activity_business_list, null);
		//加载业务容器
		slidingMenu.setCenterView(businessContent);
		
		
		//初始化容器
		businessAdapter = new BusinessListAdapter(this, this);
		
		businessList = (XListView)businessContent.findViewById(R.id.business_list);
		
		businessList.setPullLoadEnable(false);
		businessList.setXListViewListener(this);
		// The listener set just above is this activity, and for business_list its onRefresh sends
		// requestBusinessList; the adapter is attached only after this call.
		businessList.triggerHeaderRefresh(0);
		
		businessList.setAdapter(businessAdapter);			
		businessList.setOnItemClickListener(new BusinessNoOpItemClickListener(this));
	}
	
	
	
	/*
	 * 向服务器端请求业务清单
	 */
	private void requestBusinessList(){
		// The session is read again on every request, so a change since onCreate is picked up.
		currentUser = LoginSession.getCustomer(this);
		if(currentUser != null){
			
			// Hides the no-data placeholder while the request is pending.
			setNoDataVisible(true);
			
			JSONObject load = new JSONObject();
			try{

				load.put("auth",currentUser.auth);
				load.put("echotext","DF913BEE97F54535A79C6E623623E07A");
					
			}catch(Exception e){
				// Undoes the pending state: the placeholder may show again and the header spinner
				// stops.
				setNoDataVisible(false);
				businessList.stopHeaderRefresh();
				this.showToast("准备请求数据出错.");
				return;
			}

			String url = ServiceUrls.businessListUrl(this);
			
			//准备提交http请求
			HttpRequestTask task = new HttpRequestTask(
					this,
					"",
					false,
					handler,
					url,
					"application/json",
					HttpRequestTask.encodeBody(load.toString()),
					1, 2);
			//开始http请求			
			task.send();

			Log.w("startGetData-url", url);
		
		}else{	
			// Stops the spinner that the refresh started, because no request will end it.
			businessList.stopHeaderRefresh();
			setNoDataVisible(false);
			this.showToast("请先登录.");
		}
					
	}
	
	/**
	 * 解析业务分类
	 * @param classes
	 */
	final void parseClassList(String classes) {
		
		// A null or empty reply is ignored and the current categories stay as they are.
		if (classes == null || classes.equals("")) 
			return;
		
		// Cleared before parsing, so if parsing throws, the list is left empty or partly filled
		// and the adapter is not notified.
		if (classEntries != null){
			classEntries.clear(); 
		}
		
		try {
			
			JSONTokener jsonTokener = new JSONTokener(classes);
			JSONObject responseData = new JSONObject(jsonTokener);
			
			// getJSONArray throws when "item" is missing, which ends in the catch below.
			JSONArray iClasses = responseData.getJSONArray("item");
			
			if(iClasses != null && iClasses.length() > 0){
				
				int classLength = iClasses.length();
				
				for (int i = 0; i < classLength; i ++){
					
					JSONObject classObject = iClasses.getJSONObject(i);
					if(classObject == null)
						continue;
					
					String classify = classObject.getString("classify");
					String idclass = classObject.getString("idclass");
					// Entries with an empty name or id are skipped; a missing key makes getString
					// throw and abandons the whole parse.
					if((classify == null || classify.equals("")) ||
							idclass == null || idclass.equals("")){
						continue;
					}
					
					HashMap headMap = new HashMap();
				
					headMap.put("classify", classify);
					headMap.put("idclass", idclass);
					
					classEntries.add(headMap);
				
				}
				
				//加上　全部
				HashMap headMap2 = new HashMap();
			
				// The "全部" entry is added only when the array has at least one element. For
				// example, [{classify:"A", idclass:"7"}] gives entries "全部"/"--" and then "A"/"7".
				headMap2.put("classify", "全部");
				headMap2.put("idclass", "--");
				classEntries.add(0, headMap2);
				
			}
			
			if(classAdapter != null){
				classAdapter.notifyDataSetChanged();
			}

			
		} catch (Exception e) {
			
			this.showMessage("写入缓存数据出错.");
			
		} 
		
	}
	
	
	/**
	 * 解析业务清单
	 * @param business
	 */
	final void parseBusinessList(String business) {
		
		if (business == null || business.equals("")) 
			return;
		
		// Reset first, so a reply that fails to parse leaves selectClass nothing to filter.
		responseData = null;
		
		
		try {
			
			JSONTokener jsonTokener = new JSONTokener(business);
			responseData = new JSONObject(jsonTokener);
			
			// Business items use key "Item" with a capital I, and the categories use "item"; the
			// whole array is shown at first, which matches the "全部" title.
			filteredItems = responseData.getJSONArray("Item");
			
			// The categories arrive inside the business reply in the same shape parseClassList
			// reads, so the category panel is rebuilt here too.
			JSONObject CObjObject = responseData.getJSONObject("CObj");
			classItems = CObjObject.getJSONArray("item");
			
			if(classItems != null){
				
				if (classEntries != null){
					classEntries.clear(); 
				}
				
				for (int i = 0; i < classItems.length(); i ++){
					
					JSONObject classObject = classItems.getJSONObject(i);
					if(classObject == null)
						continue;
					
					String classify = classObject.getString("classify");
					String idclass = classObject.getString("idclass");
					if((classify == null || classify.equals("")) ||
							idclass == null || idclass.equals("")){
						continue;
					}
					
					HashMap headMap = new HashMap();
					
					headMap.put("classify", classify);
					headMap.put("idclass", idclass);
					
					classEntries.add(headMap);
					
				}
				
				//加上　全部
				HashMap headMap2 = new HashMap();
			
				headMap2.put("classify", "全部");
				headMap2.put("idclass", "--");
				// Unlike parseClassList, "全部" is added even when the category array is empty,
				// leaving it as the only entry.
				classEntries.add(0, headMap2);
				
			}
			
			// Both adapters are notified, because items and categories change together.
			if(businessAdapter != null){
				businessAdapter.notifyDataSetChanged();
			}
			if(classAdapter != null){
				classAdapter.notifyDataSetChanged();
			}
			
		} catch (Exception e) {
			
			this.showMessage("写入缓存数据出错.");
			
		} 
		
	}

	
	/*
	 * 向服务器端请求业务分类
	 */
	private void requestClassList(){
		currentUser = LoginSession.getCustomer(this);
		if(currentUser != null){
			
			setNoDataVisible(true);
			
			JSONObject load = new JSONObject();
	
				
			try{

				load.put("auth",currentUser.auth);
				load.put("echotext","DF913BEE97F54535A79C6E623623E07A");
					
			} catch(Exception e){
				setNoDataVisible(false);
				this.showToast("准备请求数据出错.");
				return;
			}

			String url = ServiceUrls.businessClassUrl(this);
			
			
			//准备提交http请求
			HttpRequestTask task = new HttpRequestTask(
					this,
					"",
					false,
					handler,
					url,
					"application/json",
					HttpRequestTask.encodeBody(load.toString()),
					2, 2);
			//开始http请求	
			task.send();

			Log.w("startGetData-url", url);
		
		} else {
			
			setNoDataVisible(false);
			this.showToast("请先登录.");
		}
					
	}
	
	
	@Override
	public void onRefresh(XListView sender, int page, int index) {
		// Both XListViews share this listener, so the view id decides which request to send.
		int id = sender.getId();
		
		if(id == R.id.business_list){
			
			requestBusinessList();
			
			// The new reply is shown unfiltered, so the subtitle goes back to "全部".
			if (titleSubText != null){
				titleSubText.setText("全部");
			}
			
		} else if (id == R.id.class_list){
			
			requestClassList();
			
		}
		
	}


	/**
	 * Pull-load is disabled on both lists in their init methods; this does nothing.
	 */
	@Override
	public void onLoadMore(XListView sender, int page, int index) {		
	}
	
	
	
	/**
	 * groupPosition indexes classEntries, and the entry's "classify" is used as the title and its
	 * "idclass" as the filter.
	 */
	void selectClass(int groupPosition){
			
		
		if(classEntries != null){

			Map classMap = (Map)classEntries.get(groupPosition);
			//点击的类型
			String classify = classMap.get("classify").toString();
			String idclass = classMap.get("idclass").toString();

			//更改标题
			titleSubText.setText(classify);
			
			//切换分类
			if(responseData != null){
				try{
					//重置缓存
					filteredItems = null;
					
					// "--" belongs only to the "全部" entry and shows the reply's whole "Item" array
					// itself, not a copy.
					if(idclass.equals("--")){
						filteredItems = responseData.getJSONArray("Item");
					} else {
						
						// Keeps the items whose "idclass" string equals the chosen one; for
						// example, choosing id "7" keeps only items with idclass "7". An empty
						// result makes setNoDataVisible(false) show the placeholder.
						filteredItems = new JSONArray();
						
						JSONArray orgArray = responseData.getJSONArray("Item");
						
						if(orgArray != null && orgArray.length() > 0){
							
							for(int i = 0; i < orgArray.length(); i++){
								
								JSONObject item = orgArray.getJSONObject(i);
								String itemClassId = item.getString("idclass");

								if(itemClassId.equals(idclass)){
									filteredItems.put(item);
								}
							}
						}
					}
					
					if(businessAdapter != null){
						businessAdapter.notifyDataSetChanged();
					}
					
				} catch(Exception ce){
					
				}
				
			}

		} else {
			this.showToast("分类有误");
		}
		
		
	}
	
	
}
