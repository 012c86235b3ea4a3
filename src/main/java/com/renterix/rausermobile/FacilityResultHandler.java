/*
 * Handler for web-service replies on the facility screen: it hides progress and, once the
 * activity's own check accepts the message, shows the returned equipment data.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class FacilityResultHandler extends Handler {
    final FacilityActivity activity;

    FacilityResultHandler(FacilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.arg1 == 1) {
            activity.hideProgress();
            if (activity.handleMessageAndShow(message)) {
                WSResult wsResult = message.getData().getParcelable("CALL_WS_RESULT");
                // Request code 1 is the equipment query; replies with any other code are dropped
                // after progress is hidden.
                if (wsResult.requestCode == 1) {
                    activity.showEquipment(wsResult.data);
                }
            }
        }
    }
}
