/*
 * Loads one police record for the logged-in customer and shows it. onCreate reads the customer
 * from LoginSession, wires the title bar and the notice panel, and triggers a header refresh that
 * reaches loadPolice through onRefresh. loadPolice posts the customer's auth as JSON through
 * HttpRequestTask, and the reply is delivered to PoliceMessageHandler rather than returned here.
 * loadImage shows server images through ImageLoader, and openPoliceList opens PoliceListActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import org.json.JSONObject;

public class PoliceActivity extends BaseActivity implements XListViewListener {
	
	JSONObject responseJson;
	@SuppressLint("HandlerLeak")
	Handler handler = new PoliceMessageHandler(this);		
	UserInfo customer;
	PoliceAdapter adapter;
	XListView listView; 
	LinearLayout noDataHost;
	
	/**
	 * A null or empty fileName hides the ImageView instead of loading a placeholder.
	 */
	void loadImage(String fileName,String type,ImageView iv){
		if(fileName!=null && !fileName.equals("")){
			// type is passed unchanged to ServiceUrls.policeImgUrl. The loading and failure
			// drawables cover the wait and an error, and the image is cached both in memory and on
			// disk.
			String url = ServiceUrls.policeImgUrl(this,fileName, type);
	        ImageLoader.getInstance().displayImage(url, iv,
	                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.accept_img_loading)
	                    .showImageOnFail(R.drawable.accept_img_failure)
	                    .cacheInMemory(true)
	                    .cacheOnDisc(true)
	                    .build());
		}
        else{
        	iv.setVisibility(View.GONE);
        }
	  }
	  
	  /**
	   * Sends nothing and stops the header refresh when no customer is logged in. The response
	   * goes to handler, not back to this method.
	   */
	  private void loadPolice(){
		  if(customer!=null) {
				String url = ServiceUrls.policeUrl(this);
				JSONObject obj = new JSONObject();
			  	try{
					obj.put("auth", customer.auth);
					obj.put("echotext", "YOUR_ECHO_TEXT");
		  		}
		  		catch(Exception ex){   
		  			listView.stopHeaderRefresh();		  			
		  			showToast("准备请求数据出错.");	
		  			return;
		  		}
				// send() hands the request off and nothing here waits for it. On this path the
				// header refresh is not stopped in this method.
				new HttpRequestTask(this, "", false, handler, url, "application/json", 
						HttpRequestTask.encodeBody(obj.toString()),
						1, 2).send();
				Log.w("startGetData-url", url);
			} else {
				listView.stopHeaderRefresh();
			}
	  }
	
	final void openPoliceList(){
		Intent itt = new Intent();  
	    // 把参数放入Intent  
		itt.putExtra("isverifyphone", true); 
		// SINGLE_TOP reuses PoliceListActivity when it is already on top of the task instead of
		// stacking a second copy. Its result comes back under request code 3.
		itt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		itt.setClass(PoliceActivity.this, PoliceListActivity.class); 
		startActivityForResult(itt,3);            
	}

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_police);
	    
	    View title_bar = findViewById(R.id.ra_title);
	    Button titleBack = (Button)title_bar.findViewById(R.id.ra_back);
	    TextView title = (TextView)title_bar.findViewById(R.id.ra_title_txt);
	    title.setText("社区民警");
	    
	    RelativeLayout rlay = (RelativeLayout)findViewById(R.id.ra_police_wraning);
	    rlay.setOnClickListener(new PoliceNoticesClickListener(this));
		
		titleBack.setOnClickListener(new PoliceCloseClickListener(this));	
		noDataHost = (LinearLayout)findViewById(R.id.service_nodata_host);
		// customer must be set before triggerHeaderRefresh below, because the refresh reaches
		// loadPolice, which reads it.
		customer = LoginSession.getCustomer(this);
		listView = (XListView)findViewById(R.id.data_list);
		listView.setXListViewListener(this);
		// Pull-to-load-more is off and onLoadMore is empty, so data loads only through the header
		// refresh.
		listView.setPullLoadEnable(false);		

        adapter = new PoliceAdapter(this,this);	
		listView.setAdapter(adapter);
		listView.triggerHeaderRefresh(0);
		//开始默认刷新.
	  }
	  
	  @Override
	    public void onDestroy() {
			responseJson = null;
			// Queued messages are removed while the reference still exists, so a reply already
			// waiting is dropped rather than handled after destruction.
			handler.removeCallbacksAndMessages(null);
			handler = null;
	        super.onDestroy();
	    }

	  @Override
	    public void onRefresh(XListView listview,int page,int index) {  
			loadPolice();
	    }

		@Override
		public void onLoadMore(XListView listview,int page,int index) {	
	       //不作处理	
		}
}
