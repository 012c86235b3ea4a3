/*
 * Adapts the list given at construction, which is held by reference, so later changes show after
 * notifyDataSetChanged. Each item must be a Map whose mgname value is a String.
 */
package com.renterix.rausermobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows of the saved accounts on the login screen, each showing its login name.
 */
class LoginUserAdapter extends BaseAdapter {
	final Context context;
	final LoginActivity activity;
	final ArrayList users;

	LoginUserAdapter(Context context, LoginActivity activity, ArrayList users) {
		this.context = context;
		this.activity = activity;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a new row is inflated, with attachToRoot false
		// because the list adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.login_user_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.ra_login_user_name))
				.setText((String) ((Map) users.get(position)).get("mgname"));
		return convertView;
	}
}
