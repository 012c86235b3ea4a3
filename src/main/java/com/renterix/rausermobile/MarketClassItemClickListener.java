/*
 * Handles a tap on a category in the market's sliding menu. It closes the menu, shows the category
 * name as the subtitle, and refilters the list by the category's "idclass".
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/****以下为商品分类的OnItemClickListener*******/
class MarketClassItemClickListener implements AdapterView.OnItemClickListener {

    final MarketActivity activity;

    MarketClassItemClickListener(MarketActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView ap, View v, int position, long id) {
        activity.slidingMenu.closeMenu();
        // Row 1 maps to classList index 0, so the menu's first row is not a category.
        int groupPos = position - 1;
        // With a missing or empty category list, the tap only closes the menu.
        if (activity.classList != null && activity.classList.size() > 0) {
            String classId = (String) ((Map) activity.classList.get(groupPos)).get("idclass");
            String className = (String) ((Map) activity.classList.get(groupPos)).get("classify");
            activity.subTitleText.setText(className);
            activity.filterParams.put("idclass", classId);
            activity.filterMarketData();
        }
    }

}
