/*
 * Camera button of the listing editor: hides the tools panel, then asks MarketAddActivity to open
 * the camera with argument 0.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketAddCameraClickListener implements View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddCameraClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.toolsHost.setVisibility(View.GONE);
        activity.openCamera(0);
    }

}
