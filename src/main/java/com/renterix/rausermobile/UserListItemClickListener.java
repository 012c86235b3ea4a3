/*
 * Forwards a row tap to selectUser; the adapter position equals the index in users because rows
 * are built in list order.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;

class UserListItemClickListener implements AdapterView.OnItemClickListener {
	final UserListActivity activity;

	UserListItemClickListener(UserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.selectUser(position);
	}
}
