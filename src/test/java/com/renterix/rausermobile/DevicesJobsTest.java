/*
 * Robolectric tests that drive the map, location-picking, PDF417 detection, traffic-violation
 * query, QR scanning and facility screens against a ServiceStub that is started fresh for every
 * test. Each test builds real activities with Robolectric and passes results between them by hand
 * with receiveResult. It waits for asynchronous work by polling small Callables through
 * TestSupport.idleUntil. setUp must run before any test uses the shared app and stub fields, and
 * tearDown stops the stub so the next test starts from its own service.
 */
package com.renterix.rausermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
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

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renterix.camera.CameraManager;

import stubserver.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {
	/**
	 * Replaced in every setUp and stopped in tearDown, so service data never carries over between
	 * tests.
	 */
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

	/**
	 * Polled by idleUntil. It turns true as soon as the map view has any child, which the tests
	 * then read as the place label through mapLabel.
	 */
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
		// Reads child 0 as a TextView, so call this only after mapLabelShown holds, because with
		// no child getChildAt returns null and this throws.
		return ((TextView) map.getChildAt(0)).getText().toString();
	}

	@Test
	public void mapShowsThePlaceLabel() throws Exception {
		Intent i = new Intent(app, MapActivity.class);
		// With only a description, the label shows that description as given.
		i.putExtra("placedesc", "阳光花园");
		MapActivity a = Robolectric.buildActivity(MapActivity.class, i).setup().get();
		TestSupport.idleUntil(mapLabelShown(a));
		assertEquals("阳光花园", mapLabel(a));
		((Button) ((ViewGroup) a.findViewById(R.id.ra_mapview)).getChildAt(0)).performClick();
		// The label is a Button, and a tap on it finishes the map screen.
		assertTrue(a.isFinishing());
		// coordinates with no address text: the point's own address
		i.putExtra("longitude", "114.41230").putExtra("latitude", "30.51290").putExtra("placedesc", "");
		// The intent is reused, so it now carries coordinates and an emptied placedesc, and the
		// expected label is the full address found for 30.51290, 114.41230.
		MapActivity b = Robolectric.buildActivity(MapActivity.class, i).setup().get();
		TestSupport.idleUntil(mapLabelShown(b));
		assertEquals("武汉市洪山区珞喻路88号阳光花园", mapLabel(b));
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
		// Only create() is run, with no extras at all; the "位置有误" toast is already there when
		// create returns, so no idling is needed before the check.
		ActivityController<MapActivity> none = Robolectric.buildActivity(MapActivity.class, new Intent(app, MapActivity.class)).create();
		assertEquals("位置有误", ShadowToast.getTextOfLatestToast());
		// Destroyed by hand because this controller never went past create.
		none.destroy();
	}

	@Test
	public void pickedSpotComesBackWithAddressAndCoordinates() throws Exception {
		// The seeded "30.5135,114.4120" comes back as lat 30.5135 and lng 114.4120, so the string
		// is read as latitude first, then longitude.
		app.getSharedPreferences("baidu_location", 0).edit().putString("location", "30.5135,114.4120").commit();
		final LocationDemo a = Robolectric.buildActivity(LocationDemo.class).setup().get();
		TestSupport.idleUntil(mapLabelShown(a));
		a.findViewById(R.id.ra_btn).performClick();
		Intent r = shadowOf(a).getResultIntent();
		// The picker returns result code 1, not Activity.RESULT_OK (-1).
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("武汉市洪山区珞喻路88号阳光花园", r.getStringExtra("address"));
		assertEquals(30.5135, r.getDoubleExtra("lat", 0), 1e-6);
		assertEquals(114.4120, r.getDoubleExtra("lng", 0), 1e-6);
	}

	@Test
	public void pickedSpotKeepsTheAddressWithItsCoordinates() throws Exception {
		// the first fix finds no address; the user then moves the map twice before the answer comes
		app.getSharedPreferences("baidu_location", 0).edit().putString("location", "31.2304,121.4737").commit();
		LocationDemo a = Robolectric.buildActivity(LocationDemo.class).setup().get();
		// The toast marks that the lookup for the seeded Shanghai fix has answered without an
		// address.
		TestSupport.idleUntil(toastShown());
		a.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.5129, 114.4123)));
		a.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.5060, 114.4002)));
		TestSupport.idleUntil(mapLabelShown(a));
		a.findViewById(R.id.ra_btn).performClick();
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("武汉市洪山区珞喻路88号阳光花园", r.getStringExtra("address"));
		// The expected coordinates are those of the first move, not the later 30.5060, 114.4002,
		// so the returned address must stay paired with the point it was found for.
		assertEquals(30.5129, r.getDoubleExtra("lat", 0), 1e-6);
		assertEquals(114.4123, r.getDoubleExtra("lng", 0), 1e-6);
	}

	/**
	 * Converts a BitMatrix into a decodable image: pixel k sits at x = k % w, y = k / w. For
	 * example, with w = 400, k = 401 gives (1, 1). Set bits become opaque black, clear bits opaque
	 * white.
	 */
	static BinaryBitmap image(BitMatrix m) {
		int w = m.getWidth();
		int[] px = new int[w * m.getHeight()];
		for (int k = 0; k < px.length; k++) {
			px[k] = m.get(k % w, k / w) ? 0xff000000 : 0xffffffff;
		}
		return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, m.getHeight(), px)));
	}

	@Test
	public void pdf417DetectorFindsTheCodesCorners() throws Exception {
		BinaryBitmap image = image(new PDF417Writer().encode("EQ-2019-0001", BarcodeFormat.PDF_417, 400, 200));
		// The result from com.a.a.f.b.PDF417Detector is compared point for point with ZXing's own
		// Detector on the same image.
		List<ResultPoint[]> found = com.a.a.f.b.PDF417Detector.detect(image, null, false).getPoints();
		assertEquals(1, found.size());
		List<ResultPoint[]> zxing = Detector.detect(image, null, false).getPoints();
		assertEquals(Arrays.asList(zxing.get(0)), Arrays.asList(found.get(0)));
		// an image with no such code is left as it was for the next reader
		BinaryBitmap qr = image(new QRCodeWriter().encode("EQ-2019-0001", BarcodeFormat.QR_CODE, 120, 120));
		// BinaryBitmap caches its black matrix, so a copy is taken first; any change made by
		// detect would show up in the cached matrix that later readers get.
		BitMatrix before = qr.getBlackMatrix().clone();
		assertEquals(0, com.a.a.f.b.PDF417Detector.detect(qr, null, false).getPoints().size());
		assertEquals(before, qr.getBlackMatrix());
	}

	/**
	 * getNextStartedActivity removes the intent from the queue, so every call moves on to the next
	 * started screen.
	 */
	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	static Callable<Boolean> started(final Application app) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only peeks, so the intent is still there for the nextStarted call that follows
				// the wait.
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
		// Drops whatever main started during setup, so the next call returns the province picker's
		// intent.
		nextStarted();
		main.findViewById(R.id.ra_provice_short_name).performClick();
		TrafficCarHeadActivity head = Robolectric.buildActivity(TrafficCarHeadActivity.class, nextStarted()).setup().get();
		LinearLayout rows = (LinearLayout) head.findViewById(R.id.ra_province_host);
		((LinearLayout) rows.getChildAt(1)).getChildAt(0).performClick();
		// Hands the picker's result code and intent to main as if the picker had returned.
		shadowOf(main).receiveResult(new Intent(app, TrafficCarHeadActivity.class), shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());

		main.findViewById(R.id.ra_city).performClick();
		TrafficCityActivity city = Robolectric.buildActivity(TrafficCityActivity.class, nextStarted()).setup().get();
		final ListView cities = (ListView) city.findViewById(R.id.ra_province_list);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The city list loads asynchronously; the wait holds until all three entries are
				// in the adapter.
				return cities.getAdapter().getCount() == 3;
			}
		});
		cities.performItemClick(null, 0, 0);
		assertEquals("武汉", ((java.util.Map) cities.getAdapter().getItem(0)).get("city"));
		cities.performItemClick(null, 0, 0);
		shadowOf(main).receiveResult(new Intent(app, TrafficCityActivity.class), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		// The "鄂" comes from the province tapped in row 1 of the province host.
		assertEquals("鄂", ((TextView) main.findViewById(R.id.ra_provice_short_name)).getText().toString());
		assertEquals("武汉", ((TextView) main.findViewById(R.id.ra_city)).getText().toString());

		((EditText) main.findViewById(R.id.ra_hphm)).setText("A12345");
		((EditText) main.findViewById(R.id.ra_engineno)).setText("052468");
		main.findViewById(R.id.ra_search).performClick();
		TestSupport.idleUntil(started(app));
		TrafficResultActivity result = Robolectric.buildActivity(TrafficResultActivity.class, nextStarted()).setup().get();
		// The result screen shows the province prefix joined to the typed plate: "鄂" + "A12345".
		assertEquals("鄂A12345", ((TextView) result.findViewById(R.id.ra_hphm)).getText().toString());
		ListView list = (ListView) result.findViewById(R.id.ra_result_list);
		assertEquals(2, list.getAdapter().getCount());
		// Violations keep the service's order, one penalty text per row.
		assertEquals("计6分，罚200元", ((java.util.Map) list.getAdapter().getItem(0)).get("result"));
		assertEquals("计0分，罚150元", ((java.util.Map) list.getAdapter().getItem(1)).get("result"));
	}

	/**
	 * Skips the city picker by handing main a detail Bundle with result code 1. engineRule goes
	 * under "engineno", while classno and registno are both "0".
	 */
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
		// Drops the city picker intent started by the click above, so started(app) later sees only
		// the result screen.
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
		// A query with no violations shows the nodata host over an empty list.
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
	public void trafficQueryNeedsTheVisibleNumbers() {
		TrafficMainActivity main = trafficFor(1, "-1", "京", "N24680", "");
		// An engine rule of "-1" with an empty engine number is stopped with an error on that
		// field, and no screen is started.
		assertEquals("请输入发动机号！", ((EditText) main.findViewById(R.id.ra_engineno)).getError().toString());
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
	}

	/** An NV21 frame of the camera's preview size, white, with the QR code of text in its middle (blank if null). */
	static void showFrame(String text) throws Exception {
		Camera camera = camera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width;
		// NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
		// pixel count, times two. For example, 640×480 gives 307200 + 153600 = 460800 bytes.
		byte[] data = new byte[w * size.height * 3 / 2];
		Arrays.fill(data, (byte) 255);
		// A chroma of 128 is neutral, so the frame has no colour and the luma alone carries the
		// code.
		Arrays.fill(data, w * size.height, data.length, (byte) 128);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
			for (int y = 0; y < 120; y++) {
				for (int x = 0; x < 120; x++) {
					// Places the 120×120 code with its top-left at (w/2 − 60, h/2 − 60), which
					// centres it; the preview must be at least 120 pixels in each dimension.
					data[(size.height / 2 - 60 + y) * w + w / 2 - 60 + x] = m.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		// Delivers the frame to the preview callback registered on the shadow camera, as a real
		// preview would.
		shadowOf(camera).invokePreviewCallback(data);
	}

	static Camera camera() throws Exception {
		// Reads CameraManager's private "camera" field by reflection, so this breaks if that field
		// is renamed.
		Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		return (Camera) f.get(CameraManager.get());
	}

	ActivityController<QRCaptureActivity> openScanner(Intent intent) {
		// Any media source then reports a 100 ms duration with no preparation delay, instead of
		// ShadowMediaPlayer failing on a source it has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(100, 0);
			}
		});
		ActivityController<QRCaptureActivity> c = Robolectric.buildActivity(QRCaptureActivity.class, intent).setup();
		QRCaptureActivity scan = c.get();
		// Robolectric never creates the preview surface, so the callback is invoked by hand;
		// showFrame is only called after this.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.activity_qr_capture_preview_view)).getHolder());
		return c;
	}

	@Test
	public void scannedCodeOpensTheFacilityRecord() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int entry = 0;
		// Finds the main-menu entry whose class column is QRCaptureActivity; an absent entry runs
		// past the array's end.
		while (MainActivity.ENTRIES[entry][1] != QRCaptureActivity.class) {
			entry++;
		}
		((ListView) main.findViewById(R.id.ra_main_list)).performItemClick(null, entry, 0);
		// This intent is also the request key that receiveResult needs below.
		Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<QRCaptureActivity> c = openScanner(scanIntent);
		QRCaptureActivity scan = c.get();
		showFrame("EQ-2019-0001");
		TestSupport.idleUntil(LoginJobsTest.finishing(scan));
		assertEquals("QR_CODE", shadowOf(scan).getResultIntent().getStringExtra("format"));
		shadowOf(main).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		// The scanner is shut down before main's next screen is taken.
		c.pause().stop().destroy();

		Intent record = shadowOf(main).getNextStartedActivity();
		// Main opens the facility record with the scanned text as its id.
		assertEquals("EQ-2019-0001", record.getStringExtra("id"));
		final FacilityActivity f = Robolectric.buildActivity(FacilityActivity.class, record).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) f.findViewById(R.id.ra_equipment)).getText().length() > 0;
			}
		});
		assertEquals("1栋1单元客梯", ((TextView) f.findViewById(R.id.ra_equipment)).getText().toString());
		assertEquals("2025-07-01", ((TextView) f.findViewById(R.id.ra_nxtcheck)).getText().toString());
	}

	@Test
	public void scannerSkipsAFrameWithoutACodeAndReadsTheNext() throws Exception {
		ActivityController<QRCaptureActivity> c = openScanner(new Intent(app, QRCaptureActivity.class));
		showFrame(null);
		// Gives decoding of the blank frame about 500 ms of looper time (20 × 25 ms); the scanner
		// must still be open afterwards.
		for (int i = 0; i < 20; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(!c.get().isFinishing());
		showFrame("EQ-2020-0007");
		TestSupport.idleUntil(LoginJobsTest.finishing(c.get()));
		assertEquals("EQ-2020-0007", shadowOf(c.get()).getResultIntent().getStringExtra("code"));
		c.pause().stop().destroy();
	}

	@Test
	public void facilityOfAnotherProjectIsNotFound() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		// The id belongs to a facility outside the logged-in user's project, and the service
		// answers with a not-found dialog.
		Robolectric.buildActivity(FacilityActivity.class, new Intent(app, FacilityActivity.class).putExtra("id", "EQ-2018-0102")).setup();
		TestSupport.idleUntil(LoginJobsTest.dialogShown());
		assertEquals("未找到该设备", LoginJobsTest.dialogText());
	}
}
