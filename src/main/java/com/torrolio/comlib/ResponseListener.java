/*
 * Receives each call's ResponseData as a success or a failure.
 */
package com.torrolio.comlib;

/**
 * <p>目的：响应状态监听<br>说明：<br>注意：</p>
 */
public interface ResponseListener {
	void onSuccess(ResponseData data);
	void onFailure(ResponseData data);
}
