/*
 * Groups what one call tracks. The constructor creates the request and response up front, so their
 * fields can be filled directly.
 */
package com.torrolio.comlib;

import android.os.Handler;

/**
 * <p>目的：请求状态<br>说明：<br>注意：</p>
 */
public class RequestState {
	public RequestMeta request;
	public ResponseData response;
	public ResponseListener listener;
	public Handler handler;
	public boolean done;
	
	public RequestState(){
		this.request = new RequestMeta();
		this.response = new ResponseData();
	}
}
