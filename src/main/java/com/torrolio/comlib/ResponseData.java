/*
 * Holds a finished call's raw response, parsed body, result code and message.
 */
package com.torrolio.comlib;

import org.apache.http.HttpResponse;

/**
 * <p>目的：响应数据包<br>说明：<br>注意：</p>
 */
public class ResponseData {
	public HttpResponse httpResponse;
	public Object body;
	public int resultCode;
	public String message;
}
