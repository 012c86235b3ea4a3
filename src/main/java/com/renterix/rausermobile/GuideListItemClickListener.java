/*
 * Opens the guide detail screen for a tapped guide and passes its maintitle, idservice and
 * idmodules values as string extras.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Map;

class GuideListItemClickListener implements OnItemClickListener {
    final GuideListActivity activity;
    GuideListItemClickListener(GuideListActivity activity) {
        this.activity =activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // The list position is shifted down by one, so position 1 reads items index 0.
         Map<String, Object> item = (Map<String, Object>) activity.items.get(position-1);
         Intent intent = new Intent();
         intent.setClass(activity, GuideDetailActivity.class);
         // With SINGLE_TOP, a detail activity already at the top of the task receives this intent
         // instead of a new instance being started.
         intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         intent.putExtra("maintitle",  item.get("maintitle").toString());
         intent.putExtra("idservice",  item.get("idservice").toString());	
         intent.putExtra("idmodules",  item.get("idmodules").toString());	 
         activity.startActivity(intent);
    }
}
