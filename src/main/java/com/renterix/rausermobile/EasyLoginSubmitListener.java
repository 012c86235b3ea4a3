/*
 * Calls EasyLoginActivity.login on a click; the input checks and the request all happen inside
 * login.
 */
package com.renterix.rausermobile;

import android.view.View;

class EasyLoginSubmitListener implements View.OnClickListener {
    final EasyLoginActivity activity;

    EasyLoginSubmitListener(EasyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.login();
    }
}
