/*
 * Opens the picture viewer for a tapped listing image. It splits the view's "group|slot" tag,
 * collects that listing's non-empty image names, and passes them to showImagePopup with the tapped
 * slot and the sundries id.
 */
package com.renterix.rausermobile;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMarketImageClickListener implements View.OnClickListener {

    final MyMarketActivity activity;

    public MyMarketImageClickListener(MyMarketActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // The tag must be "group|slot". "|" is bracketed because split takes a regex. A missing or
        // malformed tag throws here, before any data check.
        String[] ids = v.getTag().toString().split("[|]");

        int groupPosition = Integer.parseInt(ids[0]);
        int slot = Integer.parseInt(ids[1]);

        // Nothing happens when there are no listings. An out-of-range group makes getJSONObject
        // throw below.
        if (activity.marketData != null && activity.marketData.length() > 0) {

            // Only non-empty image names are collected, kept in img1 to img6 order.
            List<String> imgs = new ArrayList<>();
            try {
                // Example: img1 "a.jpg", img2 "" and img3 "c.jpg", with the rest empty, give imgs
                // ["a.jpg", "c.jpg"]. A missing key throws before the popup and nothing opens.
                JSONObject item = activity.marketData.getJSONObject(groupPosition);
                String sundriesId = item.getString("idsundries");
                String img1 = item.getString("img1");
                if (img1 != null && !img1.equals(""))
                    imgs.add(img1);

                String img2 = item.getString("img2");
                if (img2 != null && !img2.equals(""))
                    imgs.add(img2);

                String img3 = item.getString("img3");
                if (img3 != null && !img3.equals(""))
                    imgs.add(img3);

                String img4 = item.getString("img4");
                if (img4 != null && !img4.equals(""))
                    imgs.add(img4);

                String img5 = item.getString("img5");
                if (img5 != null && !img5.equals(""))
                    imgs.add(img5);

                String img6 = item.getString("img6");
                if (img6 != null && !img6.equals(""))
                    imgs.add(img6);

                // slot is the tapped slot number set in getGroupView.
                activity.showImagePopup(slot, imgs, sundriesId);

            } catch (JSONException e) {

                // A JSON failure is only logged, and no popup opens.
                e.printStackTrace();
            }

            return;

        }

    }

}
