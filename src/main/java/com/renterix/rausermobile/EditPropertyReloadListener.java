package com.renterix.rausermobile;

import android.view.View;

class EditPropertyReloadListener implements View.OnClickListener {
    final EditPropertyActivity activity;

    EditPropertyReloadListener(EditPropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleOperateList();
    }
}
