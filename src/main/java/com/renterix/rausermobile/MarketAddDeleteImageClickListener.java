/*
 * Delete button for one photo in the listing editor. It captures that photo's ImageView when
 * built, so a click removes exactly that view through removeImageView.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ImageView;

class MarketAddDeleteImageClickListener implements View.OnClickListener {

    final MarketAddActivity activity;
    private final ImageView imageView;

    MarketAddDeleteImageClickListener(MarketAddActivity act, ImageView imageView) {
        activity = act;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        activity.removeImageView(imageView);
    }

}
