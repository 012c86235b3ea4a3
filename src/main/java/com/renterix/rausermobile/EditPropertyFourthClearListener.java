package com.renterix.rausermobile;

import android.view.View;
import android.widget.TextView;

class EditPropertyFourthClearListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyFourthClearListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.relationView.setText(((TextView) v).getText());
        activity.relation = ((TextView) v).getText().toString();
        activity.toggleOperateList();
    }
}
