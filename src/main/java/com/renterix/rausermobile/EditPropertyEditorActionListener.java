/*
 * Keyboard-action listener that makes the edit-property activity read its input fields when the
 * keyboard reports the Done action.
 */
package com.renterix.rausermobile;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditPropertyEditorActionListener implements TextView.OnEditorActionListener {
    final EditPropertyActivity activity;

    EditPropertyEditorActionListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.readFields();
        }
        // Returning false leaves the action unconsumed, so the TextView's default Done handling
        // still runs.
        return false;
    }
}
