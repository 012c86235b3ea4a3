/*
 * Receives the outcome of TrafficQueryThread on the UI thread after hiding the progress indicator.
 * Message what 0 carries the response object. Status 2000 or 2001 opens TrafficResultActivity with
 * the response JSON, the plate number and the city name, and any other status shows the text
 * chosen by statusMessage. Message what 1 means the query returned no response.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class TrafficMainMessageHandler extends Handler {

	final TrafficMainActivity activity;
	
	TrafficMainMessageHandler(TrafficMainActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.hideProgress();
		switch (msg.what) {
		case 0: {
			com.cheshouye.api.client.json.WeizhangResponseJson result = 
					(com.cheshouye.api.client.json.WeizhangResponseJson)msg.obj;
			int code = result.getStatus();
			
			if (code == 2000 || code == 2001) {
				Intent i = new Intent();
				i.putExtra("info", result.toJson());
				i.putExtra("hphm", activity.plateNumber);
				i.putExtra("city", activity.cityName);
				i.setClass(activity, TrafficResultActivity.class);
				activity.startActivity(i);
			}
			else { 
				activity.showToast(statusMessage(code));
			}
			break;
		}
		case 1:
			// the query gave no answer, e.g. no network
			activity.showToast(TrafficMainActivity.ERROR_SYSTEM);
			break;
		}
	}

	/**
	 * Maps a response status to one of TrafficMainActivity's message constants. Codes without a
	 * case fall back to ERROR_SYSTEM; for example, 5004 gives ERROR_SYSTEM.
	 */
	static String statusMessage(int code) {
		switch (code) {
		case 1002: return TrafficMainActivity.ERROR_APP_ID;
		case 1003: return TrafficMainActivity.ERROR_SIGN;
		case 1004: return TrafficMainActivity.ERROR_EMPTY_FIELDS;
		case 1005: return TrafficMainActivity.ERROR_CAR_INFO;
		case 5000: return TrafficMainActivity.ERROR_TIMEOUT;
		case 5001: return TrafficMainActivity.ERROR_SERVER_BUSY;
		case 5002: return TrafficMainActivity.MSG_NO_VIOLATION;
		case 5003: return TrafficMainActivity.ERROR_DATA;
		case 5005: return TrafficMainActivity.ERROR_QUERY_LIMIT;
		case 5006: return TrafficMainActivity.ERROR_TOO_FAST;
		case 5008: return TrafficMainActivity.ERROR_INVALID_CAR_INFO;
		default: return TrafficMainActivity.ERROR_SYSTEM;
		}
	}
}
