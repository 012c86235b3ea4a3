/*
 * Click on one photo slot of the listing editor. It keeps that slot's ImageView and ImageButton
 * together, so MarketAddActivity.onImageViewClicked receives the pair belonging to the clicked
 * slot.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

class MarketAddImageViewClickListener implements View.OnClickListener {

    final MarketAddActivity activity;
    private final ImageView imageView;
    private final ImageButton button;

    MarketAddImageViewClickListener(MarketAddActivity act, ImageView imageView,
                                      ImageButton button) {
        activity = act;
        this.imageView = imageView;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        activity.onImageViewClicked(imageView, button);
    }

}
