package com.renterix.rausermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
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
}
