/*
 * Runs the customer's profile screen. onCreate binds the header, the head-image picker buttons and
 * the menu rows, then refreshUser shows either the customer's head image and signature or a
 * default image with 未登录. A head-image change flows from the pick or capture callback (action 1)
 * into startCrop. startCrop asks the system crop activity to write a 150x150 square to a .l file;
 * the RESULT_OK reply for request 200 decodes that file into headImage and uploads it through
 * uploadHeadImg. cropUri and imgName are the state shared between these steps.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.RoundImageView;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class MeActivity extends BaseCameraImgActivity{
	RoundImageView headImage;
	RelativeLayout headImageBg;
	TextView nameText;
	LinearLayout toolsTopLayout;
	LinearLayout propertyLayout;
	TextView propertyIcon;
	LinearLayout settingLayout;
	TextView settingIcon;
	LinearLayout feedbackLayout;
	TextView feedbackIcon;
	LinearLayout clearLayout;
	TextView clearIcon;
	
	LinearLayout orderLayout;
	TextView orderIcon;
	
	LinearLayout deliveryLayout;
	TextView deliveryIcon;
	
	/**
	 * Crop output file, set in onPickDone or onCaptureDone and read back in onActivityResult when
	 * the request-200 result arrives.
	 */
	Uri cropUri;
	/**
	 * Name of the current head image; the pick and capture callbacks set it, refreshUser copies it
	 * from the stored customer, and the upload sends it as imgName.
	 */
	String imgName ;
	
	UserInfo user;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new MeHandler(this);
	
	/**
	 * Encodes the file at imgPath through ImageUtils.encodeImageFile and posts it with the name,
	 * auth and customer id as JSON. A progress indicator is shown before sending, and the reply
	 * goes to handler. Without a logged-in customer it only shows a toast.
	 */
	private void uploadHeadImg(String imgName, String imgPath){
		if(user==null){
			showToast("请登录.");
			return;
		}
		
		String imgFileData = ImageUtils.encodeImageFile(this, imgPath);
		JSONObject data = new JSONObject();
		try {
			data.put("imgName",imgName);
			data.put("data", imgFileData);
			data.put("auth",user.auth);
			data.put("idcustomer", user.idcustomer);
			data.put("echotext", "DF913BEE97F54535A79C6E623623E07A");
		} catch (Exception e) {
			showToast("准备请求数据出错.");
			return;
		} 
		
		this.showProgress("提交中...");
		String url = ServiceUrls.updateHeadImgUrl(this);
		HttpRequestTask httpRequest = new HttpRequestTask(this, "", true, handler, url, 
				"application/json",
				HttpRequestTask.encodeBody(data.toString()),10,2);
		httpRequest.send();
		Log.w("UpdateHeadImg",url);
	}
	
	/**
	 * Loads the head image from the server URL for this customer and name through Universal Image
	 * Loader. default_headimg is shown while loading and on failure, and the result is cached in
	 * memory and on disc.
	 */
	private void loadHeadImg(String imgName, String idCustomer, RoundImageView view){
		 String url = ServiceUrls.headImgUrl(this, idCustomer, imgName);
		 ImageLoader.getInstance().displayImage(
		    		url, 
		    		view, 
		    		new DisplayImageOptions.Builder()
		    			.showImageOnLoading(R.drawable.default_headimg)
		    			.showImageOnFail(R.drawable.default_headimg).cacheInMemory(true).cacheOnDisc(true)
		    			.build()
		    			);
	}
	
	   /**
	    * Decodes the content behind the URI into a Bitmap; it returns null after printing the
	    * stack trace when the file cannot be opened, and decodeStream also gives null for data
	    * that is not an image.
	    */
	   private Bitmap decodeUri(Uri selectedImage) {
		    Bitmap bm = null;
	        try {
	          bm = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(selectedImage));
	          return bm;
	        } catch (FileNotFoundException e) {
	          e.printStackTrace();
	          return null;
	        }
	   
	  }
	
	private void processImage(String imgName){
		if(imgName!=null && !imgName.equals("")){
			if(user!=null){
				// A null or empty headImg leaves the view as it is.
				loadHeadImg(imgName, user.idcustomer, headImage);
			}
		}
	}
	
    @Override
	public boolean isScaleEnabled() {
		return false;
	}
    
	/**
	 * Folder under external storage for head images; for imageName "h1" the pick callbacks crop
	 * …/renterix/user/head/h1.o into h1.l in the same folder.
	 */
	@Override
	public String getImageDir(){
		return "/renterix/user/head";
	}
	
	/**
	 * With a customer, it copies their imgName into the field, loads the head image and shows the
	 * signature as the name. Without one, the default drawable and 未登录 replace whatever was shown.
	 */
	private void refreshUser(){
		if(user!=null){
			imgName = user.imgName;
			processImage(user.imgName);
			nameText.setText(user.signature);
		}
		else
		{
			headImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.default_headimg));
			nameText.setText("未登录");
		}
	}
	
	/**
	 * user must be read before refreshUser at the end, and refreshUser needs every view bound
	 * above it. Alpha 125 and 200 make the back button and the head background partly transparent
	 * (0 is clear, 255 opaque).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		user = LoginSession.getCustomer(this);
		
		Button btnBack = (Button)this.findViewById(R.id.ra_back);
		btnBack.getBackground().setAlpha(125);
		btnBack.setOnClickListener(new MeBackClickListener(this));
		headImageBg = (RelativeLayout)findViewById(R.id.ra_headimg_bg);
		headImageBg.getBackground().setAlpha(200);
		
		toolsTopLayout = (LinearLayout)findViewById(R.id.tools_top_host);
		toolsTopLayout.setOnClickListener(new ToolsTopClickListener(this));
		Button cameraButton = (Button)findViewById(R.id.tools_type_1);
		cameraButton.setOnClickListener(new ToolsCameraClickListener(this));
		Button galleryButton = (Button)findViewById(R.id.tools_type_2);
		galleryButton.setOnClickListener(new ToolsGalleryClickListener(this));
		Button typeCancel = (Button)findViewById(R.id.type_cancel);
		typeCancel.setOnClickListener(new ToolsCancelClickListener(this));
		headImage = (RoundImageView)findViewById(R.id.ra_headimg);
		headImage.setOnClickListener(new HeadImgClickListener(this));
		nameText = (TextView)findViewById(R.id.ra_username);
		
		
		// One icon font loaded from assets serves all six menu icons, and each menu row gets its
		// own MenuClickListener.
		Typeface iconFont =  Typeface.createFromAsset(getAssets(),  "iconfont/iconfont.ttf");
		propertyLayout = (LinearLayout)this.findViewById(R.id.ra_propertyinfor);
		propertyLayout.setOnClickListener(new MenuClickListener(this));
		propertyIcon = (TextView)findViewById(R.id.ra_property_icon);
		propertyIcon.setTypeface(iconFont);
		
		settingLayout = (LinearLayout)this.findViewById(R.id.ra_set);
		settingLayout.setOnClickListener(new MenuClickListener(this));
		settingIcon = (TextView)findViewById(R.id.ra_set_icon);
		settingIcon.setTypeface(iconFont);
		feedbackLayout = (LinearLayout)this.findViewById(R.id.ra_feedback);
		feedbackLayout.setOnClickListener(new MenuClickListener(this));
		feedbackIcon = (TextView)findViewById(R.id.ra_feedback_icon);
		feedbackIcon.setTypeface(iconFont);
		clearLayout = (LinearLayout)this.findViewById(R.id.ra_clear);
		clearLayout.setOnClickListener(new MenuClickListener(this));
		clearIcon = (TextView)findViewById(R.id.ra_clear_icon);
		clearIcon.setTypeface(iconFont);
		
		//我的订单
		orderLayout = (LinearLayout)this.findViewById(R.id.ra_myorder);
		orderLayout.setOnClickListener(new MenuClickListener(this));
		orderIcon = (TextView)findViewById(R.id.ra_myorder_icon);
		orderIcon.setTypeface(iconFont);
		
		//配送地址
		deliveryLayout = (LinearLayout)this.findViewById(R.id.ra_delivery);
		deliveryLayout.setOnClickListener(new MenuClickListener(this));
		deliveryIcon = (TextView)findViewById(R.id.ra_delivery_icon);
		deliveryIcon.setTypeface(iconFont);
		
		this.refreshUser();
	}
	
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Only a successful action 1 starts cropping, and only when the picked original already exists
	 * as the .o file; other actions and failures do nothing here.
	 */
	@Override
	public void onPickDone(int action,String imageName, boolean success) {
		if(success && action==1){
			imgName = imageName;
			String fileRImage = Environment.getExternalStorageDirectory()+this.getImageDir()+"/"+imageName+".o";
			String fileRCropImage = Environment.getExternalStorageDirectory()+this.getImageDir()+"/"+imageName+".l";
			File realImage = new File(fileRImage);
			File realCropImage = new File(fileRCropImage);
			if(realImage.exists()){
				if(realCropImage.exists()){
					realCropImage.mkdirs();
				}
				Uri srcUri = Uri.fromFile(realImage);
				cropUri = Uri.fromFile(realCropImage);
				    startCrop(srcUri, cropUri);
			}
		}		
	}
	
	/**
	 * Same steps as onPickDone, for a camera capture: the .o original is cropped into the .l file.
	 */
	@Override
	public void onCaptureDone(int action,String imageName, boolean success) {
		if(success && action==1){
			imgName = imageName;
			String fileRImage = Environment.getExternalStorageDirectory()+this.getImageDir()+"/"+imageName+".o";
			String fileRCropImage = Environment.getExternalStorageDirectory()+this.getImageDir()+"/"+imageName+".l";
			File realImage = new File(fileRImage);
			File realCropImage = new File(fileRCropImage);
			if(realImage.exists()){
				if(realCropImage.exists()){
					realCropImage.mkdirs();
				}
				Uri srcUri = Uri.fromFile(realImage);
				cropUri = Uri.fromFile(realCropImage);
				    startCrop(srcUri, cropUri);
			}
		}
	}
	
	/**
	 * A null source returns without starting anything. Aspect 1:1 with an output of 150 by 150
	 * gives a square head image. With return-data false the crop is not carried back in the result
	 * Intent and is only written to croppedImgUri, which is why the result handler decodes
	 * cropUri.
	 */
	public void startCrop(Uri actualPath, Uri croppedImgUri){
        if(actualPath==null){
        	return;
        }
        
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(actualPath, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,croppedImgUri);
        intent.putExtra("return-data", false);//是否需要返回存储数据       
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        this.startActivityForResult(intent, 200);
	}
	
	/**
	 * By operator precedence the second branch is (100001 with result 1) or 100002 with any result
	 * code. It re-reads the customer from LoginSession before refreshing, so the header matches
	 * the session.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK && requestCode==200){
			    // The crop is shown at once from the local file and then uploaded under imgName.
			    Bitmap bm = decodeUri(cropUri);
			    headImage.setImageBitmap(bm);
			    this.uploadHeadImg(imgName, cropUri.getPath());
		}else if(requestCode==100001&&resultCode==1
				|| requestCode==100002
				){
			user = LoginSession.getCustomer(this);
			this.refreshUser();
		}
	}
	
	
}
