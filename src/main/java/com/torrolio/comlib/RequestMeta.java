/*
 * Describes one request: URL, method code (2 GET, 3 POST) and body.
 */
package com.torrolio.comlib;

/**
 * 请求包
 */
public class RequestMeta {
	public String url;
	public int requestType;
	public Object body;
}
