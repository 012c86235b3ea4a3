/*
 * Routes web-service replies and payment results back into the storage order activity. With
 * request code 1, the order reply is applied only after the activity accepts and shows the
 * message. Request code 2 reports a payment and opens a success dialog whose dismissal finishes
 * the activity.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.renterix.util.PayResult;
import com.renterix.util.WSResult;

/**
 * 支付处理器
 * 
 */
class StorageOrderPayHandler extends Handler {
	final StorageOrderCreateActivity activity;

	StorageOrderPayHandler(StorageOrderCreateActivity outer) {
		activity = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// An arg1 of 1 marks a web-service callback. Any other value is ignored unless it equals
		// PayResult.MSG_PAY_RESULT.
		if (msg.arg1 == 1) { // 调用服务操作的回调
			activity.hideProgress();
			// 显示处理结果
			WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
			if (result != null) {
				if (result.requestCode == 1) {
					if (activity.handleMessageAndShow(msg)) {
						activity.handleOrderResponse(result.data);
					}
				} else if (result.requestCode == 2) {
					StringBuilder info = new StringBuilder();
					// The text collected in info is not used here, and only the boolean picks
					// between the confirmed and pending success dialogs.
					if (activity.checkMessage(msg, info)) {
						activity.showDialogWithDismiss("支付成功",
								new PayResultDismissFinisher(this));
					} else {
						activity.showDialogWithDismiss("支付成功,等待确认",
								new PayPendingDismissFinisher(this));
					}
				}
			}
			// The submit button is shown again after every service callback, even when no result
			// was attached.
			Button submitOrder = (Button) activity
					.findViewById(R.id.submit_order);
			if (submitOrder != null) {
				submitOrder.setVisibility(View.VISIBLE);
			}
		} else if (msg.arg1 == PayResult.MSG_PAY_RESULT) { // 显示支付结果
			activity.handlePayResult(msg);
		}
	}
}
