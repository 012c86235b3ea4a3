/*
 * Shows the signed-in customer's feedback entries and their replies in a pull-to-refresh list.
 * onCreate builds the list and starts a header refresh; onRefresh calls requestSuggestions, which
 * posts the customer id and auth with handler as the receiver. parseSuggestions turns the JSON
 * reply into maps in the shared items list that SuggestListAdapter displays. A result of 1 for
 * request code 4 starts the refresh again.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SuggestListActivity extends BaseActivity implements
		XListViewListener {

	XListView listView;

	/**
	 * A raw list of maps with the keys webvoice, echo, curdate, echodate and echoed; it is cleared
	 * and refilled on every parse.
	 */
	ArrayList items;

	SuggestListAdapter adapter;

	@SuppressLint("HandlerLeak")
	Handler handler = new SuggestListHandler(this);
    
    /**
     * When no one is logged in, or building the JSON fails, this stops the header refresh itself,
     * because no reply will arrive to end it.
     */
    private void requestSuggestions(){
    	UserInfo user = LoginSession.getCustomer(this);
		if(user!=null) {	
					
			JSONObject loginInfo = new JSONObject();
			
			try {
				
				loginInfo.put("idcustomer", user.idcustomer);
				loginInfo.put("auth",user.auth);
				loginInfo.put("echotext", "ECHOTEXT_PLACEHOLDER");
							
			} catch (Exception e) {
				listView.stopHeaderRefresh();
				showToast("准备请求数据出错.");
				return;
			}
			
			String redirectUrl = ServiceUrls.suggestListUrl(this);

			new HttpRequestTask(this,"", false, handler,
					redirectUrl, "application/json",
					HttpRequestTask.encodeBody(loginInfo.toString()),1,2).send();
		} else {
			listView.stopHeaderRefresh();
			showToast("请登录.");
		}
    }
    
    /**
     * The list is cleared first, so a failed parse leaves it empty. Records with empty webvoice
     * are skipped. A missing key throws and drops the remaining records but keeps the ones already
     * added, and the adapter is notified in every case.
     */
    final void parseSuggestions(String jsonData){
    	if (items != null)
			items.clear();	
    	try{
    		JSONTokener jsonParser = new JSONTokener(jsonData);
        	JSONArray records = new JSONObject(jsonParser).getJSONArray("Item");
        	if(records.length()>0) {
        		for(int i =0;i<records.length();i++){
		        	String feedBackContent = records.getJSONObject(i).getString("webvoice");
		        	String echo = records.getJSONObject(i).getString("echo");
		        	String curdate = records.getJSONObject(i).getString("curdate");
		        	String echodate = records.getJSONObject(i).getString("echodate");
		        	int echoed = records.getJSONObject(i).getInt("echoed");	           	

		        	if (!feedBackContent.equals("")) {
						Map<String, Object> map = new HashMap<String, Object>();

						map.put("webvoice", feedBackContent);
						map.put("echo", echo);
						map.put("curdate", curdate);
						map.put("echodate", echodate);
						map.put("echoed", echoed);
						items.add(map);		
					}		        	
        		}
        	}
    	} catch(Exception e){
    	}  	
    	if (adapter != null)
			adapter.notifyDataSetChanged();
    }

	@Override
	public void onRefresh(XListView listView, int page, int index){
	    requestSuggestions();
	}

	/**
	 * The reply holds the full list, so there are no further pages to load.
	 */
	@Override
	public void onLoadMore(XListView listView, int page, int index){
		// Nothing
	}
	
	 @Override
		public void onActivityResult(int requestCode,int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 4 && resultCode == 1) {
				if(listView!=null){
		 			listView.startHeaderRefresh(0);
				}
					
			} 
	 }	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest_list);
		Button back = (Button) findViewById(R.id.ra_g_common_title_host).findViewById(R.id.ra_back);
    	TextView title = (TextView) findViewById(R.id.ra_title_txt);
    	title.setText("反馈列表");
		
	   	 back.setOnClickListener(new SuggestListCloseClick(this));
	   	         
	   	 // items must exist before startHeaderRefresh, because parseSuggestions adds to it without
	   	 // a null check.
	   	 items = new ArrayList();
	   	 listView = (XListView)findViewById(R.id.area_list);	    
	     listView.setPullLoadEnable(true);
	     listView.setXListViewListener(this);
	     
	     adapter = new SuggestListAdapter(this,this);
		 listView.setAdapter(adapter);
	   	 listView.startHeaderRefresh(0);
	   	 
	   	 listView.setOnItemClickListener(new SuggestListItemClick(this));
	     
	   	 TextView btnSubmit = (TextView) findViewById(R.id.ra_submit);
		 btnSubmit.setVisibility(View.VISIBLE);
		 btnSubmit.setText("新增");
		 btnSubmit.setOnClickListener(new FeedBackOpenClick(this));
	}

}
