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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewListener;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Detail of one affair. The id comes from the "idaffairs" extra and the title from the "maintitle"
 * extra. Both stay null when the extra is absent.
 */
public class PoliceDetailActivity extends BaseActivity implements XListViewListener {
		
	@SuppressLint("HandlerLeak")
	Handler handler = new PoliceDetailMessageHandler(this);		
	UserInfo customer;
	ArrayList items;
	String idAffairs;
	String mainTitle;
	XListView listView; 
	LinearLayout noDataHost;
	PoliceDetailGuideAdapter adapter;
	List imageUrls =new ArrayList();
	
	  /**
	   * pos is the list row; imageUrls holds only the non-empty file names in response order, so
	   * rows before pos without one are not counted in the pager index. "l" is passed as the
	   * layout argument for every URL, e.g. three names give three pager URLs.
	   */
	  void openImagePager(int pos){
		  if(imageUrls.size()>0){
			  int index = 0;
			  for(int i=0;i<pos;i++){
				  if(!"".equals(((Map)items.get(i)).get("filename")))
					  index++;
			  }
  		    String[] urls = new String[imageUrls.size()];
  		    for(int i=0;i<imageUrls.size();i++){
  		     String fp = (String)imageUrls.get(i);
  		     urls[i] = ServiceUrls.policeAffairsImgUrl(this, idAffairs, fp, "l");
  		    }
  			  Intent it = new Intent(PoliceDetailActivity.this,ImagePagerActivity.class); 
  			  // 把参数放入Intent  
  			  it.putExtra("image_urls",urls); 
  			  it.putExtra("image_index",index); 
  			  startActivity(it); 
		  }
	  }
	  
	  /**
	   * An empty or null fileName hides the ImageView rather than leaving a blank slot.
	   */
	  void loadImage(String affairsId,String fileName,String layout,ImageView iv){
		  if(fileName!=null && !fileName.equals("")){
				iv.setVisibility(View.VISIBLE);
				String url = ServiceUrls.policeAffairsImgUrl(this,affairsId, fileName,layout);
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
	   * The no-data panel is hidden while the request is in flight. If building the request
	   * throws, for example when customer is null, the panel is shown again when items is empty.
	   * org.json drops a key whose value is null, so a missing idAffairs leaves "idaffairs" out of
	   * the body.
	   */
	  private void loadAffair(){
			JSONObject obj = new JSONObject();
			String url="";
			setNoDataVisible(true);
		  	try{    
				obj.put("echotext", "YOUR_ECHO_TEXT");
				obj.put("auth", customer.auth);
				obj.put("idaffairs", idAffairs);				
				url = ServiceUrls.policeAffairsSingleUrl(this);
				new HttpRequestTask(this,null,false, handler, url, "application/json", 
						HttpRequestTask.encodeBody(obj.toString()),
						0, 2).send();
	  		}
	  		catch(Exception ex){
	  			listView.stopHeaderRefresh();
	  			setNoDataVisible(false);
	  		}
	  		// url is still "" here when the try block failed before assigning it.
	  		Log.w("getusers", url);
	  }
	  
	  /**
	   * true always hides the panel. false shows it only when items is null or empty. Any
	   * exception is swallowed.
	   */
	  void setNoDataVisible(boolean loading){
		  try{
		      // This can run before onCreate has looked up noDataHost, since the first refresh is
		      // triggered earlier. The null check makes that call a no-op.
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
		 * Both lists are cleared first, so each refresh replaces the previous content. Expects
		 * {"Item":[{filename, idaffairs, iditems, instruction, piclayout}]}. A missing key or a
		 * non-object body throws and ends parsing. Entries added before that stay in items, and
		 * the adapter is notified of them.
		 */
		final void parseResponse(String result){
			if(items!=null)
				items.clear();
			imageUrls.clear();
			try{  				
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject jsonPerson = (JSONObject) jsonParser.nextValue();
				JSONArray jsonArr = jsonPerson.getJSONArray("Item");				
				if(jsonArr!=null && jsonArr.length() > 0){
					for(int i=0;i<jsonArr.length();i++){
						JSONObject obj = jsonArr.getJSONObject(i);
						if(obj!=null){	
							Map item = new HashMap();
							String imgName = obj.getString("filename");
							item.put("filename", imgName);
							if(imgName!=null && !imgName.equals(""))
							  imageUrls.add(imgName);
							item.put("idaffairs",obj.getString("idaffairs"));
							item.put("iditems",obj.getString("iditems"));
							item.put("instruction",obj.getString("instruction"));
							item.put("piclayout",obj.getString("piclayout"));
							items.add(item);
						}
					}
				}
				
				if(adapter!=null){
				  adapter.notifyDataSetChanged();
				}
			}
			catch(Exception ex){
				if(adapter!=null){
				  adapter.notifyDataSetChanged();
				}
			}
				
			
		}

	  @Override
	    public void onRefresh(XListView listview,int page,int index) {  
			loadAffair();
	    }

		@Override
		public void onLoadMore(XListView listview,int page,int index) {	
	       // There is no paging; the footer is stopped at once so it does not stay in the loading
	       // state.
	       listView.stopFooterLoad();
		}

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_police_detail);
	    
	    customer = LoginSession.getCustomer(this);
	    
	    if(getIntent().hasExtra("idaffairs")){
	    	idAffairs = getIntent().getStringExtra("idaffairs");
	    }
	    
	    if(getIntent().hasExtra("maintitle")){
	    	mainTitle = getIntent().getStringExtra("maintitle");
	    }
	    
	    View title_bar = findViewById(R.id.ra_title);
	    Button titleBack = (Button)title_bar.findViewById(R.id.ra_back);
	    TextView title = (TextView)title_bar.findViewById(R.id.ra_title_txt);
	    titleBack.setOnClickListener(new PoliceDetailCloseClickListener(this));	
	    
	    title.setText(mainTitle);
	    
	    // items must exist before triggerHeaderRefresh, because the refresh path clears and fills
	    // it.
	    items = new ArrayList();
		listView = (XListView)findViewById(R.id.ra_police_detail);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new PoliceDetailGuideAdapter(this,this);			
		listView.setAdapter(adapter);
		listView.triggerHeaderRefresh(0);
		listView.setOnItemClickListener(new PoliceDetailItemClickListener(this));
		
		noDataHost = (LinearLayout)findViewById(R.id.service_nodata_host);
		noDataHost.setOnClickListener(new PoliceDetailRefreshClickListener(this));
	  }
	  
	  
}
