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
			com.cheshouye.api.client.d.i result = 
					(com.cheshouye.api.client.d.i)msg.obj;
			int code = result.a();
			
			if (code == 2000 || code == 2001) {
				Intent i = new Intent();
				i.putExtra("info", result.h());
				i.putExtra("", activity.plateNumber);
				i.putExtra("city", activity.cityName);
				i.setClass(activity, TrafficResultActivity.class);
				activity.startActivity(i);
			}
			else { 
				activity.showToast("");
			}
			break;
		}
		}
	}

}
