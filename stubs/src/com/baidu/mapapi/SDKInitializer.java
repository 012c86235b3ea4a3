// Stand-in for the Baidu map SDK (not served, native and keyed): SDK start-up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	static Context context;

	/**
	 * Only keeps the context; the SDK also loads its native engine here.
	 */
	public static void initialize(Context ctx) {
		context = ctx;
	}
}
