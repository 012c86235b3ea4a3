/*
 * Shows the selected asset and its project's service number. loadUser looks up the asset's connkey
 * among the cached projects. On a miss with fetch true it requests the project list, and
 * EventDBsRequestCallback caches the list and calls loadUser(false), which ends the chain.
 * loadUser runs again when the screen returns from request code 22226666.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renterix.api.ProjectCache;
import com.renterix.api.ServiceUrls;
import com.torrolio.comlib.HttpCall;

import java.util.ArrayList;
import java.util.Map;

/**
 * 报修: public and personal repair requests, the repair history and the service line of the
 * selected asset's project.
 */
public class EventActivity extends BaseActivity {
	TextView userText;
	TextView phoneText;
	TextView dialogPhoneText;

	/** fetch: with the project missing from the cache, load the project list (as DBsActivity does). */
	void loadUser(boolean fetch) {
		// Stays empty when no asset is chosen or its project is not cached, which clears both
		// number views.
		String callcenter = "";
		boolean found = false;
		if (user != null) {
			userText.setText(user.username + "(" + user.address + ")");
			ArrayList projects = new ArrayList();
			ProjectCache.loadProjects(this, projects);
			// There is no break: when several projects share the iddb, the last one's callcenter
			// wins.
			for (int i = 0; i < projects.size(); i++) {
				Map project = (Map) projects.get(i);
				if (project.get("iddb").equals(user.connkey)) {
					callcenter = "" + project.get("callcenter");
					found = true;
				}
			}
			// fetch is false on the callback's rerun, so a project missing even from the fresh
			// list causes no second request.
			if (!found && fetch) {
				new HttpCall(this).get(ServiceUrls.getDbsUrl(this), new EventDBsRequestCallback(this));
			}
		} else {
			userText.setText("未选择资产..");
		}
		phoneText.setText(callcenter);
		dialogPhoneText.setText(callcenter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 22226666) {
			loadUser(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);

		View titleHost = findViewById(R.id.ra_title);
		Button back = (Button) titleHost.findViewById(R.id.ra_back);
		back.setOnClickListener(new EventFinishListener(this));
		TextView title = (TextView) titleHost.findViewById(R.id.ra_title_txt);
		title.setText("报修");

		// One listener serves all three menu rows.
		EventMenuClickListener menuListener = new EventMenuClickListener(this);
		findViewById(R.id.ra_bx_public_layout).setOnClickListener(menuListener);
		findViewById(R.id.ra_bx_personal_layout).setOnClickListener(menuListener);
		findViewById(R.id.ra_bx_history_layout).setOnClickListener(menuListener);

		userText = (TextView) findViewById(R.id.ra_event_user);
		userText.setOnClickListener(new EventUserClickListener(this));
		phoneText = (TextView) findViewById(R.id.ra_event_phone);
		phoneText.setOnClickListener(new EventPhoneClickListener(this));
		dialogPhoneText = (TextView) findViewById(R.id.ra_event_dialog_phone);
		dialogPhoneText.setOnClickListener(new EventDialogPhoneClickListener(this));
		// Runs once at start, so the number views are filled before any fetch completes.
		loadUser(true);
	}
}
