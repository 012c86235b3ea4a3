/*
 * Focus listener that makes the edit-property activity re-read its input fields each time the
 * watched view loses focus; gaining focus does nothing.
 */
package com.renterix.rausermobile;

import android.view.View;

class EditPropertyFocusLostListener implements View.OnFocusChangeListener {
    final EditPropertyActivity activity;

    EditPropertyFocusLostListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) activity.readFields();
    }
}
