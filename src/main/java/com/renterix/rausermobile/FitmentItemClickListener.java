/*
 * Click listener for fitment menu items: with no user it shows a hint to select an asset;
 * otherwise it reads the item's position from the view's tag and opens the matching screen.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;

public class FitmentItemClickListener implements View.OnClickListener {
    final FitmentActivity activity;

    public FitmentItemClickListener(FitmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.user == null) {
            activity.showSelectAssetTip();
        } else {
            // The tag must be an Integer; a null tag fails on unboxing.
            int position = (Integer) v.getTag();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            switch (position) {
                // Position 1 opens FitmentApplicationActivity with the user's house, user id and
                // connection key, using request code 1 for the result; any other position starts
                // nothing.
                case 1:
                    intent.putExtra("idhouse", activity.user.idhouse);
                    intent.putExtra("idusers", activity.user.idusers);
                    intent.putExtra("connkey", activity.user.connkey);
                    intent.setClass(activity, FitmentApplicationActivity.class);
                    activity.startActivityForResult(intent, 1);
                    break;
            }
        }
    }
}
