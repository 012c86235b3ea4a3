/*
 * Click listener that closes the user-info editing screen by finishing the EditUserInforActivity
 * it holds.
 */
package com.renterix.rausermobile;

import android.view.View;

class EditUserInfoFinishListener implements View.OnClickListener {
    final EditUserInforActivity activity;

    EditUserInfoFinishListener(EditUserInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
