/*
 * Lists the items of an order, passed as a JSON array string in the "data" extra, and posts a star
 * rating with a comment. renderItems inflates one row per array element, showing its count, name,
 * price and specs, and fetches missing thumbnails through EvaluateImageLoader and DownloadTask.
 * submitReview reads the comment box and rating bar by id from the whole screen, always takes
 * idmerc from the first array element, and sends the review with the order number from the
 * "orderno" extra. Replies go to the shared handler.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.CustomerInfo;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityMerceVal extends BaseActivity {

	JSONObject orderJson;
	UserInfo userInfo;
	String orderNo;

	EvaluateImageLoader imageLoader;
	View selectedView = null;
	RatingBar ratingBar;
	
	/**
	 * Raw JSON array text from the intent; renderItems and submitReview both parse it again on
	 * each call instead of keeping a parsed copy.
	 */
	String dataStr;

	@SuppressLint("HandlerLeak")
	Handler handler = new MerceValMessageHandler(this);

	
	/**
	 * One listener instance is shared by every row's submit button.
	 */
	View.OnClickListener submitClickListener = new MerceValSubmitListener(this);

	public void submitReview() {
		
		// Login is checked with getSelectedUser here, while onCreate loads userInfo with
		// getCustomer for the thumbnail downloads.
		CustomerInfo customer = LoginSession.getSelectedUser(this);
		
		try {
			if(customer == null){
				showMessage("请先登录");
			}else{
				EditText txt = (EditText) findViewById(R.id.comment);
				JSONTokener jsonParser = new JSONTokener(dataStr);
				JSONArray jsonArray = new JSONArray(jsonParser);
				// idmerc always comes from the first element of the array.
				JSONObject ja = jsonArray.getJSONObject(0);
				
				String idmerc = ja.getString("idmerc");
				
				// Activity-level findViewById returns only one matching view even when several
				// rows carry this id, so the rating and the comment each come from that single
				// view.
				ratingBar = (RatingBar) this.findViewById(R.id.ratingbarId);  
		        int progress = ratingBar.getProgress();
				
				// The score is progress with a zero appended, i.e. progress times ten: progress 4
				// gives 40, progress 10 gives 100, and 0 stays 0 and is rejected below.
				int appreciate = 0;
				if(progress == 0){
					appreciate = 0;
				}else{
					String progessStr = String.valueOf(progress);
					if(progress == 10){
						appreciate = Integer.parseInt(progessStr + "0");
					}else{
						appreciate = Integer.parseInt(progessStr + "0");
					}
				}
				
				
				String comment = txt.getText().toString();
				// The comment is checked before the score, so an empty comment is reported even
				// when no score was given.
				if(comment == null || "".equals(comment)){
					showMessage("请填写内容");
					txt.requestFocus();
				}else{
					if(appreciate == 0){
						showMessage("请打分");
						ratingBar.requestFocus();
					}else{
						JSONObject jsonData = new JSONObject();
						try {
							jsonData.put("appreciate", appreciate);
							jsonData.put("idcustomer", customer.idcustomer);
							jsonData.put("comment", comment);
							jsonData.put("idmerc", idmerc);
							jsonData.put("orderno", orderNo);
							jsonData.put("auth", LoginSession.getAuth(this));
							jsonData.put("echotext", "YOUR_ECHO_TEXT");
						} catch (Exception ex) {
							showToast("准备请求数据出错.");
							return;
						}
						
						showProgress("保存中...");

						String url = ServiceUrls.commentMercUrl(this);
						new HttpRequestTask(this, "商品评价",
								true, handler, url, "application/json",
								HttpRequestTask.encodeBody(jsonData.toString()),
								1,
								2).send();
						Log.w("ActivityMarketAdd", url);
					}
				}
			}
            
        } catch (Exception e) {
        	// Any parse failure of dataStr, such as an empty array where getJSONObject(0) throws,
        	// ends here as a failed review.
        	showMessage("评价失败.");
        }
	}

	public void renderItems() {
		try {
			// A null dataStr renders nothing, and an empty array leaves the list as it was, since
			// removeAllViews runs only for a non-empty array.
			if (dataStr != null) {
				JSONTokener jsonParser = new JSONTokener(dataStr);
				JSONArray jsonArray = new JSONArray(jsonParser);

				if (jsonArray != null && jsonArray.length() > 0) {
					String downloadUrl = ServiceUrls
							.mercImgUrl(this);// 获得下载图片的路径

					LinearLayout root = (LinearLayout) findViewById(R.id.ra_list);
					// Old rows are cleared so that a repeated call rebuilds the list instead of
					// appending to it.
					root.removeAllViews();
					for (int i = 0; i < jsonArray.length(); i++) {
						View convertView = getLayoutInflater().inflate(
								R.layout.activity_order_evaluate_item, null,
								false);

						EvaluateViewHolder holder = new EvaluateViewHolder(this);
						holder.image = (ImageView) convertView
								.findViewById(R.id.ra_img);
						holder.countText = (TextView) convertView
								.findViewById(R.id.ra_count);
						holder.mercText = (TextView) convertView
								.findViewById(R.id.ra_merc);
						holder.priceText = (TextView) convertView
								.findViewById(R.id.ra_price);
						holder.specsText = (TextView) convertView
								.findViewById(R.id.ra_specsdesc);
						holder.commentEdit = (EditText) convertView
								.findViewById(R.id.comment);
						holder.ratingBar = (RatingBar) convertView
								.findViewById(R.id.ratingbarId);
						holder.submitButton = (Button) convertView
								.findViewById(R.id.ra_buy_btn);
						
						holder.submitButton.setOnClickListener(submitClickListener);
						holder.image.setOnClickListener(new ImageClickListener(ActivityMerceVal.this));
						
						JSONObject rowData = jsonArray.getJSONObject(i);

						// Each row needs buyin, merc, nowprice, specsdesc and img; a missing key
						// throws, and the outer catch stops rendering while keeping the rows added
						// so far.
						holder.countText.setText("x" + rowData.get("buyin").toString());
						holder.mercText.setText(rowData.get("merc").toString());
						holder.priceText.setText("￥" + rowData.get("nowprice").toString());
						holder.specsText.setText(rowData.get("specsdesc").toString());

						String imgUrl =  rowData.get("img").toString();// 图片地址
						// __tag is optional; without it, null is passed as the tag.
						String imgTag = rowData.has("__tag") ? rowData.getString("__tag"): null;

						// If the loader has no image and the url is non-empty, a download starts.
						// When loadImage returns "no_exist", the row is reloaded with an empty
						// url and that tag.
						if (!imageLoader.displayImage(holder.image, imgUrl,".s", imgTag, i,ImageView.ScaleType.CENTER_CROP)) // 没有加载到图片
						{
							if (imgUrl != null && !"".equals(imgUrl)) // 联网下载
							{
								DownloadTask task = new DownloadTask();
								task.position = i;
								task.returnCode = 0;
								task.params = new JSONObject();
								task.downloadUrl = downloadUrl;

								try {
									task.params.put("small", "1");
									task.params.put("idmerc", "" + rowData.get("idmerc"));
									task.params.put("img", imgUrl);
									// If userInfo is null this throws, the inner catch drops the
									// download, and the row is still added without its image.
									task.params.put("connkey",userInfo.connkey);
									task.params.put("auth",userInfo.auth);
									task.params.put("echotext","YOUR_ECHO_TEXT");

									String imgFile = imageLoader.loadImage(task);
									// The tag is written into this parsed copy only, not back into
									// dataStr.
									rowData.put("__tag", imgFile);
									if ("no_exist".equals(imgFile)) {
										imageLoader.displayImage(holder.image, "", "", imgFile,i, ImageView.ScaleType.CENTER_CROP);
									}
								} catch (Exception ex) {
								}
							}
						}
						root.addView(convertView);
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_order_evaluate);
		// userInfo supplies connkey and auth for the thumbnail downloads in renderItems.
		userInfo = LoginSession.getCustomer(this);
		orderNo = getIntent().getStringExtra("orderno");
		dataStr = this.getIntent().getStringExtra("data");
		
		View commonTitleHost = findViewById(R.id.ra_g_common_title_host);
    	Button backBtn = (Button) commonTitleHost.findViewById(R.id.ra_back);
    	TextView txt = (TextView) findViewById(R.id.ra_title_txt);
    	txt.setText("商品评价");
    	
		this.imageLoader = new EvaluateImageLoader(this, this);

		// Must run after the image loader is created, because every row calls imageLoader.loadImage.
		renderItems();
		
		ratingBar = (RatingBar) this.findViewById(R.id.ratingbarId);

		backBtn.setOnClickListener(new BackClickListener(this));
	}
}
