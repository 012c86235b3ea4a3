/*
 * Robolectric tests drive the storage-rental screens against a local service stub and check
 * results both on screen and in the stub's stored tables. The area list opens a unit list, and a
 * free unit opens the order screen. setUp starts a fresh stub and image loader, and tearDown stops
 * the stub, so orders stored by one test never reach the next. Helpers chain the navigation:
 * openUnits walks from the area list to the unit list, orderFirstUnit continues to the order
 * screen, and pickMonths sets the rental length. Background loads are awaited with
 * TestSupport.idleUntil and polling callables such as sized.
 */
package com.renterix.rausermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;

import com.renterix.controls.XDateByYYYYMMDD;
import com.renterix.pay.Alipay;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {
	/**
	 * Started anew for each test; its store holds the areas, units and orders that the screens
	 * read and write, and that the assertions read back.
	 */
	ServiceStub stub;
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		stub = TestSupport.startStub(app);
		TestSupport.initImageLoader();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/**
	 * Polling condition for idleUntil that is true only when the list holds exactly n entries, so
	 * a wait ends after a load has filled it and not while it is still empty.
	 */
	static Callable<Boolean> sized(final java.util.List items, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return items.size() == n;
			}
		};
	}

	/** The area list as the hub opens it (SINGLE_TOP, no extras); area 0 opens its units. */
	static StorageActivity openUnits() throws Exception {
		Intent hub = new Intent(RuntimeEnvironment.getApplication(), StorageAreaListActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		StorageAreaListActivity areas = TestSupport.open(StorageAreaListActivity.class, hub);
		// List positions are offset by one, so clicking position 1 opens the first area and the
		// unit list receives that area's extras.
		TestSupport.idleUntil(sized(areas.items, 2));
		areas.listView.performItemClick(null, 1, 0);
		// TestSupport.next takes the intent the area list started for StorageActivity, and open
		// launches it; the first area has three units.
		StorageActivity units = TestSupport.open(StorageActivity.class, TestSupport.next(areas, StorageActivity.class));
		TestSupport.idleUntil(sized(units.items, 3));
		return units;
	}

	/**
	 * Renders unit i by asking the adapter for position i + 1, the same one-row offset the clicks
	 * use; row(a, 0) renders adapter position 1.
	 */
	static View row(StorageActivity a, int i) {
		return a.listView.getAdapter().getView(i + 1, null, a.listView);
	}

	static String rowText(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	static String day(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * Reads unit i straight from the stub's store (the sell array of the first area), so
	 * assertions see the service-side status rather than what the screen shows.
	 */
	JSONObject unit(int i) throws Exception {
		return stub.store().table("storage", "areas").getJSONObject(0).getJSONArray("sell").getJSONObject(i);
	}

	@Test
	public void browseAreasOfTheProject() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		StorageAreaListActivity areas = TestSupport.open(StorageAreaListActivity.class, null);
		TestSupport.idleUntil(sized(areas.items, 2));
		// Adapter position 1 is the first area, because position 0 belongs to the leading row.
		View first = areas.listView.getAdapter().getView(1, null, areas.listView);
		assertEquals("阳光花园地下储藏区", rowText(first, R.id.area));
		// Position 2 is the second area, whose id and name travel to the unit list as the idmerc
		// and merc extras.
		areas.listView.performItemClick(null, 2, 0);
		Intent in = TestSupport.next(areas, StorageActivity.class);
		assertEquals("ST02", in.getStringExtra("idmerc"));
		assertEquals("阳光花园3栋架空层", in.getStringExtra("merc"));
	}

	@Test
	public void browseUnitsOfAnArea() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		StorageActivity units = openUnits();
		assertEquals("阳光花园地下储藏区", TestSupport.text(units, R.id.ra_title_txt));
		View free = row(units, 0);
		assertEquals("B1-01 储藏室 6㎡", rowText(free, R.id.ra_storage_name));
		assertEquals("￥120/月", rowText(free, R.id.ra_storage_price));
		assertEquals("待租", rowText(free, R.id.ra_storage_state));
		assertEquals("禁止存放易燃易爆物品", rowText(free, R.id.ra_storage_instruction));
		View taken = row(units, 1);
		assertEquals("已租", rowText(taken, R.id.ra_storage_state));
		assertEquals("2025-01-01至2026-01-01", rowText(taken, R.id.ra_storage_rent_period));
		// a rented unit opens nothing
		units.listView.performItemClick(null, 2, 0);
		// getNextStartedActivity gives null when nothing was started, so null proves that tapping
		// position 2 (unit 1, the rented one) opened no screen.
		assertNull(shadowOf(units).getNextStartedActivity());
	}

	@Test
	public void viewUnitPhotos() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		StorageActivity units = openUnits();
		// The picture inside the row, not the row itself, opens the photo screen; its img extra
		// carries the unit's file names joined by a bar.
		row(units, 0).findViewById(R.id.ra_storage_img).performClick();
		Intent in = TestSupport.next(units, StorageDetailActivity.class);
		assertEquals("st_b101_1.png|st_b101_2.png", in.getStringExtra("img"));
		final StorageDetailActivity d = TestSupport.open(StorageDetailActivity.class, in);
		final Gallery g = (Gallery) d.findViewById(R.id.storage_detail_gallery);
		assertEquals(2, g.getAdapter().getCount());
		// Asking the gallery for its second view starts that image's load; idleUntil then waits
		// until both entries carry the tag "has", after which the progress bar must be gone and
		// the file cached with a .l suffix.
		g.getAdapter().getView(1, null, g);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "has".equals(((Map) d.images.get(0)).get("__tag")) && "has".equals(((Map) d.images.get(1)).get("__tag"));
			}
		});
		assertEquals(View.GONE, d.progressBar.getVisibility());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "renterix/user/merc/st_b101_2.png.l").isFile());
	}

	/** The free unit B1-01 (120 a month) on the order screen, opened from the unit list. */
	static StorageOrderCreateActivity orderFirstUnit(StorageActivity units) throws Exception {
		// Position 1 is unit 0, the free one, and its price reaches the order screen as the string
		// "120".
		units.listView.performItemClick(null, 1, 0);
		Intent in = TestSupport.next(units, StorageOrderCreateActivity.class);
		assertEquals("120", in.getStringExtra("price"));
		return TestSupport.open(StorageOrderCreateActivity.class, in);
	}

	/**
	 * Opens the month list through the period field, taps entry months - 1, and checks that the
	 * panel closes again; for example pickMonths(c, 3) taps position 2, the three-month entry.
	 */
	static void pickMonths(StorageOrderCreateActivity c, int months) {
		c.findViewById(R.id.ra_period).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.ra_operate_list).getVisibility());
		((ListView) c.findViewById(R.id.ra_month_list)).performItemClick(null, months - 1, 0);
		assertEquals(View.GONE, c.findViewById(R.id.ra_operate_list).getVisibility());
	}

	@Test
	public void rentFreeUnitFromTodayForAMonthOffline() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		StorageActivity units = openUnits();
		StorageOrderCreateActivity c = orderFirstUnit(units);
		// The order screen defaults its start date to today, in the yyyy-MM-dd form that day()
		// produces.
		Calendar today = Calendar.getInstance();
		assertEquals(day(today), TestSupport.text(c, R.id.ra_stdate));
		pickMonths(c, 1);
		// One month at 120 gives a total of 120.00.
		assertEquals("合计：120.00", TestSupport.text(c, R.id.total));
		((RadioButton) c.findViewById(R.id.pay1)).setChecked(true);
		LoginJobsTest.text(c, R.id.notes, "放旧家具");
		c.findViewById(R.id.submit_order).performClick();
		TestSupport.idleUntil(LoginJobsTest.dialogShown());
		assertEquals("下单成功", LoginJobsTest.dialogText());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Dismissing the success dialog finishes the screen; the test waits for that before
		// reading the stub.
		TestSupport.idleUntil(LoginJobsTest.finishing(c));

		JSONObject order = ShopJobsTest.lastOrder(stub);
		assertEquals(120.0, order.getDouble("total"), 0);
		assertEquals("offline", order.getString("payway"));
		assertEquals("放旧家具", order.getString("memo"));
		// back on the list the unit shows as taken for the month
		shadowOf(units).receiveResult(new Intent(units, StorageOrderCreateActivity.class), 0, null);
		TestSupport.idleUntil(sized(units.items, 3));
		// The expected end is the start plus one calendar month, so a start on the 15th ends on
		// the 15th of the following month.
		Calendar end = (Calendar) today.clone();
		end.add(Calendar.MONTH, 1);
		final StorageActivity u = units;
		// Polled, so the period is checked only after the refreshed row reads as taken.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已租".equals(rowText(row(u, 0), R.id.ra_storage_state));
			}
		});
		assertEquals(day(today) + "至" + day(end), rowText(row(units, 0), R.id.ra_storage_rent_period));
	}

	@Test
	public void rentForThreeMonthsAndPayByAlipay() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		// Arms Alipay to report the next payment as paid, so submitting follows the paid path.
		Alipay.answerNextPaid();
		StorageOrderCreateActivity c = orderFirstUnit(openUnits());
		pickMonths(c, 3);
		// Three months at 120 gives 360.00.
		assertEquals("合计：360.00", TestSupport.text(c, R.id.total));
		c.findViewById(R.id.submit_order).performClick();
		TestSupport.idleUntil(LoginJobsTest.dialogShown());
		assertEquals("支付成功", LoginJobsTest.dialogText());
		// Result code 1 is set while the success dialog is still open; the stored order has status
		// "20" on this paid path, against "10" when unpaid, and endate is today plus three months.
		assertEquals(1, shadowOf(c).getResultCode());
		JSONObject order = ShopJobsTest.lastOrder(stub);
		assertEquals("20", order.getString("status"));
		assertEquals(360.0, order.getDouble("total"), 0);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 3);
		assertEquals(day(end), order.getString("endate"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		TestSupport.idleUntil(LoginJobsTest.finishing(c));
	}

	@Test
	public void alipayUnpaidLeavesOrderUnpaidAndUnitHeld() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		StorageOrderCreateActivity c = orderFirstUnit(openUnits());
		// Without answerNextPaid the payment ends unpaid: the screen finishes, the button reads
		// 支付, a cancel toast shows, the order keeps status 10 and the unit keeps status 0 in the
		// store.
		c.findViewById(R.id.submit_order).performClick();
		TestSupport.idleUntil(LoginJobsTest.finishing(c));
		assertEquals("支付", TestSupport.text(c, R.id.submit_order));
		assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
		assertEquals("10", ShopJobsTest.lastOrder(stub).getString("status"));
		assertEquals("0", unit(0).getString("status"));
	}

	@Test
	public void startDateBeforeTodayIsRefusedTodayTaken() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		StorageOrderCreateActivity c = orderFirstUnit(openUnits());
		c.findViewById(R.id.ra_stdate).performClick();
		Intent picker = TestSupport.next(c, XDateByYYYYMMDD.class);
		Calendar d = Calendar.getInstance();
		d.add(Calendar.DAY_OF_MONTH, -1);
		// Imitates the date picker with result 1 and year, month and day extras; month is 1-based,
		// hence the +1 on Calendar's 0-based month. Yesterday is refused with a dialog, and the
		// field keeps today.
		shadowOf(c).receiveResult(picker, 1, new Intent().putExtra("year", d.get(Calendar.YEAR))
				.putExtra("month", d.get(Calendar.MONTH) + 1).putExtra("day", d.get(Calendar.DAY_OF_MONTH)));
		assertEquals("起租日期不能早于今天", LoginJobsTest.dialogText());
		assertEquals(day(Calendar.getInstance()), TestSupport.text(c, R.id.ra_stdate));
		d.add(Calendar.DAY_OF_MONTH, 1);
		shadowOf(c).receiveResult(picker, 1, new Intent().putExtra("year", d.get(Calendar.YEAR))
				.putExtra("month", d.get(Calendar.MONTH) + 1).putExtra("day", d.get(Calendar.DAY_OF_MONTH)));
		// An accepted date is shown without zero padding (for example year-3-5), unlike the padded
		// default that day() builds.
		assertEquals(d.get(Calendar.YEAR) + "-" + (d.get(Calendar.MONTH) + 1) + "-" + d.get(Calendar.DAY_OF_MONTH),
				TestSupport.text(c, R.id.ra_stdate));
	}

	@Test
	public void takenUnitIsRefusedByTheService() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		// Opens the order screen directly with extras for a unit the stub already has rented; the
		// service refuses it, and the submit button stays visible.
		Intent in = new Intent().putExtra("idmerc", "ST01").putExtra("merc", "B1-02 储藏室 8㎡").putExtra("title", "地下一层")
				.putExtra("specs", "B1-02").putExtra("price", "150").putExtra("img", "st_b102_1.png");
		StorageOrderCreateActivity c = TestSupport.open(StorageOrderCreateActivity.class, in);
		((RadioButton) c.findViewById(R.id.pay1)).setChecked(true);
		c.findViewById(R.id.submit_order).performClick();
		TestSupport.idleUntil(LoginJobsTest.dialogShown());
		assertEquals("该储藏室已出租", LoginJobsTest.dialogText());
		assertEquals(View.VISIBLE, c.findViewById(R.id.submit_order).getVisibility());
	}

	@Test
	public void orderWithoutLoginOpensLogin() throws Exception {
		// No login is performed, so submitting starts LoginActivity for a result with request code
		// 100001 instead of sending the order.
		Intent in = new Intent().putExtra("idmerc", "ST01").putExtra("merc", "B1-01").putExtra("price", "120");
		StorageOrderCreateActivity c = TestSupport.open(StorageOrderCreateActivity.class, in);
		c.findViewById(R.id.submit_order).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(100001, login.requestCode);
	}
}
