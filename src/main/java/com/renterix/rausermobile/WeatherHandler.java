/*
 * Delivers finished service calls to WeatherActivity. The progress indicator is hidden for every
 * message, but weather is drawn only from a WSResult with request code 1.
 */
package com.renterix.rausermobile;

import android.os.Handler;
import android.os.Message;

import com.renterix.util.WSResult;

class WeatherHandler extends Handler {
	final WeatherActivity activity;

	WeatherHandler(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.hideProgress();
		if (msg.arg1 == 1) {
			WSResult result = msg.getData().getParcelable("CALL_WS_RESULT");
			// showWeather runs only when handleMessageAndShow returns true for the whole message.
			if (result != null && result.requestCode == 1 && activity.handleMessageAndShow(msg)) {
				activity.showWeather(result.data);
			}
		}
	}
}
