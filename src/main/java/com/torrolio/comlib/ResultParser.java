/*
 * Checks a ResponseData against the server's State, Result and StateInfo envelope. It returns the
 * JSON only when the call is usable and collects any user-facing error text. parseResponse shows
 * the collected text in an alert, while parseResponseWithError only fills a caller-supplied
 * buffer, which may be null.
 */
package com.torrolio.comlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;

/**
 * <p>标题：结果解析器</p>
 * <p>目的：用于处理响应数据<br>说明：<br>注意：</p>
 */
public class ResultParser {

	/**
	 * 处理响应数据
	 */
	public static JSONObject parseResponse(Context context, ResponseData responseData) {
		StringBuilder sb = new StringBuilder();
		JSONObject jo = parseResponseWithError(context, responseData, sb);
		// The dialog is shown only when some text was collected. An empty transport message
		// appends nothing, so no dialog appears for it.
		if (sb.length() > 0) {
			new AlertDialog.Builder(context)
					.setTitle("")
					.setMessage(sb.toString())
					.setNegativeButton("",
							null).create().show();
		}
		return jo;
	}
	
	/**
	 * 处理响应数据错误
	 */
	public static JSONObject parseResponseWithError(Context context, ResponseData responseData, StringBuilder errBuffer){
		JSONObject jo = null;
		try {
			if (responseData.resultCode == 1) {
				jo = (JSONObject) responseData.body;
				//空数据处理
				if(jo != null){ 
					// If any of these keys is missing, the getter throws. The catch below then
					// appends nothing visible, and jo still holds the body, which is returned
					// unchanged.
					int State = jo.getInt("State");
					int Result = jo.getInt("Result");
					String StateInfo = jo.getString("StateInfo");
					// Only State 1 with a Result other than 1 is treated as an error. For example,
					// State 1, Result -110, StateInfo "x" returns null and collects "x". State 0
					// or Result 1 returns the body.
					if (State == 1 && Result != 1) {
						jo = null;
						// Result -1000 sends a local logout broadcast and collects no message, so
						// no dialog follows.
						if (Result == -1000) {
							Intent i = new Intent();
							i.setAction("com.torrolio.comlib_wscallcheck_logout");
							i.putExtra("logstate", "out");
							LocalBroadcastManager.getInstance(context)
									.sendBroadcast(i);
						} else if(Result == -110){
							if (errBuffer != null) {
								errBuffer.append(StateInfo);
							}
						} else if(Result == -900){
							if (errBuffer != null) {
								errBuffer.append(StateInfo);
							}
						} else if(Result == -100){
							if (errBuffer != null) {
								errBuffer.append(StateInfo);
							}
						} else if(Result == -1){
							if (errBuffer != null) {
								errBuffer.append(StateInfo);
							}
						} else {
							// For unlisted Result values, an empty StateInfo is replaced by a
							// default message.
							if (errBuffer != null) {
								if(StateInfo == null || StateInfo.equals("")){
									StateInfo = "亲！服务发生错误了哦.";
								}
								errBuffer.append(StateInfo);
							}
						}
					}
				}
				else if(errBuffer != null){
					errBuffer.append("亲！暂无数据.");
				}
			} else {
				// For a transport failure (result code other than 1), the message set by HttpCall
				// is collected and null is returned.
				if (errBuffer != null) {
					if (responseData.message == null
							|| responseData.message.equals("")) {
						errBuffer.append("");
					} else {
						errBuffer.append(responseData.message);
					}
				}
			}
		} catch (Exception ex) {
			if (errBuffer != null) {
				errBuffer.append("");
			}
		}
		return jo;
	}
}
