/*
 * Callback for LoginActivity's version check. A failed check, or one with no update, does nothing,
 * and the version name, URL and info text are not used here.
 */
package com.renterix.rausermobile;

import com.renterix.api.ResultCallback;

/**
 * Opens the update screen when the check finds a newer version.
 */
class VersionCheckListener implements ResultCallback {
	final LoginActivity activity;

	VersionCheckListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean success, boolean hasUpdate, String versionName, String apkUrl, String info) {
		if (success && hasUpdate) {
			activity.openCheckVersion();
		}
	}
}
