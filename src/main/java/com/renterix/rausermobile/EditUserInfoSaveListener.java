/*
 * Save-button listener that hands the whole job to the user-info activity's save(), whatever view
 * was clicked.
 */
package com.renterix.rausermobile;

import android.view.View;

class EditUserInfoSaveListener implements View.OnClickListener {
    final EditUserInforActivity activity;

    EditUserInfoSaveListener(EditUserInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }
}
