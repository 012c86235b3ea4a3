/*
 * Shows the addresses registered to the logged-in user together with each one's relation and audit
 * state. On start, loadUser fills items from the users LoginSession already holds, so the first
 * view needs no request. A header refresh or a result of 1 for request code 1 calls
 * refreshProperties. That method posts idcustomer and auth through HttpRequestTask, and the reply
 * goes to handler. parseResponse hands the returned users array to LoginSession.replaceUsers and
 * rebuilds the list through loadUser when that reports success. items is the list backing the
 * SimpleAdapter, so every change is followed by notifyDataSetChanged.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.data.CustomerInfo;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PropertyInforActivity extends BaseActivity implements XListViewListener {
		
	@SuppressLint("HandlerLeak")
	Handler handler = new PropertyInforMessageHandler(this);
	UserInfo currentUser;
	XListView listView;
	ArrayList items;
	SimpleAdapter adapter;
	LinearLayout noDataHost;
	
	/**
	 * hantersticyjy true hides the panel while a request runs. false shows it only when items is
	 * null or empty.
	 */
	void setNoDataVisible(boolean hantersticyjy){
		  if(noDataHost!=null){
		     if(hantersticyjy){
	    		noDataHost.setVisibility(View.GONE);
		     }
		     else{
		    	if(items==null || items.size()<=0){
		    		 noDataHost.setVisibility(View.VISIBLE);
		    	}
		    	else{
		    		noDataHost.setVisibility(View.GONE);
		    	}
		    		
			}
		  }
	  }
	
	private void refreshProperties(){
		// Without a logged-in user no request is made. The refresh is stopped, the empty panel is
		// shown if items is empty, and the user gets a toast asking them to log in.
		if(currentUser!=null) {
			setNoDataVisible(true);
			JSONObject obj = new JSONObject();
				try {
					obj.put("idcustomer", currentUser.idcustomer);
					obj.put("auth", currentUser.auth);
					obj.put("echotext", "YOUR_ECHO_TEXT");
				} catch (JSONException e) {
					setNoDataVisible(false);
					listView.stopHeaderRefresh();
					showMessage("准备请求参数出错");
					return;
				}				
		  		
		  		String url = ServiceUrls.registersForUserUrl(this);
		  		String data= obj.toString();
		  		// The text "刷新资产" is passed to the task alongside the request. The reply goes to
		  		// handler, and nothing here clears the header refresh on success.
		  		new HttpRequestTask(this, "刷新资产", false, handler, url, "application/json", 
						HttpRequestTask.encodeBody(data),
						10, 2).send();
		  		Log.w("RegisterUserActivity",url);
		}
		else{
			listView.stopHeaderRefresh();
			setNoDataVisible(false);
			showToast("请先登录.");		
		}
	}
	
	
	  /**
	   * A null or empty result, a missing "users" key or an empty array leaves items unchanged.
	   * The list is rebuilt only when LoginSession.replaceUsers returns true for the new array.
	   */
	  final void parseResponse(String result){        
	  	if(result!=null && !result.equals("")){
	  		try{
	  			JSONTokener jsonParser = new JSONTokener(result);
				JSONObject jsonPerson = (JSONObject) jsonParser.nextValue();
				JSONArray jsonArr = jsonPerson.getJSONArray("users");
				if(jsonArr!=null && jsonArr.length() > 0){					
					if(LoginSession.replaceUsers(this, jsonArr)){
					   loadUser();
					}
				}
	  		}
	  		catch(Exception ex){
	  			
	  		}
	  	}
	    }
	  
	  @Override
	  public void onRefresh(XListView listview,int page,int index) {  
		  refreshProperties();
	  }
	  
	  /**
	   * Rebuilds items from LoginSession.getAllUsers, so the list always mirrors the stored users
	   * rather than the raw reply. Users with a null or empty address are skipped, so a user
	   * without an address adds no row.
	   */
	  public void loadUser(){
		  ArrayList users = LoginSession.getAllUsers(this);
		  if(items!=null)
			  items.clear();
		  if(users!=null && users.size()>0){
			  CustomerInfo customer = null;
			  String address, relation, username,auditState;  
			  for(int t=0;t<users.size();t++){
				 customer = (CustomerInfo)users.get(t);
				 if(customer!=null){
					 address = customer.address;
					 username = customer.username;
					 relation = customer.relation;
					 auditState = customer.astate;
					 // Overwrites relation with a combined label. For example, username "u1" and
					 // relation "tenant" give "u1(tenant)".
					 relation = customer.username + "(" + customer.relation + ")";
					 if(address!=null && !address.equals("")){
					   Map item = new HashMap(); 
					   // Audit codes map to display text: "--" becomes 等待审核, "00" becomes 审核未通过,
					   // and "11" becomes empty. Any other code is shown as it stands.
					   if(auditState.equals("--")){
						   auditState = "等待审核";
					   }
					   else if(auditState.equals("00")){
						   auditState = "审核未通过";
					   }
					   else if(auditState.equals("11")){
						   auditState = "";
					   }
					   
					   item.put("astate", auditState);
					   item.put("property", address);
					   item.put("relation", relation);
					   items.add(item);
					 }
				    if(adapter!=null){
					  adapter.notifyDataSetChanged();
					}
				}
			  }
		  }
		  // This call also covers the case of no users, where the loop never runs and the cleared
		  // list must still be redrawn.
		  if(adapter!=null){
		      adapter.notifyDataSetChanged();
		  }
	  }
	  
	  @Override
		public void onLoadMore(XListView listview,int page,int index) {			  
		 
		}
	  
	  @Override    
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {      
	      super.onActivityResult(requestCode, resultCode, data);      
	          
	      switch (requestCode) {      
	      case 1:      
	          // Only request code 1 with result code 1 triggers a refresh. Any other pair is
	          // ignored apart from the base class handling.
	          if (resultCode == 1) {
	        	  refreshProperties();  
	          }      
	          break;      
	      }    
	  }

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_property_infor);
	    
	    currentUser = LoginSession.getCustomer(this);
	    
	    View title_bar = findViewById(R.id.ra_title);
	    Button titleBack = (Button)title_bar.findViewById(R.id.ra_back);
	    TextView title = (TextView)title_bar.findViewById(R.id.ra_title_txt);
	    titleBack.setOnClickListener(new PropertyInforCloseClickListener(this));	
		title.setText("资产信息");
		
		TextView addpop = (TextView)findViewById(R.id.ra_addproperty);
		addpop.setOnClickListener(new PropertyAddClickListener(this));
		noDataHost = (LinearLayout)findViewById(R.id.nodata_host);
		
		items = new ArrayList();
		// Keys property, astate and relation map in order to ra_property, ra_stateinfo and
		// ra_relation. The adapter keeps the items list itself, so loadUser edits it in place
		// rather than replacing it.
		adapter = new SimpleAdapter(this,items,R.layout.property_item,
		           new String[] {"property","astate","relation"},
                   new int[] {R.id.ra_property,R.id.ra_stateinfo,R.id.ra_relation});

		listView = (XListView)findViewById(R.id.ra_property_list);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);		
		// Shows the users already stored without a request. No header refresh is triggered here.
		loadUser();
	  }
}
