/*
 * Click handler that triggers the header refresh of AccountActivity's list with argument 0.
 */
package com.renterix.rausermobile;

import android.view.View;

class AccountRefreshListener implements View.OnClickListener {
    final AccountActivity activity;

    AccountRefreshListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.listView.triggerHeaderRefresh(0);
    }
}
