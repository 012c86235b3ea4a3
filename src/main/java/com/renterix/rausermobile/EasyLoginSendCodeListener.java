/*
 * Calls EasyLoginActivity.sendVcode on a click of the get-code button; sendVcode does its own
 * phone check.
 */
package com.renterix.rausermobile;

import android.view.View;

class EasyLoginSendCodeListener implements View.OnClickListener {
    final EasyLoginActivity activity;

    EasyLoginSendCodeListener(EasyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendVcode();
    }
}
