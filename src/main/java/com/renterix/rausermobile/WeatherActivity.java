/*
 * onCreate reads the stored city and either opens CityActivity or requests the weather at once. A
 * city that CityActivity returns replaces the stored row and starts a new request. Replies go to
 * WeatherHandler, and showWeather fills the four text fields from a reply's JSON.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.api.UserDatabaseHelper;
import com.renterix.util.HttpRequestTask;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 天气: the weather of the city kept in the weatherInfor table, chosen with CityActivity (opened at
 * once while no city is kept).
 */
public class WeatherActivity extends BaseActivity {
	/**
	 * Null until a city is read from the table or returned by CityActivity.
	 */
	String city;

	@SuppressLint("HandlerLeak")
	Handler handler = new WeatherHandler(this);

	/**
	 * Takes the first row's city; an empty table gives null, which onCreate treats as no city
	 * chosen. The database and helper are closed in finally even when the query throws.
	 */
	private String loadCity() {
		String saved = null;
		UserDatabaseHelper helper = new UserDatabaseHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor c = db.rawQuery("select city from weatherInfor", null);
			if (c.moveToFirst()) {
				saved = c.getString(0);
			}
			c.close();
		} finally {
			db.close();
			helper.close();
		}
		return saved;
	}

	/**
	 * Deletes every row before inserting, so the table ends with only this city and loadCity's
	 * first row is the latest choice.
	 */
	private void saveCity(String name) {
		UserDatabaseHelper helper = new UserDatabaseHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.delete("weatherInfor", null, null);
			ContentValues values = new ContentValues();
			values.put("city", name);
			db.insert("weatherInfor", null, values);
		} finally {
			db.close();
			helper.close();
		}
	}

	void openCity() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, CityActivity.class);
		// Request code 1 matches the check in onActivityResult.
		startActivityForResult(intent, 1);
	}

	/**
	 * Clears the previous readings before the request, so old weather never sits next to a new
	 * city name.
	 */
	private void loadWeather() {
		((TextView) findViewById(R.id.city)).setText(city);
		((TextView) findViewById(R.id.weather)).setText("");
		((TextView) findViewById(R.id.temp)).setText("");
		((TextView) findViewById(R.id.wind)).setText("");
		JSONObject body = new JSONObject();
		try {
			body.put("city", city);
			// Takes auth from LoginSession.getAuth rather than from a customer record, so no login
			// check happens here.
			body.put("auth", LoginSession.getAuth(this));
			body.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		} catch (Exception e) {
			return;
		}
		showProgress("加载中...");
		new HttpRequestTask(this, "", false, handler, ServiceUrls.weatherUrl(this), "application/json",
				HttpRequestTask.encodeBody(body.toString()), 1, 2).send();
	}

	void showWeather(String data) {
		try {
			// Expects city, weather, temp and wind strings. A missing key jumps to the error
			// message and leaves any fields set before it in place.
			JSONObject w = new JSONObject(new JSONTokener(data));
			((TextView) findViewById(R.id.city)).setText(w.getString("city"));
			((TextView) findViewById(R.id.weather)).setText(w.getString("weather"));
			((TextView) findViewById(R.id.temp)).setText(w.getString("temp"));
			((TextView) findViewById(R.id.wind)).setText(w.getString("wind"));
		} catch (Exception e) {
			showMessage("加载天气出错.");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs request code 1, result 1 and data; backing out of CityActivity keeps the current
		// city, or none.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			city = data.getStringExtra("city");
			// Saved before loading, so the choice is kept even if the weather request fails.
			saveCity(city);
			loadWeather();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		View title = findViewById(R.id.ra_g_common_title_host);
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("天气");
		((Button) title.findViewById(R.id.ra_back)).setOnClickListener(new BackClickListener(this));
		Button cityBtn = (Button) title.findViewById(R.id.ra_submit);
		cityBtn.setText("城市");
		cityBtn.setVisibility(View.VISIBLE);
		cityBtn.setOnClickListener(new WeatherCityClickListener(this));

		city = loadCity();
		if (city == null) {
			openCity();
		} else {
			loadWeather();
		}
	}
}
