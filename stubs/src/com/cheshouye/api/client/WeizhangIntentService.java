// Stand-in for the cheshouye traffic-violation SDK (vendor jar, not served): the service the app
// starts with its app id and key. The stand-in needs no registration, so there is nothing to do with them.
package com.cheshouye.api.client;

import android.app.IntentService;
import android.content.Intent;

public class WeizhangIntentService extends IntentService {

	public WeizhangIntentService() {
		super("WeizhangIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}
