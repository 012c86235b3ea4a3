/*
 * Displays one stored image for an order event and fetches it when it is absent. onCreate reads
 * the connection key, order number, event id, four image names and the wanted name cimg from the
 * Intent. showImageOrRefresh then tries the full-size cached file, falls back to the small copy
 * and requests image info. parseImageList may write each returned image to storage and starts a
 * FileDownloader for the entry named cimg. handleDownloadProgress reports download progress and
 * shows the full file at 100%. Cached file names join connKey, orderNo, idEvent and the image
 * name.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.ZoomImageView;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/***************************************************************
 * 查看拍摄的图片
 **************************************************************/
public class AcceptLookImgActivity extends BaseLookImgActivity {
    //缓存对象
    String storageDir;
    /**
     * Full-size cache path made of storageDir, fileName and a .r suffix; also the file shown once
     * a download reaches 100%.
     */
    String localPath;
    
    String localPathSmall;//这里存储着小图的位置.
    /**
     * Base name passed to the downloader together with the .r suffix and the acceptImg directory,
     * the same parts that make up localPath.
     */
    String fileName;
    
    //数据对象
    String connKey; //连接号
    String orderNo; //订单号
    String idEvent;
    
    /**
     * The four image names are sent unchanged in the request body.
     */
    String img1;
    String img2;
    String img3;
    String img4;
    
    String cimg; //需要获取的图片
    
    /**
     * Passed to HttpRequestTask in requestImageInfo to receive its results; created at field
     * initialisation so it exists before onCreate starts any request.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new AcceptLookImgHandler(this);
    
    /***************************************************************
     *生命周期组函数部分
     **************************************************************/    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_accept_look_img);
        // imageView must be set before showImageOrRefresh runs, because showBitmap does nothing
        // and returns false while it is null.
        this.imageView = (ZoomImageView)findViewById(R.id.activity_look_img_view);
        
        this.connKey = getIntent().getStringExtra("connkey");
        this.orderNo = getIntent().getStringExtra("orderno");
        this.idEvent = getIntent().getStringExtra("idevent");
        
        this.img1 = getIntent().getStringExtra("img1");
        this.img2 = getIntent().getStringExtra("img2");
        this.img3 = getIntent().getStringExtra("img3");
        this.img4 = getIntent().getStringExtra("img4");
        
        cimg = getIntent().getStringExtra("cimg"); //传入的图片名
        
        //展示图像或装载刷新按钮
        showImageOrRefresh(true);

    }  

    /***************************************************************
     *其该组函数部分
     **************************************************************/  
    //展示图像或装载刷新按钮
    void showImageOrRefresh(boolean autoRequestImg){
        // Without mounted external storage nothing is shown and no request is made; storageDir
        // then stays null, so handleDownloadProgress ignores later progress.
        String sdStatus = Environment.getExternalStorageState(); 
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED)){  
            showMessage("没有存储卡(SD卡)");
        }
        else{
            storageDir = Environment.getExternalStorageDirectory() + "/renterix/user/acceptImg";
            // Any missing key returns before the refresh button is set up, so the screen stays
            // without it.
            if(connKey == null || connKey.equals("") || orderNo == null || orderNo.equals("") || idEvent==null || idEvent.equals("")){
                return;
            }
            // Example: connKey A, orderNo 7, idEvent 3 and cimg img1 give A_7_3_img1_s.jpg, and
            // localPath ends in A_7_3_img1_s.jpg.r.
            fileName = this.connKey+"_"+this.orderNo+"_"+this.idEvent+"_"+cimg+"_s.jpg";
            localPath = storageDir+"/"+fileName+".r";
            // When the full image is missing, the small copy is shown as a placeholder and, only
            // when autoRequestImg is true, image info is requested with refurbish false.
            if(!showBitmap(localPath)){
                localPathSmall = storageDir+"/"+connKey+"_"+orderNo+"_"+this.idEvent+"_"+cimg+ "_s_s.jpg" + ".r";
                showBitmap(localPathSmall);
                if(autoRequestImg==true)
                    requestImageInfo(false);                    
            }
            
            // The refresh button is shown whenever the keys are present, even when the full image
            // loaded.
            var button = (Button)findViewById(R.id.activity_accept_look_img_refurbish);
            button.setVisibility(View.VISIBLE);
            
            button.setOnClickListener(new AcceptLookImgClickListener(this));
        }

    }
    
    //重新请求图片信息
    private void requestImageInfo(boolean refurbish){
        // refurbish=true sends refurbish "1", so the response carries image data that parseImageList
        // saves for every item.
        if(connKey == null || connKey.equals("") || orderNo == null || orderNo.equals("") || idEvent == null || idEvent.equals("")){
            return;
        }
        
        // With no logged-in customer only a message is shown and nothing is sent.
        UserInfo u = LoginSession.getCustomer(this);
        if(u==null)
        {
            this.showMessage("请先登录");
        }
        else{   
            var postData = new JSONObject();
            try {
                postData.put("orderno", orderNo);
                postData.put("idevent", idEvent);
                postData.put("isgetsmall", "0");
                postData.put("refurbish", (refurbish)?"1":"0");
                
                postData.put("img1", img1);
                postData.put("img2", img2);
                postData.put("img3", img3);
                postData.put("img4", img4);
                
                postData.put("auth", u.auth);
                postData.put("echotext", "DF913BEE97F54535A79C6E623623E07A");
            } catch (JSONException e) {
                showMessage("准备获取图片信息出错");
                return;
            }
            
            // The progress panel stays visible until a later showProgress or hideProgress call
            // changes it.
            this.showProgress("获取图片信息中..");
            
            var userUrl = ServiceUrls.eventImgsUrl(this);
            // The encoded JSON text is posted as application/json to eventImgsUrl, with results
            // going to handler.
            var task =
            		new HttpRequestTask(this, "", false, 
            				   handler, userUrl, "application/json", HttpRequestTask.encodeBody(postData.toString()), 1, 2);
            task.send();
            Log.w("startAcceptLookImgActivityRequest", userUrl);
        }
    }    
    
    //载入图形返回载入成功。
    private boolean showBitmap(String localPath){
        // Returns true when imageView exists, the file exists and decoding raised nothing; every
        // other case returns false.
        if(imageView != null)
        {
            var f = new File(localPath);
            if(f.exists()){                     
                try {
                    // Clearing the old bitmap first lets it be dropped before the new one is
                    // decoded.
                    this.imageView.setImageBitmap(null);
                    var bitmap = BitmapFactory.decodeFile(localPath);
                    this.imageView.setImageBitmap(bitmap);
                  return true;
                }catch(Exception | OutOfMemoryError ex){
                    showMessage("加载图片失败,可能是内存不够.");
                }
            }                                   
            
        }  
        return false;       
    }
    
    //分析返回data获取cimg对应下载Url显示
    final boolean parseImageList(String data){
        try{
            var jsonParser = new JSONTokener(data);
            var jsObj = new JSONObject(jsonParser);
            // getJSONArray throws when AcceptImg is missing, which lands in the catch, shows a
            // message and returns false.
            var items = jsObj.getJSONArray("AcceptImg");
            if(items != null){
            	// The save directory is recomputed here; it is empty when storage is unmounted,
            	// which disables saving.
            	var storageDir2 = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))?
 				   Environment.getExternalStorageDirectory()+"/renterix/user/acceptImg":"";
            	
            	// getString throws when refurbish is absent, so the whole parse fails then.
            	var refurbish = jsObj.getString("refurbish");
            	// Becomes true at the first entry named cimg, so at most one download starts; it
            	// is also the return value.
            	boolean jumpFirst = false; 
            	int l = items.length();
                for(int i=0; i<l; i++){
                    JSONObject it = (JSONObject) items.opt(i);
                    if(it != null){                         
                        String name = "";
                        // get throws for a missing name key, ending the parse through the catch.
                        if(it.get("name") != null)
                        {
                            name = it.get("name")+"";
                        }
                        if(name!= null && !name.equals("")){
                        	//保存所有待保存的图片
                        	if("1".equals(refurbish)){
                        		// Saving needs all three keys and a storage directory; without
                        		// them the entry's data is not written.
                        		if(connKey != null && !connKey.equals("") && orderNo != null && !orderNo.equals("") && idEvent != null && !idEvent.equals("") && storageDir2 != null && !storageDir2.equals("")){
                        			String sd = it.get("data") +"";
                    				// The data field is Base64-decoded before saving; a missing
                    				// data key throws and ends the parse.
                    				byte[] base = com.renterix.util.Base64Helper.decode(sd,0); //把这个图片重新还原过来                        			
                    				this.saveImageFiles(base,storageDir2,name);
                        		}
                        	}
                            //只为第一张与cimg同名的图片启动下载,其余图片继续保存
                            if(jumpFirst == false){
                               // Only the entry named cimg starts a download, from baseUrl plus a
                               // slash plus its fillname, saved under fileName in the acceptImg
                               // directory.
                               if(name.equals(this.cimg)){
                            	   	jumpFirst = true;
                    				String fillName = 
            			        		(it.get("fillname") != null)?(it.get("fillname")+""):"";
            		    			//创建起始下载管理器
            			    		var downloader = 
            			    				new com.renterix.util.FileDownloader(
            			    						this, ServiceUrls.baseUrl(this)+"/"+fillName, 
            			    						this.fileName, ".r", new AcceptLookImgCallback(this), 
            			    						false, false, "/renterix/user/acceptImg");
            			    		// Shows 0% before the download is started.
            			    		this.showProgress("已下载:0%");
            			    		downloader.startDownload().start();                                 
                                }
                            }
                        }
                    }
                }
                // True means a download was started for cimg.
                return jumpFirst;
            }           
            return false;
        }catch(Exception oe){
            this.showMessage("获取图片信息出错");
            return false;
        }       
    }
    
    //保存对应的图像
    private void saveImageFiles(byte[] data,String d,String name){
    	// Every error, including a failed canonical-path lookup, is caught here, so a failed save
    	// shows no message.
    	try{
			if(data != null && data.length>0){
		    	// For name img2 with keys A, 7 and 3, p is d/A_7_3_img2_s.jpg.r; the small-copy
		    	// path adds a second _s.
		    	String p=d+"/"+connKey+"_"+orderNo+"_"+this.idEvent+"_"+name+"_s.jpg.r";
		    	File f = new File(p);
		    	File base = new File(d);
		    	// Writing is skipped when either path resolves outside d, for example when name
		    	// contains ../ segments.
		    	if(!isInsideDir(base, f) || !isInsideDir(base, new File(d+"/"+connKey+"_"+orderNo+"_"+this.idEvent+"_"+name+"_s_s.jpg.r"))){
		    		return;
		    	}
		    	// The full-size file is deleted, so after a save only the small copy exists and
		    	// showImageOrRefresh falls back to it until a download writes the full one.
		    	if(f.exists()){
		    		f.delete();
		    	}
		    	p=d+"/"+connKey+"_"+orderNo+"_"+this.idEvent+"_"+name+"_s_s.jpg.r" ;
		    	f = new File(p);
		    	if(f.exists()){
		    		f.delete();
		    	}		    	
		    	// The decoded bytes go to the small-copy path.
		    	f = new File(p);
		    	FileOutputStream out;
				out = new FileOutputStream(f);
				try {
			    	out.write(data, 0, data.length);
			    	out.flush();
				} finally {
			    	// close runs in finally, so the stream is released even when write throws.
			    	out.close();
				}
			}           
    	}catch(Exception oe){           
    	}
    }
    
    //判断文件是否位于目录之内
    private static boolean isInsideDir(File base, File f) throws IOException {
        // Adding the separator stops a sibling such as acceptImg2 from matching the prefix
        // acceptImg; a path equal to base itself also fails the check.
        String basePath = base.getCanonicalPath() + File.separator;
        return f.getCanonicalPath().startsWith(basePath);
    }
    
    
    
    //处理下载状况数据
    void handleDownloadProgress(String[] arr){
        // arr holds a percent, a done flag where 1 means done, and a URL or message; parseInt
        // throws on a non-number. The labelled block lets the storage check skip the rest.
        nums:
        {
            int n = Integer.parseInt(arr[0]);
            boolean done=(arr[1].equals("1"))?true:false;
            String url = arr[2];
            // storageDir is set only when storage is mounted, so progress is ignored otherwise.
            if(this.storageDir == null || this.storageDir.equals("") ){
                break nums;
            }
            // With the flag not 1, -100000 leaves the text unchanged, 100 hides progress and shows
            // localPath, and any other value updates the text and then hides the panel. With the
            // flag 1, arr[2] is shown as the progress message.
            if(done==false){
                if(n != -100000){
                    this.showProgress( "已下载:" + n+"%"); //已下载:90%
                }
                if(n==100){//下载完成启用事件.
                    hideProgress();
                    this.showBitmap(this.localPath);
                }else{
                    this.hideProgress();
                }
            }else{               
                //显示错误.
                showProgress(url);
            }
        }
    }
    
    //隐藏等待进度时间
    @Override
    public void hideProgress(){
        // Only the host is hidden; the spinner inside keeps its visibility, and showProgress sets
        // it again.
        var loadingHost = findViewById(R.id.activity_accept_look_img_progress_host);
        loadingHost.setVisibility(View.GONE);
    }
    
    //显示等待进度
    @Override
    public void showProgress(String msg){
        var loadingHost = findViewById(R.id.activity_accept_look_img_progress_host);
        loadingHost.setVisibility(View.VISIBLE);
        var progress = findViewById(R.id.activity_accept_look_img_progress);
        progress.setVisibility(View.VISIBLE);
        var progressMsg = (TextView)findViewById(R.id.activity_accept_look_img_progress_msg);
        progressMsg.setText(msg);
    }
}
