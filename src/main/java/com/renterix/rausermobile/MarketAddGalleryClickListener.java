/*
 * Gallery button of the listing editor: hides the tools panel, then asks MarketAddActivity to open
 * the gallery with argument 0.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketAddGalleryClickListener implements View.OnClickListener {

    final MarketAddActivity activity;

    MarketAddGalleryClickListener(MarketAddActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.toolsHost.setVisibility(View.GONE);
        activity.openGallery(0);
    }

}
