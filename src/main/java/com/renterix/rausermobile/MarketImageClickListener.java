/*
 * Opens an image pager for a tapped listing image. The tapped view's tag gives the listing
 * position and the image slot; the listing's non-empty image ids are gathered in slot order and
 * handed, with the slot index and the listing id, to the market screen's openImagePager.
 */
package com.renterix.rausermobile;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketImageClickListener implements android.view.View.OnClickListener {

    final MarketActivity activity;

    public MarketImageClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        String imgId = "";
        String idSundries = "";
        // Tag is "group|index", for example "1|3" for the fourth image of the second listing; the
        // brackets make the bar a literal, since a bare | is regex alternation.
        String[] tags = v.getTag().toString().split("[|]");
        int groupPosition = Integer.parseInt(tags[0]);
        int currentIndex = Integer.parseInt(tags[1]);

        JSONObject currentObj = null;
        List<String> images = new ArrayList<String>();
        // Nothing happens when there are no listings.
        if (activity.groupItems != null && activity.groupItems.length() > 0) {
            try {
                currentObj = activity.groupItems.getJSONObject(groupPosition);
                idSundries = currentObj.getString("idsundries");
                imgId = currentObj.getString("img1");
                // Only non-empty ids are kept, so the list can hold anything from zero to six
                // entries.
                if (imgId != null && !imgId.equals("")) {
                    images.add(imgId);
                }
                imgId = currentObj.getString("img2");
                if (imgId != null && !imgId.equals("")) {
                    images.add(imgId);
                }
                imgId = currentObj.getString("img3");
                if (imgId != null && !imgId.equals("")) {
                    images.add(imgId);
                }
                imgId = currentObj.getString("img4");
                if (imgId != null && !imgId.equals("")) {
                    images.add(imgId);
                }
                imgId = currentObj.getString("img5");
                if (imgId != null && !imgId.equals("")) {
                    images.add(imgId);
                }
                imgId = currentObj.getString("img6");
                if (imgId != null && !imgId.equals("")) {
                    images.add(imgId);
                }
                // Reached only when idsundries and all six image keys exist; a missing key throws,
                // is logged, and no pager opens.
                activity.openImagePager(currentIndex, images, idSundries);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
