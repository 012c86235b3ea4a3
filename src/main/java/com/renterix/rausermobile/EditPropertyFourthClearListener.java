package com.renterix.rausermobile;

import android.view.View;

class EditPropertyFourthClearListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyFourthClearListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.relationView.setText("");
        activity.relation = "";
        activity.toggleOperateList();
    }
}
