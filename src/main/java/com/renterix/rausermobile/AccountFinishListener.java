/*
 * Click listener that closes the account screen by finishing the AccountActivity it was built
 * with, whatever view was clicked.
 */
package com.renterix.rausermobile;

import android.view.View;

class AccountFinishListener implements View.OnClickListener {
    final AccountActivity activity;

    AccountFinishListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
