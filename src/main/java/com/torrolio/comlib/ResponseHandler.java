/*
 * Receives finished calls on the thread that created it and routes each one to the listener. A 200
 * result is parsed with the call's parser and then sent to onSuccess, and every other result goes
 * to onFailure.
 */
package com.torrolio.comlib;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * <p>目的：业务处理<br>说明：<br>注意：</p>
 */
class ResponseHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.arg1 == 1){
			if(msg.obj == null)
				return;
			HttpCall hc = (HttpCall) msg.obj;
			if(hc == null)
				return;
			// Any message whose state is not yet done is ignored.
			if (hc.state == null || !hc.state.done) {
				return;
			}
			try {
				if (hc != null && hc.state != null
						&& hc.state.response.resultCode == 1) {
					// A null parser or a null parse result still reaches onSuccess, with the body
					// left unset or set to null.
					if (hc.parser != null && hc.state.response != null) {
						hc.state.response.body = hc.parser
								.parseEntity(hc.state.response.httpResponse
										.getEntity());
					}
					hc.state.listener.onSuccess(hc.state.response);
				} else {
					hc.state.listener.onFailure(hc.state.response);
				}
			} catch (Exception ex) {
				// An exception while parsing or inside onSuccess turns the call into result code 2
				// and onFailure. An exception thrown from onFailure itself is dropped.
				if (hc.state.response.resultCode == 1) {
					hc.state.response.resultCode = 2;
					hc.state.response.message = "亲！ 服务错误了哦~";
					hc.state.listener.onFailure(hc.state.response);
				}
			}
			Log.e("WSCall-finish", hc.state.request.url);
		}

	}
}
