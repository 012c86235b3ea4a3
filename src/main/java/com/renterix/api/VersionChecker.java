/*
 * Requests the latest app version from the service, and parseResponse then either shows a download
 * dialog or reports the result to the listener. checkVersion sends the request,
 * VersionCheckHandler delivers the reply, and the two dialog listeners read latestVersion and
 * downloadUrl. These two fields are static and so shared by every instance.
 */
package com.renterix.api;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.renterix.util.HttpRequestTask;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VersionChecker {
	boolean autoCheck = false;
	boolean showDialog = false;		
	Context context = null;	
	static String latestVersion;
	static String downloadUrl;
	ResultCallback listener = null;
	
	@SuppressLint("HandlerLeak") 
	Handler handler = new VersionCheckHandler(this);
	
	public VersionChecker(Context context, ResultCallback listener, boolean autoCheck, boolean showDialog) {
		this.context = context;
		this.listener = listener;
		this.autoCheck = autoCheck;
		this.showDialog = showDialog;
	}
	
	void parseResponse(String resp) {
		String error;
		boolean isSuccess = false;
		
		if (resp != null && !resp.equals("")) {
			error = "获取发生错误！";
			try {
				JSONTokener jsonTokener = new JSONTokener(resp);
				JSONObject jsonObject = new JSONObject(jsonTokener);
				
				int state = jsonObject.getInt("State");
				String msg = jsonObject.getString("StateInfo");
				String respMessage = new StringBuilder(String.valueOf(msg)).toString();
				if (state == 1) {
					String serverInfo = new StringBuilder(respMessage).toString();
					
					latestVersion = jsonObject.getString("Version");
					downloadUrl = jsonObject.getString("Url");
					if (downloadUrl != null && !downloadUrl.equals("")) {
						// A relative Url such as files/app.apk is appended to the service base URL
						// after a slash.
						downloadUrl = new StringBuilder(ServiceUrls.baseUrl(context)).append("/").append(downloadUrl).toString();
						if (showDialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("提示").
									setMessage("新版特性:\n" + serverInfo).
									setPositiveButton("下载", new DownloadClickListener(this, serverInfo)).
									setNegativeButton("取消", new CancelClickListener(this)).show();
						} else {
							if (listener != null) {
								listener.onResult(true, true, "RAMobile_" + latestVersion, downloadUrl, serverInfo);
							}
						}
						// This return is the only success path; every other outcome falls through
						// to a failure report.
						return;
					}
				}
				// A State other than 1, or an empty Url, reports StateInfo as the error; a missing
				// field or unparsable text keeps the generic message.
				error = respMessage;
			}catch(Exception e) {
				// unparsable response: keep the generic error message
			}
		} else {
			// A null or empty response is reported as the error unchanged.
			error = resp;
		}
		
		if (listener != null) {
			listener.onResult(false, isSuccess, null, null, error);
		}
	}
	
	public boolean checkVersion(int versionCode) {
		String localUrl = ServiceUrls.productVersionUrl(context, versionCode);
				
		try {
			new HttpRequestTask(context, "", false, handler, localUrl, null, null, 0, 1).send();
			Log.w("CheckVersion", localUrl);
		}catch(Exception ex){
			return false;
		}
		
		return true;
	}
}
