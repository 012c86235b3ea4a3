/*
 * Lists the items returned for the logged-in customer and refreshes them on pull-down. onCreate
 * reads the customer and builds the list, then triggers a header refresh that reaches loadAffairs
 * through onRefresh. loadAffairs posts the auth as JSON through HttpRequestTask, with handler as
 * the receiver of the reply. parseResponse turns a reply into maps in items, which
 * PoliceListGuideAdapter displays. setNoDataVisible shows or hides the empty-state panel from the
 * size of items.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PoliceListActivity extends BaseActivity implements XListViewListener {
		
	@SuppressLint("HandlerLeak")
	Handler handler = new PoliceListMessageHandler(this);		
	UserInfo customer;
	ArrayList items;
	XListView listView; 
	LinearLayout noDataHost;
	PoliceListGuideAdapter adapter;
	
	  /**
	   * Hides the no-data panel before sending. A failure to build the request, such as a null
	   * customer, shows it again when items is empty.
	   */
	  private void loadAffairs(){
			JSONObject obj = new JSONObject();
			String url="";
			setNoDataVisible(true);
		  	try{    
				obj.put("echotext", "YOUR_ECHO_TEXT");
				obj.put("auth", customer.auth);
				url = ServiceUrls.policeAffairsUrl(this);
				// Nothing in this method stops the header refresh once the request is sent, only
				// the failure path above does.
				new HttpRequestTask(this,null,false, handler, url, "application/json", 
						HttpRequestTask.encodeBody(obj.toString()),
						0, 2).send();
	  		}
	  		catch(Exception ex){
	  			listView.stopHeaderRefresh();
	  			setNoDataVisible(false);
	  		}
	  		Log.w("getusers", url);
	  }
	  
	  /**
	   * true always hides the panel. false shows it only when items is null or empty, for example
	   * after a reply whose Item array is empty. Any exception from the view is swallowed.
	   */
	  void setNoDataVisible(boolean loading){
		  try{
		      if(noDataHost!=null){
		    	if(loading){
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
		  catch(Exception ex){}
	  }
	
		/**
		 * items is cleared first, so each call replaces the list. The reply is expected as
		 * {"Item":[{idaffairs, idclass, maintitle, subtitle}]}. A missing key or a non-object body
		 * throws and ends parsing, and rows added before the failure stay in items. The adapter is
		 * notified only when the whole array is read.
		 */
		final void parseResponse(String result){
			if(items!=null)
				items.clear();
			try{  				
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject jsonPerson = (JSONObject) jsonParser.nextValue();
				JSONArray jsonArr = jsonPerson.getJSONArray("Item");
				if(jsonArr!=null && jsonArr.length() > 0){
					for(int i=0;i<jsonArr.length();i++){
						JSONObject obj = jsonArr.getJSONObject(i);
						if(obj!=null){	
							Map item = new HashMap();
							item.put("idaffairs",obj.getString("idaffairs"));
							item.put("idclass", obj.getString("idclass"));
							item.put("maintitle",obj.getString("maintitle"));
							item.put("subtitle",obj.getString("subtitle"));
							items.add(item);
						}
					}
				}
				
				if(adapter!=null){
				  adapter.notifyDataSetChanged();
				}
			}
			catch(Exception ex){
				
			}
				
			
		}
	  @Override
	    public void onRefresh(XListView listview,int page,int index) {  
			loadAffairs();
	    }

		@Override
		public void onLoadMore(XListView listview,int page,int index) {	
	       // Pull-to-load is enabled but no further page is requested, so the footer is stopped at
	       // once.
	       listView.stopFooterLoad();
		}

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_police_list);
	    
	    // Read before triggerHeaderRefresh below, because the refresh leads to loadAffairs, which
	    // reads customer.auth.
	    customer = LoginSession.getCustomer(this);
	    
	    View title_bar = findViewById(R.id.ra_title);
	    Button titleBack = (Button)title_bar.findViewById(R.id.ra_back);
	    TextView title = (TextView)title_bar.findViewById(R.id.ra_title_txt);
	    titleBack.setOnClickListener(new PoliceListCloseClickListener(this));	
	    
	    title.setText("警情通报");
	    
	    items = new ArrayList();
		listView = (XListView)findViewById(R.id.ra_police_list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new PoliceListGuideAdapter(this,this);			
		listView.setAdapter(adapter);
		listView.triggerHeaderRefresh(0);
		listView.setOnItemClickListener(new PoliceListItemClickListener(this));
		
		// Looked up after the refresh is triggered. If that refresh reaches setNoDataVisible
		// before this line, the null check there skips it.
		noDataHost = (LinearLayout)findViewById(R.id.service_nodata_host);
		noDataHost.setOnClickListener(new PoliceListRefreshClickListener(this));
	  }
}
