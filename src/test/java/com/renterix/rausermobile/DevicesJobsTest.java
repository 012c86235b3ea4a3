package com.renterix.rausermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {
	ServiceStub stub;
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		stub = TestSupport.startStub(app);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	static Callable<Boolean> mapLabelShown(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup map = (ViewGroup) a.findViewById(R.id.ra_mapview);
				return map.getChildCount() > 0;
			}
		};
	}

	static String mapLabel(Activity a) {
		ViewGroup map = (ViewGroup) a.findViewById(R.id.ra_mapview);
		return ((TextView) map.getChildAt(0)).getText().toString();
	}

	@Test
	public void mapShowsThePlaceLabel() throws Exception {
		Intent i = new Intent(app, MapActivity.class);
		i.putExtra("longitude", "114.41230");
		i.putExtra("latitude", "30.51290");
		i.putExtra("placedesc", "阳光花园");
		MapActivity a = Robolectric.buildActivity(MapActivity.class, i).setup().get();
		TestSupport.idleUntil(mapLabelShown(a));
		assertEquals("阳光花园", mapLabel(a));
		assertEquals(30.5129, a.baiduMap.getMapStatus().target.latitude, 1e-6);
		((Button) ((ViewGroup) a.findViewById(R.id.ra_mapview)).getChildAt(0)).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void mapOfAnUnknownPlaceSaysSo() throws Exception {
		Intent i = new Intent(app, MapActivity.class);
		i.putExtra("placedesc", "火星基地");
		final MapActivity a = Robolectric.buildActivity(MapActivity.class, i).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedSpotComesBackWithAddressAndCoordinates() throws Exception {
		app.getSharedPreferences("baidu_location", 0).edit().putString("location", "30.5135,114.4120").commit();
		final LocationDemo a = Robolectric.buildActivity(LocationDemo.class).setup().get();
		TestSupport.idleUntil(mapLabelShown(a));
		a.findViewById(R.id.ra_btn).performClick();
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("武汉市洪山区珞喻路88号阳光花园", r.getStringExtra("address"));
		assertEquals(30.5135, r.getDoubleExtra("lat", 0), 1e-6);
		assertEquals(114.4120, r.getDoubleExtra("lng", 0), 1e-6);
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	static Callable<Boolean> started(final Application app) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		};
	}

	static Callable<Boolean> toastShown() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		};
	}

	@Test
	public void trafficQueryListsTheViolations() throws Exception {
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		nextStarted();
		main.findViewById(R.id.ra_provice_short_name).performClick();
		TrafficCarHeadActivity head = Robolectric.buildActivity(TrafficCarHeadActivity.class, nextStarted()).setup().get();
		LinearLayout rows = (LinearLayout) head.findViewById(R.id.ra_province_host);
		((LinearLayout) rows.getChildAt(1)).getChildAt(0).performClick();
		shadowOf(main).receiveResult(new Intent(app, TrafficCarHeadActivity.class), shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());

		main.findViewById(R.id.ra_city).performClick();
		TrafficCityActivity city = Robolectric.buildActivity(TrafficCityActivity.class, nextStarted()).setup().get();
		final ListView cities = (ListView) city.findViewById(R.id.ra_province_list);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cities.getAdapter().getCount() == 3;
			}
		});
		cities.performItemClick(null, 0, 0);
		assertEquals("武汉", ((java.util.Map) cities.getAdapter().getItem(0)).get("city"));
		cities.performItemClick(null, 0, 0);
		shadowOf(main).receiveResult(new Intent(app, TrafficCityActivity.class), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("鄂", ((TextView) main.findViewById(R.id.ra_provice_short_name)).getText().toString());
		assertEquals("武汉", ((TextView) main.findViewById(R.id.ra_city)).getText().toString());

		((EditText) main.findViewById(R.id.ra_hphm)).setText("A12345");
		((EditText) main.findViewById(R.id.ra_engineno)).setText("052468");
		main.findViewById(R.id.ra_search).performClick();
		TestSupport.idleUntil(started(app));
		TrafficResultActivity result = Robolectric.buildActivity(TrafficResultActivity.class, nextStarted()).setup().get();
		assertEquals("鄂A12345", ((TextView) result.findViewById(R.id.ra_hphm)).getText().toString());
		ListView list = (ListView) result.findViewById(R.id.ra_result_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("计6分，罚200元", ((java.util.Map) list.getAdapter().getItem(0)).get("result"));
		assertEquals("计0分，罚150元", ((java.util.Map) list.getAdapter().getItem(1)).get("result"));
	}

	TrafficMainActivity trafficFor(int cityId, String engineRule, String prefix, String plate, String engineNo) {
		TrafficMainActivity main = Robolectric.buildActivity(TrafficMainActivity.class).setup().get();
		Bundle detail = new Bundle();
		detail.putString("city", "武汉");
		detail.putInt("city_id", cityId);
		detail.putString("engineno", engineRule);
		detail.putString("classno", "0");
		detail.putString("registno", "0");
		main.findViewById(R.id.ra_city).performClick();
		shadowOf(main).receiveResult(new Intent(app, TrafficCityActivity.class), 1, new Intent().putExtra("detail", detail));
		nextStarted();
		((TextView) main.findViewById(R.id.ra_provice_short_name)).setText(prefix);
		((EditText) main.findViewById(R.id.ra_hphm)).setText(plate);
		((EditText) main.findViewById(R.id.ra_engineno)).setText(engineNo);
		main.findViewById(R.id.ra_search).performClick();
		return main;
	}

	@Test
	public void trafficQueryWithoutViolationsSaysSo() throws Exception {
		trafficFor(1101, "6", "鄂", "B67890", "098123");
		TestSupport.idleUntil(started(app));
		TrafficResultActivity result = Robolectric.buildActivity(TrafficResultActivity.class, nextStarted()).setup().get();
		assertEquals(View.VISIBLE, result.findViewById(R.id.nodata_host).getVisibility());
		assertEquals(0, ((ListView) result.findViewById(R.id.ra_result_list)).getAdapter().getCount());
	}

	@Test
	public void trafficQueryRefusesAnEmptyPlate() throws Exception {
		trafficFor(1101, "0", "", "", "");
		TestSupport.idleUntil(toastShown());
		assertEquals(TrafficMainActivity.ERROR_EMPTY_FIELDS, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trafficQueryRefusesAWrongEngineNumber() throws Exception {
		trafficFor(1101, "6", "鄂", "A12345", "999999");
		TestSupport.idleUntil(toastShown());
		assertEquals(TrafficMainActivity.ERROR_INVALID_CAR_INFO, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trafficQueryNeedsTheVisibleNumbers() {
		TrafficMainActivity main = trafficFor(1, "-1", "京", "N24680", "");
		assertEquals("请输入发动机号！", ((EditText) main.findViewById(R.id.ra_engineno)).getError().toString());
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
	}
}
