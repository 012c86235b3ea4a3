/*
 * Finishes DBsActivity with the clicked item's index, shifting positions above 0 down by one, so
 * positions 0 and 1 both give index 0.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class DBsItemClickListener implements AdapterView.OnItemClickListener {
	final DBsActivity activity;
	DBsItemClickListener(DBsActivity activity){
		this.activity = activity;
	}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	int idx = position > 0 ? position - 1 : position;
	    	activity.finishWithSelection(idx);
    }
}
