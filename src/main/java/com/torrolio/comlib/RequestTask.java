/*
 * Runs on a pool thread and performs its owner's request once state exists.
 */
package com.torrolio.comlib;

/**
 * <p>目的：请求调度<br>说明：<br>注意：</p>
 */
class RequestTask implements Runnable {
	public HttpCall owner;

	@Override
	public void run() {
		if(owner != null && owner.state != null){
			HttpCall.executeRequest(owner);
		}
	} 
}
