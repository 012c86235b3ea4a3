/*
 * Builds its rows from the users held by LoginSession, one label per CustomerInfo, and pre-checks
 * those flagged selected. A tap stores that entry's connkey, house id and user id as the session's
 * choice.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.data.CustomerInfo;

import java.util.ArrayList;

/**
 * Lists the usable assets of the logged-in customer; a tap selects one and closes the list.
 */
public class UserListActivity extends BaseActivity {
	/**
	 * Starts empty so the screen still works when LoginSession returns null; row positions index
	 * straight into this list.
	 */
	ArrayList users = new ArrayList();

	void selectUser(int position) {
		CustomerInfo c = (CustomerInfo) users.get(position);
		LoginSession.selectUser(this, c.connkey, c.idhouse, c.idusers);
		// Result 1 tells the caller a new asset was chosen; the back button finishes without it.
		setResult(1);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		findViewById(R.id.ra_title).findViewById(R.id.ra_back)
				.setOnClickListener(new UserListBackListener(this));
		((TextView) findViewById(R.id.ra_title_txt)).setText(R.string.select_asset);

		ArrayList list = LoginSession.getUsers(this);
		if (list != null) {
			users = list;
		}
		ArrayList names = new ArrayList();
		ListView listView = (ListView) findViewById(R.id.ra_user_list);
		for (int i = 0; i < users.size(); i++) {
			CustomerInfo c = (CustomerInfo) users.get(i);
			// Row label has the form "community address(username)", in list order, so row i is
			// users entry i.
			names.add(c.community + " " + c.address + "(" + c.username + ")");
		}
		listView.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_single_choice, names));
		// Runs after the adapter is set so the indices match existing rows; it marks each entry
		// whose selected flag is true.
		for (int i = 0; i < users.size(); i++) {
			if (((CustomerInfo) users.get(i)).selected) {
				listView.setItemChecked(i, true);
			}
		}
		listView.setOnItemClickListener(new UserListItemClickListener(this));
	}
}
