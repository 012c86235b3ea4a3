/*
 * Dispatches order-detail messages to MyOrderDetailActivity. Web-service results are routed by
 * requestCode: 1 parses the order, 2 handles the order-creation result, 3 reports payment, and 4
 * and 5 update the order box.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.PayResult;
import com.renterix.util.WSResult;

class OrderDetailActivityHandler extends Handler {

    final MyOrderDetailActivity activity;

    OrderDetailActivityHandler(MyOrderDetailActivity myOrderDetailActivity) {
        activity = myOrderDetailActivity;
    }

    /**
     * Progress is hidden for every message. arg1 == 1 carries a web-service result routed by
     * requestCode; PayResult.MSG_PAY_RESULT goes to handlePayResult.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.hideProgress();

        if (msg.arg1 == 1) {
            WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
            if (result != null) {
                //获取订单信息
                if (result.requestCode == 1) {

                    if (activity.handleMessageAndShow(msg)) {
                        activity.parseOrder(result.data);
                    }
                }
                //生成订单
                else if (result.requestCode == 2) {
                    if (activity.handleMessageAndShow(msg))
                        activity.handleOrderResult(result.data);
                }
                //支付
                else if (result.requestCode == 3) {
                    StringBuilder error = new StringBuilder();

                    // A failed check is not treated as an error. It shows the "awaiting
                    // confirmation" dialog instead, and either dialog finishes the activity when
                    // dismissed.
                    if (activity.checkMessage(msg, error)) {
                        activity.showDialogWithDismiss("支付成功", new PaySuccessDismissListener(this));
                    }
                    //等待
                    else {
                        activity.showDialogWithDismiss("支付成功,等待确认", new PayPendingDismissListener(this));
                    }
                }
                //拒绝订单
                else if (result.requestCode == 4) {
                    // An accepted result for requestCode 4 sets the order box to the value "30",
                    // and requestCode 5 sets it to "--". In both cases the flag false is passed.
                    if (activity.handleMessageAndShow(msg))
                        activity.updateOrderBox("30", false);
                }
                else if (result.requestCode == 5) {
                    if (activity.handleMessageAndShow(msg))
                        activity.updateOrderBox("--", false);
                }
            }
        } else if (msg.arg1 == PayResult.MSG_PAY_RESULT) {
            // Payment callbacks arrive with arg1 set to PayResult.MSG_PAY_RESULT rather than 1.
            activity.handlePayResult(msg);
        }
    }


}
