/*
 * Routes Charge_PayonActivity messages: web-service results by requestCode (0 for charge items, 2
 * for the order, settleRequestCode for settlement) and payment results by
 * PayResult.MSG_PAY_RESULT.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.PayResult;
import com.renterix.util.WSResult;

class PayonHandler extends Handler {
	final Charge_PayonActivity activity;
	
	PayonHandler(Charge_PayonActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// This runs before the arg1 check, so every message, even an unknown one, hides the
		// progress.
		activity.hideProgress();
		if(msg.arg1 == 1){//wsresult
			WSResult res = msg.getData().getParcelable("CALL_WS_RESULT");
			if(res != null){
				// requestCode 0 is the list load: only this branch stops the header refresh, and
				// on failure it updates the empty view.
				if(res.requestCode == 0){
					activity.listView.stopHeaderRefresh();
					if(activity.handleMessageAndShow(msg)){
						activity.handleChargeItemsResponse(res.data);
					} else {
						activity.updateEmptyView(false);
					}
				}
				else if(res.requestCode == 2){
					if(activity.handleMessageAndShow(msg)){
						activity.handleOrderResponse(res.data);
					}
				}
				else if(res.requestCode == activity.settleRequestCode){
					if(activity.handleMessageAndShow(msg)){
						activity.handleSettleResponse(res.data);
					}
				}
			}
		}
		else if((msg.arg1 == PayResult.MSG_PAY_RESULT)){
			activity.handlePayResult(msg, activity.handler);
		}
	}

}
