/*
 * Opens the detail of the tapped bulletin with the list position minus one, so a tap at position 1
 * opens index 0.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class BulletinItemClickListener implements AdapterView.OnItemClickListener {
	final BulletinActivity activity;
	
	BulletinItemClickListener(BulletinActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
    	activity.openBulletinDetail(position - 1);
    }
}
