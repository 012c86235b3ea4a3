/*
 * Shows one second-hand market listing. onCreate reads the listing id and the sell-to flag from
 * the launching Intent, sets the title and posts a JSON request for the listing; the reply goes to
 * dataHandler. showMarketData parses a listing JSON string into five text views and up to two
 * thumbnails. Each thumbnail comes from the local cache through imageLoader, or a DownloadTask is
 * queued for it when it is not cached. showImage and openImage open a cached thumbnail file in
 * LookImgActivity.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MarketDetailActivity extends BaseActivity{
	
	/**
	 * Logged-in customer, re-read from LoginSession in requestMarketData; its auth and connkey go
	 * into the listing request and the image download parameters.
	 */
	UserInfo user;
	String idSundries;
	JSONObject marketData;
	MarketImageLoader imageLoader;
	/**
	 * Rebuilt on each showMarketData call, with index i holding the view for imageUrls[i], so
	 * imageViews.get(i) finds the slot for a download result.
	 */
	ArrayList imageViews;
	
	/**
	 * Image file names from the listing's img field, split on '|'; only indices 0 and 1 have a
	 * view.
	 */
	String[] imageUrls;
	boolean imgLoading = false;
	String sellTo;
	
	@SuppressLint("HandlerLeak")
	Handler dataHandler = new MarketDataHandler(this);
	
	/**
	 * Ignores a null or empty name and a null view; otherwise the name goes to openImage.
	 */
	void showImage(View view, String img, int position){
		
		if(img==null || img.equals("")) return;
		ImageView image = (ImageView)view;
		if(image==null) return;
		
		openImage(img);
	}
	
	/**
	 * Stops with a toast when no customer is logged in or the listing id is null or empty.
	 * Otherwise it posts idsundries, auth and echotext as JSON to the single-listing URL, and the
	 * reply is delivered to dataHandler rather than returned here.
	 */
	private void requestMarketData(){
		user = LoginSession.getCustomer(this);
		if(user==null){
			showToast("请先登录.");
			return;
		}
		if(idSundries==null || "".equals(idSundries)){
			showToast("二手市场编号有误.");
			return;
		}
		
		JSONObject data = new JSONObject();
		try {
			data.put("idsundries", idSundries);
			data.put("auth", user.auth);
			data.put("echotext", "DF913BEE97F54535A79C6E623623E07A");
		} catch (Exception e) {
			showToast("准备请求数据出错.");
			return;
		}
		String url = ServiceUrls.marketSingleUrl(this);
		new HttpRequestTask(this, "", false, dataHandler, url, 
				"application/json",
				HttpRequestTask.encodeBody(data.toString()),1,2).send();
		Log.w("getMarketData-url", url);
	}
	
	/**
	 * For img "p1" the viewer receives <external storage>/renterix/user/market/p1.s, the cached
	 * small copy. The viewer is started only when external storage is mounted, because the file
	 * lives there; 99 is the request code for its result.
	 */
	private void openImage(String img){
		String status = Environment.getExternalStorageState();
		if(status.equals(Environment.MEDIA_MOUNTED)){
			//有sd卡
			String backupFilePath  = Environment.getExternalStorageDirectory()+getImageSubPath();
			img = backupFilePath+"/"+img+".s";
			
			Intent intent = new Intent(this, LookImgActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("uri", img);
			startActivityForResult(intent, 99);
		}else{
			showToast("没有sd卡");
		}
	}

	public String getImageSubPath(){
		return "/renterix/user/market";
	}
	
	/**
	 * Does nothing for a null string. Text fields are filled before img is read, so if getString
	 * throws for a missing key the outer catch only logs, leaving earlier fields filled and later
	 * ones unchanged.
	 */
	public void showMarketData(String marketDataJson){
		String imgUrlPath = (ServiceUrls.marketImgUrlByPath(this));
		if(marketDataJson!=null){
			// Cleared first so a parse failure leaves marketData null instead of holding the
			// previous listing.
			marketData = null;
			String sundries = "";
			String introduce = "";
			String contacto = "";
			String putaway = "";
			String notes = "";
			
			TextView tv;
			String img = "";
			
			ImageView imgView1 = (ImageView)findViewById(R.id.ra_img1);
			ImageView imgView2 = (ImageView)findViewById(R.id.ra_img2);
			imageViews = new ArrayList();
			imageViews.add(imgView1);
			imageViews.add(imgView2);
			
			// sundries introduce contacto putaway notes img
			try {
				JSONTokener tokener = new JSONTokener(marketDataJson);
				marketData = new JSONObject(tokener);
				if(marketData!=null){
					sundries =  marketData.getString("sundries");
					introduce =  marketData.getString("introduce");
					contacto =  marketData.getString("contacto");
					putaway =  marketData.getString("putaway");
					notes =  marketData.getString("notes");
						
					tv = (TextView)findViewById(R.id.sundries);
					tv.setText(sundries);
					tv = (TextView)findViewById(R.id.introduce);
					tv.setText(introduce);
					tv = (TextView)findViewById(R.id.contacto);
					tv.setText(contacto);
					tv = (TextView)findViewById(R.id.putaway);
					tv.setText(putaway);
					tv = (TextView)findViewById(R.id.notes);
					tv.setText(notes);
					
					
					img = marketData.getString("img");
					// Example: "a.jpg|b.jpg" gives two names and keeps both views. "a.jpg" gives
					// one name and hides the second view. An empty string splits into one empty
					// entry, so both views are hidden and the loop below is skipped.
					imageUrls = img.split("\\|");//img的文件名用|分隔
					
					if(img==null || "".equals(img)){
						imgView1.setVisibility(View.GONE);
						imgView2.setVisibility(View.GONE);
					}
					if(imageUrls.length==1){
						imgView2.setVisibility(View.GONE);
					}
					// Holds the result of the latest displayImage call; false means the image
					// could not be shown from the local cache, which starts a download for that
					// position.
					boolean ok = false;
					
					if(img!=null && !"".equals(img)){
						for(int i=0;i<imageUrls.length;i++){
							if(i==0){
								ok = imageLoader.displayImage(imgView1,imageUrls[0],".s",null, i,ScaleType.CENTER_CROP);
							}
							if(i==1)
								ok = imageLoader.displayImage(imgView2, imageUrls[1],".s",null,i,ScaleType.CENTER_CROP);
							if(!ok){
								if(img!=null && !"".equals(img)){
									DownloadTask task = new DownloadTask();
									// position tells the loader which slot the downloaded image
									// belongs to.
									task.position = i;
									task.returnCode = 0;
									task.params = new JSONObject();
									task.downloadUrl = imgUrlPath;
									
									try {
										task.params.put("small", "1");
										task.params.put("idsundries", marketData.getString("idsundries"));
										task.params.put("img", imageUrls[i]);
										task.params.put("connkey", user.connkey);
										task.params.put("auth", user.auth);
										task.params.put("echotext", "DF913BEE97F54535A79C6E623623E07A");
										String loadResult =  imageLoader.loadImage(task);
										// When loadImage answers "no_exist", the view for that
										// position is redrawn through displayImage with an empty
										// name and suffix and that result string, instead of being
										// left blank.
										if("no_exist".equals(loadResult)){
											imageLoader.displayImage((ImageView)imageViews.get(i), "", "", loadResult, 0,ScaleType.CENTER_CROP);
										}
									} catch (Exception e) {
										Log.w("imgDownError", e.toString());
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Log.w("imgDownError", e.getMessage());
			}
		}
	}
	
	/**
	 * Order matters: idSundries must be read from the Intent before requestMarketData runs,
	 * because the request checks it. imageLoader is created at the same point because
	 * showMarketData calls it without a null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_detail);
		user = LoginSession.getCustomer(this);
		
		View titleHost = findViewById(R.id.ra_g_common_title_host);
		TextView tvSub = (TextView)titleHost.findViewById(R.id.ra_title_sub_txt);
		Button backBtn = (Button)titleHost.findViewById(R.id.ra_back);
		TextView tvTitle = (TextView)titleHost.findViewById(R.id.ra_title_txt);
		tvTitle.setText("跳蚤市场");
		
		idSundries = getIntent().getStringExtra("idsundries");
		
		imageLoader = new MarketImageLoader(this, this);
		requestMarketData();
		sellTo = this.getIntent().getStringExtra("sellto");
		// "0" labels the screen 转让; any other value, including a missing extra, labels it 求购.
		if("0".equals(sellTo)){
			tvSub.setText("转让");
		}else{
			tvSub.setText("求购");
		}
		
		backBtn.setOnClickListener(new MarketBackClickListener(this));
		
		ImageView imgView1 = (ImageView)findViewById(R.id.ra_img1);
		ImageView imgView2 = (ImageView)findViewById(R.id.ra_img2);
		imgView1.setOnClickListener(new FirstImageClickListener(this));
		imgView2.setOnClickListener(new SecondImageClickListener(this));
		
	}
	

}
