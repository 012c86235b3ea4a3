package com.renterix.rausermobile;

import android.view.View;
import android.widget.ImageView;

class MarketAddImageClickListener implements View.OnClickListener {

    final MarketAddActivity activity;
    private final ImageView imageView;

    MarketAddImageClickListener(MarketAddActivity act, ImageView imageView) {
        activity = act;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        activity.removeImageView(imageView);
    }

}
