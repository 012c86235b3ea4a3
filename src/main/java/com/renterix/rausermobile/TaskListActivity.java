/*
 * Shows the logged-in customer's task history for one type, taken from the starting intent, within
 * a date range, and lets the user change the range or the selected asset or add an entry. onCreate
 * sets up the title bar by type, sets the default range, and triggers a header refresh on the
 * XListView, whose onRefresh callback calls requestTaskData to post a JSON query to the
 * history-event URL. The reply goes to handler. taskData holds the parsed reply that parseTaskData
 * stores and setNoDataVisible reads. Results from child screens return through onActivityResult,
 * where most request codes end in another header refresh.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.renterix.controls.XDateByYYYYMMDDToDouble;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.util.HttpRequestTask;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TaskListActivity extends BaseActivity implements XListViewListener {

	XListView listView;
	TaskListAdapter adapter;
	/**
	 * Holds the last parsed server reply. It is null before the first successful parse and after
	 * an asset change in onActivityResult. setNoDataVisible looks for its "Item" array.
	 */
	JSONObject taskData;
	LinearLayout noDataLayout;
	com.renterix.data.UserInfo customer;
	TextView userInfoText;
	TextView subTitleText;
	String startDate;
	String endDate;
	String type;
	String serviceClass;
	String typeName;
	@SuppressLint("HandlerLeak")
	Handler handler =new TaskListMessageHandler(this);
	/**
	 * Shows the selected user's address with the username in brackets, or a placeholder text when
	 * no user is set. It runs again when request 22226666 returns, so the label follows the
	 * current selection.
	 */
	private void loadUser(){
		if(user!=null){
			userInfoText.setText(user.address+"("+user.username+")");
		}
		else {
			userInfoText.setText("未选择资产..");
		}
	}
    /**
     * The empty-state view stays hidden while loading or while the reply has at least one "Item".
     * It shows only when loading is false and taskData is null or its "Item" array is empty. A
     * reply without "Item" throws JSONException, which is caught, so the visibility stays as it
     * was.
     */
    private void setNoDataVisible(boolean loading){
    	LinearLayout nodataLayout=this.noDataLayout;
    	try{
			if(nodataLayout!=null){
			if(loading||(taskData!=null&&taskData.getJSONArray("Item").length()>0))
					{
						nodataLayout.setVisibility(View.GONE);
					}
					else
					{
						nodataLayout.setVisibility(View.VISIBLE);
					}
		}
    	}  	
    	catch(JSONException ex){
    		
    	}
    };
	// Entry points for the listener and adapter classes, which cannot reach the private methods.
	static void openImagePager(TaskListActivity activity, int index, List imageUrls, String orderNo, String eventId){
		activity.startImageViewer(index, imageUrls, orderNo, eventId);
	}
	static void showTaskImage(TaskListActivity activity, String orderNo, String eventId, String imageName, String size, ImageView target){
		activity.loadImage(orderNo, eventId, imageName, size, target);
	}
	static void updateNoDataView(TaskListActivity activity, boolean loading){
		activity.setNoDataVisible(loading);
	}
	/**
	 * Opens TaskAddActivity with the list's type, type name and service class. Request code 123
	 * makes onActivityResult reload the list when the activity returns result 1.
	 */
	final void startAddTask(){
		Intent intent =new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("type", type);
		intent.putExtra("typename", typeName);
		intent.putExtra("servclass", serviceClass);
		intent.setClass(this, TaskAddActivity.class);
		startActivityForResult(intent, 123);
	}
	View.OnClickListener itemClickListener= new TaskListItemImageClickListener(this);
	/**
	 * endDate is today in yyyy-MM-dd form, with month and day padded to two digits; for example,
	 * month 3 and day 7 give -03-07.
	 */
	private void initDates(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		this.endDate=year+"-"+(month<=9?"0"+month:month)+"-"+(day<=9?"0"+day:day);
		// start date: five years before the shifted calendar date
		calendar.add(Calendar.MONTH, month-1);
		year=calendar.get(Calendar.YEAR)-5;
		month=calendar.get(Calendar.MONTH)+1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		this.startDate=year+"-"+(month<=9?"0"+month:month)+"-"+(day<=9?"0"+day:day);
		updateDateText();
	}
	/**
	 * Builds the large-size ("l") URL for every image name and opens ImagePagerActivity at the
	 * tapped index. An empty list opens nothing.
	 */
	private void startImageViewer(int index,List imageUrls,String orderNo, String eventId){
		if (imageUrls.size() > 0) {
			String[] images = new String[imageUrls.size()];
			for(int i=0;i<imageUrls.size();i++){
				images[i] = ServiceUrls.taskImgUrl(this,orderNo,eventId,(String)imageUrls.get(i),"l");
			}

			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls", images);
			intent.putExtra("image_index", index);
			this.startActivity(intent);
		}
	}
	/**
	 * A null or empty image name hides the target view and loads nothing. Otherwise the image
	 * loader shows the loading and failure drawables and caches the result in memory and on disc.
	 */
	private void loadImage(String orderNo,String eventId,String imageName,String size,ImageView target){
		if(imageName!=null&&!imageName.equals("")){
			String imgUrl = ServiceUrls.taskImgUrl(this,orderNo,eventId,imageName,size);
			ImageLoader.getInstance().displayImage(imgUrl,  target, new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.accept_img_loading)
			.showImageOnFail(R.drawable.accept_img_failure)
			.cacheInMemory(true).cacheOnDisc(true).build());
		}
		else {
			target.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces taskData with the parsed reply. If parsing fails, a toast is shown and the previous
	 * taskData is kept.
	 */
	final void parseTaskData(String json){
		try{
			JSONTokener jsonParser = new JSONTokener(json);
			this.taskData = new JSONObject(jsonParser);
		}
		catch(Exception ex){
			showToast("数据出错.");
		}
	}
	private void updateDateText(){
		subTitleText.setText(startDate+" 至 "+endDate);
	}
	/**
	 * The "type" extra must be present, because it is compared with equals before any null check.
	 * Only "TS|JY" and "SP" show the add button, each with its own listener.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        customer = LoginSession.getCustomer(this);
        serviceClass=getIntent().getStringExtra("servclass");
        type=getIntent().getStringExtra("type");
        typeName=getIntent().getStringExtra("typename");
        
        
		this.noDataLayout =(LinearLayout) findViewById(R.id.service_nodata_host);
		View titleBar = findViewById(R.id.ra_g_common_title_host);
		Button goFrontButton = (Button) titleBar.findViewById(R.id.ra_back);
		goFrontButton.setOnClickListener(new TaskListCloseListener(this) );
		TextView titleText =(TextView) titleBar.findViewById(R.id.ra_title_txt);
		if(this.type.equals("BX")){
			titleText.setText("我的报修");
		}
		else if(this.type.equals("TS|JY")){
			titleText.setText("我的投诉建议");
			Button addButton = (Button)titleBar.findViewById(R.id.ra_submit);
			addButton.setVisibility(View.VISIBLE);
			addButton.setText("新增");
			addButton.setOnClickListener(new TaskListAddListener(this));
		}
		else if(this.type.equals("SP")){
			titleText.setText("我的随手拍");
			Button addButton = (Button)titleBar.findViewById(R.id.ra_submit);
			addButton.setVisibility(View.VISIBLE);
			addButton.setText("新增");
			addButton.setOnClickListener(new TaskListSnapshotAddListener(this));
		}
		userInfoText = (TextView) findViewById(R.id.activity_task_list_userinfo);
		// The user label is clickable only when LoginSession reports more than one user.
		if(LoginSession.getUserCount(this)>1){
			userInfoText.setOnClickListener(new TaskListActionListener(this));
		}
		this.loadUser();
		// subTitleText must be found before initDates runs, because its call to updateDateText
		// writes to this view. initDates must also run before the header refresh, so the first
		// request carries a date range.
		this.subTitleText=(TextView)titleBar.findViewById(R.id.ra_title_sub_txt);
		LinearLayout inforHost=(LinearLayout) findViewById(R.id.ra_title_host);
		inforHost.setClickable(true);
		inforHost.setOnClickListener(new TaskListDateFilterListener(this));
		this.listView=(XListView) findViewById(R.id.activity_task_list_obj);
		listView.setXListViewListener(this);
		adapter =new TaskListAdapter(this,this);
		this.listView.setAdapter(adapter);
		initDates();
		listView.triggerHeaderRefresh(0);
    }
	
	/**
	 * Opens the date activity with the current range as "st" and "et". Request code 1 brings the
	 * chosen range back in onActivityResult.
	 */
	final void startDateFilter(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("st", startDate);
		intent.putExtra("et", endDate);
		intent.setClass(this, XDateByYYYYMMDDToDouble.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent,1);
	}
	
	private void requestTaskData() {
		// Without a customer no request is sent, so the header refresh started by the list is
		// stopped here; no reply will arrive to end it.
		if(customer!=null){
			// Passing true keeps the empty-state view hidden while the request runs.
			setNoDataVisible(true);
			JSONObject obj =new  JSONObject();		
			try {
				obj.put("idcustomer",customer.idcustomer);
				// When no user is selected, idhouse and idusers are sent as "---".
				obj.put("idhouse", user==null?"---":user.idhouse);
				obj.put("idusers",user==null?"---":user.idusers);
				obj.put("stdate",startDate);
				obj.put("endate",endDate);
				obj.put("type", this.type);
				obj.put("auth", customer.auth);
				obj.put("echotext","ECHO_TEXT_PLACEHOLDER");
			} catch (Exception e) {
				// If building the body fails, the refresh is ended here, because no request
				// follows.
				setNoDataVisible(false);
				listView.stopHeaderRefresh();
				this.showToast("准备请求数据出错.");
				return;
			}
			String url= ServiceUrls.historyEventUrl(this);
			// The reply is delivered to handler and is not returned here. The body is the encoded
			// JSON text.
			new HttpRequestTask(this,
					"",
					false,
					this.handler,
					url,
					"application/json",
					HttpRequestTask.encodeBody(obj.toString()),
					1,
					2
					).send();
			Log.w("startGetData",obj.toString());
			Log.w("startGetData-url", url);
		}
		else{
			setNoDataVisible(false);
			listView.stopHeaderRefresh();	
			this.showToast("请先登录.");
		}
	}
	
	@Override
	public void onRefresh(XListView view, int page, int index) {
		
		requestTaskData();
	}
	@Override
	public void onLoadMore(XListView view, int page, int index) {
		// Paging is not used. A footer load is ended at once, so the list changes only through
		// header refreshes.
		view.stopFooterLoad();
	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is the date filter. Only result 1 with non-null data replaces the range, rewrites
		// the subtitle and reloads.
		if(requestCode==1){
			if(resultCode==1&&data!=null){
				startDate=data.getStringExtra("st");
				endDate=data.getStringExtra("et");
            	updateDateText();
            	listView.triggerHeaderRefresh(0);
				}
		}
		else if(requestCode==77||requestCode==88){
			if(resultCode==1){
				listView.triggerHeaderRefresh(0);
			}
		}
		else if(requestCode==3){
			if(taskData!=null&&taskData!=null&&this.adapter!=null){
				this.adapter.notifyDataSetChanged();
			}
		}
		else if(requestCode==123){
			if(resultCode==1){
				listView.triggerHeaderRefresh(0);
			}
		}
		else if(requestCode==22226666){		
			this.loadUser();
			if(resultCode==1){
				if(taskData!=null&&adapter!=null){
					taskData=null;
					this.adapter.notifyDataSetChanged();
				}
				listView.triggerHeaderRefresh(0);	
			}	
		}
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
    /**
     * Only the type and the date range are saved. taskData is not saved, so a recreated activity
     * holds no reply until its own request returns.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("type", this.type);
        outState.putString("stdate",this.startDate);
        outState.putString("endate",this.endDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This method runs after onCreate, so the saved range replaces the defaults set by
        // initDates, and the subtitle is rewritten to match.
        if(savedInstanceState!=null){  
        	type=savedInstanceState.getString("type");
        	startDate=savedInstanceState.getString("stdate");
        	endDate =savedInstanceState.getString("endate");
        	this.updateDateText();
        }
    }
}
