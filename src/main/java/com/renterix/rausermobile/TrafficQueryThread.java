/*
 * Runs the blocking traffic query off the UI thread. It builds a CarInfo from the activity's
 * plate, class, engine and register numbers and its city id, then calls
 * WeizhangClient.getWeizhang. A response is posted to activity.handler as message 0 with the
 * result in obj, and a null result as empty message 1.
 */
package com.renterix.rausermobile;

import android.os.Message;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangResponseJson;

class TrafficQueryThread extends Thread {

	final TrafficMainActivity activity; 
	
	TrafficQueryThread(TrafficMainActivity act) {
		activity = act;
	}
	
	@Override
	public void run() {
		CarInfo query =
				new CarInfo();
		query.setChepai_no(activity.plateNumber);
		query.setChejia_no(activity.classNo);
		query.setEngine_no(activity.engineNo);
		query.setRegister_no(activity.registNo);
		query.setCity_id(Integer.valueOf(activity.cityId));
		
		WeizhangResponseJson result = WeizhangClient.getWeizhang(query);
		if (result != null) {
			Message msg = new Message();
			msg.obj = result;
			msg.what = 0;
			activity.handler.sendMessage(msg);
		} else {
			activity.handler.sendEmptyMessage(1);
		}
	}
	
}
