package com.renterix.rausermobile;

import android.os.Message;

import com.cheshouye.api.client.a;

class TrafficQueryThread extends Thread {

	final TrafficMainActivity activity; 
	
	TrafficQueryThread(TrafficMainActivity act) {
		activity = act;
	}
	
	@Override
	public void run() {
		com.cheshouye.api.client.d.d query =
				new com.cheshouye.api.client.d.d();
		query.a(activity.plateNumber);
		query.b(activity.classNo);
		query.c(activity.engineNo);
		query.d(activity.registNo);
		query.a(Integer.valueOf(activity.cityId));
		
		com.cheshouye.api.client.d.i result = a.a(query);
		if (result != null) {
			Message msg = new Message();
			msg.obj = result;
			msg.what = 0;
			activity.handler.sendMessage(msg);
		}
	}
	
}
