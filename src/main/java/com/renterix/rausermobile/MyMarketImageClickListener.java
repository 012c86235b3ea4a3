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

        int index1 = Integer.parseInt(ids[0]);
        int index2 = Integer.parseInt(ids[1]);

        if (activity.marketData != null && activity.marketData.length() > 0) {

            // Only non-empty image names are collected, kept in img1 to img6 order.
            List<String> imgs = new ArrayList<>();
            try {
                JSONObject json2 = activity.marketData.getJSONObject(index1);
                String sundriesId = json2.getString("idsundries");
                String img1 = json2.getString("img1");
                if (img1 != null && !img1.equals(""))
                    imgs.add(img1);

                String img2 = json2.getString("img2");
                if (img2 != null && !img2.equals(""))
                    imgs.add(img2);

                String img3 = json2.getString("img3");
                if (img3 != null && !img3.equals(""))
                    imgs.add(img3);

                String img4 = json2.getString("img4");
                if (img4 != null && !img4.equals(""))
                    imgs.add(img4);

                String img5 = json2.getString("img5");
                if (img5 != null && !img5.equals(""))
                    imgs.add(img5);

                String img6 = json2.getString("img6");
                if (img6 != null && !img6.equals(""))
                    imgs.add(img6);

                // index2 is the tapped slot number set in getGroupView.
                activity.showImagePopup(index2, imgs, sundriesId);

            } catch (JSONException e) {

                e.printStackTrace();
            }

            return;

        }

    }

}
