/*
 * Handler for web-service replies on the feedback screen: when arg1 is 1 it hides progress and, if
 * the activity accepts the message, shows a success dialog. When that dialog is dismissed,
 * FeedBackDismissListener sets result 1 and closes the screen.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class FeedBackResultHandler extends Handler {
    final FeedBackActivity activity;

    FeedBackResultHandler(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.arg1 == 1) {
            activity.hideProgress();
            Bundle bundle = message.getData();
            WSResult wsResult = bundle.getParcelable("CALL_WS_RESULT");
            if (activity.handleMessageAndShow(message)) {
                DialogInterface.OnDismissListener dismissListener = new FeedBackDismissListener(this);
                // Only request code 1 shows the dialog; replies with other codes are accepted
                // without any further effect.
                if (wsResult.requestCode == 1) {
                    activity.showDialogWithDismiss("提交成功.", dismissListener);
                }
            }
        }
    }
}
