/*
 * The single callback through which a version check reports what it found.
 */
package com.renterix.api;

/**
 * Outcome of a version check: an update (success and hasUpdate), a declined update (success
 * only), or a failure or no update (info holds the text).
 */
public interface ResultCallback {
	void onResult(boolean success, boolean hasUpdate, String versionName, String apkUrl, String info);
}
