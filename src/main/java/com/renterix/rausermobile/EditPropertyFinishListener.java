/*
 * Click listener that closes the edit-property screen by finishing its activity, without setting
 * any result code here.
 */
package com.renterix.rausermobile;

import android.view.View;

class EditPropertyFinishListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyFinishListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
