/*
 * Handles web-service replies for the add screen: when arg1 is 1 it hides progress and lets the
 * activity check and show the parcelled result, and if that check passes and the request code is 1
 * it opens a success dialog whose dismissal closes the screen.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class MarketAddResultHandler extends Handler {

    final MarketAddActivity activity;

    MarketAddResultHandler(MarketAddActivity act) {
        super();
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.arg1 == 1) {
            activity.hideProgress();
            WSResult r = msg.getData().getParcelable("CALL_WS_RESULT");
            if (r != null) {
                if (activity.handleMessageAndShow(msg)) {
                    if (r.requestCode == 1) {
                        activity.showDialogWithDismiss("提交成功", new MarketAddFinishListener(this));
                    }
                }
            }
        }
    }

}
