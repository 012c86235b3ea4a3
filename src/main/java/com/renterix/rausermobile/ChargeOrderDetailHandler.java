/*
 * Sends replies for the order detail screen to its activity and hides the progress indicator for
 * each web-service reply. Request code 1 caches the order items, and code 2 handles the created
 * payment order. The cancel and settle request codes come from fields on the activity, so they are
 * compared against those fields rather than against fixed numbers.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.PayResult;
import com.renterix.util.WSResult;

/**
 * arg1 1 carries a web-service reply, routed by request code; MSG_PAY_RESULT carries a payment SDK
 * result.
 */
class ChargeOrderDetailHandler extends Handler {

	final ChargeOrderDetailActivity activity;
	
	ChargeOrderDetailHandler(ChargeOrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.arg1 == 1) {
			this.activity.hideProgress();
			WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
			if(result != null) {
				if(result.requestCode == 1) {
					if(this.activity.handleMessageAndShow(msg)) {
						this.activity.cacheOrderItems(result.data);
					}
					
					// This runs even when handleMessageAndShow fails, so the screen still reloads
					// whatever the cache holds and the no-data view is updated.
					this.activity.loadOrderFromCache();
					this.activity.updateNoDataView(false);
				}else if(result.requestCode == this.activity.cancelRequestCode) {//取消订单
					if(this.activity.handleMessageAndShow(msg)) {
						this.activity.handleCancelResponse(result.data);
					}
				}else if(result.requestCode == 2) {///创建支付单号
					if(this.activity.handleMessageAndShow(msg)) {
						this.activity.handleCreateOrderResult(result.data);
					}
				}else if(result.requestCode == this.activity.settleRequestCode) {//重新支付
					if(this.activity.handleMessageAndShow(msg)) {
						this.activity.handleSettleResponse(result.data);
					}
					
					// After a settle reply, whether it succeeded or not, the order detail is
					// fetched again.
					this.activity.fetchOrderDetail();
				}
			}
		}else if(msg.arg1 == PayResult.MSG_PAY_RESULT) {
			this.activity.handlePayResult(msg, this.activity.handler);
		}
	}

}
