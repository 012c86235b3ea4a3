/*
 * Receives the city list result for TrafficCityActivity and hides the progress indicator on every
 * message. For request code 0, a resultCode of 1 with non-empty data goes to parseCities, and any
 * other resultCode shows an error toast.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class TrafficCityMessageHandler extends Handler {

	final TrafficCityActivity activity;
	
	TrafficCityMessageHandler(TrafficCityActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		activity.hideProgress();
		WSResult wsr = msg.getData().getParcelable(
				"CALL_WS_RESULT");

		if (wsr != null) {
			switch (wsr.requestCode) {
			case 0:
				if (wsr.resultCode == 1) {
					if (wsr.data != null && !wsr.data.equals("")) {
						activity.parseCities(wsr.data);
					}
				} else {
					activity.showToast("获取数据出错");
				}
				break;
			default:
				break;
			}
		}		
	}

}
