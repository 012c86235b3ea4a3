/*
 * Fills the title, time and content views from the extras and posts a read notice for the
 * bulletin's id, with the reply sent to its handler. Nothing is fetched for display; the screen
 * shows only what the extras carry.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.util.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bulletin, from the extras BulletinActivity sends; opening it tells the server it was read.
 */
public class BulletinDetailActivity extends BaseActivity {
	@SuppressLint("HandlerLeak")
	Handler handler = new BulletinDetailResultHandler(this);

	/**
	 * Sends auth and the id as JSON to the read service; the reply comes back through handler.
	 */
	private void sendRead(int idbulletin) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("auth", LoginSession.getAuth(this));
			obj.put("echotext", "ECHO_TEXT_PLACEHOLDER");
			obj.put("idbulletin", idbulletin);
		} catch (JSONException e) {
		}
		new HttpRequestTask(this, "", false, handler, ServiceUrls.bulletinReadUrl(this), "application/json",
				HttpRequestTask.encodeBody(obj.toString()), 0, 2).send();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bulletin_detail);

		View titleHost = findViewById(R.id.ra_title);
		Button back = (Button) titleHost.findViewById(R.id.ra_back);
		back.setOnClickListener(new BulletinDetailCloseClickListener(this));
		TextView title = (TextView) titleHost.findViewById(R.id.ra_title_txt);
		title.setText("公告详情");

		((TextView) findViewById(R.id.ra_bulletin_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.ra_bulletin_time)).setText(getIntent().getStringExtra("time"));
		((TextView) findViewById(R.id.ra_bulletin_content)).setText(getIntent().getStringExtra("content"));

		// A missing idbulletin extra gives -1, which is still posted.
		sendRead(getIntent().getIntExtra("idbulletin", -1));
	}
}
