/*
 * Exercises order screens under Robolectric against a fresh ServiceStub, logged in as 13800000001
 * before each test. placeOrder creates an order through ShopJobsTest.alipayOrder, either primed to
 * be paid or left unpaid, and returns its order number. Tests then change its state either
 * directly in the stub with OrdersArea.ship or by tapping detail-screen buttons, and read what the
 * server kept through status. The statuses seen here are 10 after an unpaid order, 20 after
 * payment, 21 after shipping, 30 after cancelling and 40 after receipt is confirmed. The rules
 * section calls updateOrderBox and MyOrderActivity.inTab directly to check which actions each
 * state offers and which states each tab shows.
 */
package com.renterix.rausermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.renterix.pay.Alipay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.OrdersArea;
import stubserver.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {
	ServiceStub stub;
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		stub = TestSupport.startStub(app);
		TestSupport.initImageLoader();
		TestSupport.login(app, stub, "13800000001", "123456");
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/** An Alipay order placed through the shop's order screen; paid or left unpaid. */
	String placeOrder(boolean paid) throws Exception {
		// Primes the next payment to come back paid; without it the payment flow ends with the
		// screen finishing and the order still at 10.
		if (paid) {
			Alipay.answerNextPaid();
		}
		ActivityCreateOrder c = ShopJobsTest.alipayOrder(stub);
		// A paid order ends in a dialog, an unpaid one with the order screen finishing, so the
		// wait depends on which was asked for.
		TestSupport.idleUntil(paid ? LoginJobsTest.dialogShown() : ShopJobsTest.finishing(c));
		JSONObject o = ShopJobsTest.lastOrder(stub);
		assertEquals(paid ? "20" : "10", o.getString("status"));
		return o.getString("orderno");
	}

	/**
	 * A linear search through the stub's orders; returns null when no order has that number.
	 */
	static String status(ServiceStub stub, String orderno) throws Exception {
		JSONArray orders = ShopJobsTest.stubTable(stub, "orders");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getString("orderno").equals(orderno)) {
				return orders.getJSONObject(i).getString("status");
			}
		}
		return null;
	}

	static Callable<Boolean> statusIs(final ServiceStub stub, final String orderno, final String s) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return s.equals(status(stub, orderno));
			}
		};
	}

	static MyOrderDetailActivity openDetail(String orderno) throws Exception {
		final MyOrderDetailActivity d = TestSupport.open(MyOrderDetailActivity.class,
				new Intent().putExtra("orderno", orderno));
		// The detail is ready once itemArray has been loaded from the stub.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return d.itemArray != null;
			}
		});
		return d;
	}

	static Callable<Boolean> dialogIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(LoginJobsTest.dialogText());
			}
		};
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void myOrdersFromMeListedByStatus() throws Exception {
		String unpaid = placeOrder(false);
		String shipped = placeOrder(true);
		assertTrue(OrdersArea.ship(stub.store(), shipped));
		// Drops the spec of the first stored order's first item. The list shows the newer, shipped
		// order first, so it is group 1 whose row must show an empty spec.
		ShopJobsTest.stubTable(stub, "orders").getJSONObject(0).getJSONArray("Item").getJSONObject(0).remove("specsdesc");
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		me.findViewById(R.id.ra_delivery).performClick();
		// The delivery row's started intent is checked before tapping my orders, so the order
		// screen's intent is read separately.
		TestSupport.next(me, ReceiverAddressActivity.class);
		me.findViewById(R.id.ra_myorder).performClick();
		final MyOrderActivity a = TestSupport.open(MyOrderActivity.class, TestSupport.next(me, MyOrderActivity.class));
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.adapter.getGroupCount() == 2;
			}
		});
		assertTrue(a.findViewById(R.id.ra_menu).isEnabled());
		assertEquals(shipped, ((JSONObject) a.adapter.getGroup(0)).getString("orderno"));
		View goods = a.adapter.getChildView(0, 0, true, null, a.listView);
		assertEquals("1.8L", TestSupport.text(goods, R.id.specs));
		// The group 0 row is passed back as convertView for group 1, checking that a reused row
		// clears the spec instead of keeping 1.8L.
		a.adapter.getChildView(1, 0, true, goods, a.listView);
		assertEquals("", TestSupport.text(goods, R.id.specs));
		assertEquals("已发货", ((JSONObject) a.adapter.getGroup(0)).getString("status_t"));
		// The pending tab holds states 10 and 20, so only the unpaid order stays; the done tab
		// holds only 40, so it is empty.
		a.findViewById(R.id.tab_pending).performClick();
		assertTrue(a.findViewById(R.id.tab_pending).isSelected());
		assertFalse(a.findViewById(R.id.tab_all).isSelected());
		assertEquals(1, a.adapter.getGroupCount());
		assertEquals(unpaid, ((JSONObject) a.adapter.getGroup(0)).getString("orderno"));
		assertEquals(1, a.adapter.getChildrenCount(0));
		a.findViewById(R.id.tab_done).performClick();
		assertEquals(0, a.adapter.getGroupCount());

		// a refresh keeps the tab; a group tap opens the order
		a.findViewById(R.id.tab_shipped).performClick();
		// The menu button is disabled while reloading, and the wait lasts until it is enabled
		// again; the shipped tab must still be active afterwards.
		a.findViewById(R.id.ra_menu).performClick();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.ra_menu).isEnabled();
			}
		});
		assertEquals(1, a.adapter.getGroupCount());
		// Position 1 is expected to open the shipped order's detail.
		a.listView.performItemClick(null, 1, 0);
		assertEquals(shipped, TestSupport.next(a, MyOrderDetailActivity.class).getStringExtra("orderno"));
	}

	@Test
	public void unpaidOrderIsPaidFromItsDetail() throws Exception {
		String orderno = placeOrder(false);
		MyOrderDetailActivity d = openDetail(orderno);
		assertEquals("待付款", TestSupport.text(d, R.id.status));
		assertEquals("￥39.9", TestSupport.text(d, R.id.total));
		Alipay.answerNextPaid();
		d.findViewById(R.id.pay_btn).performClick();
		// Waits for the success dialog, then checks that the stub moved the order to 20;
		// dismissing the dialog finishes the detail.
		TestSupport.idleUntil(dialogIs("支付成功"));
		assertEquals("20", status(stub, orderno));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		TestSupport.idleUntil(ShopJobsTest.finishing(d));
	}

	@Test
	public void pendingOrderIsCancelledAndItsStockReturned() throws Exception {
		String orderno = placeOrder(false);
		// Placing the order took one unit from this goods entry, leaving 14; cancelling must bring
		// it back to 15.
		JSONObject oil = ShopJobsTest.stubTable(stub, "goods").getJSONObject(1).getJSONArray("sell").getJSONObject(0);
		assertEquals(14, oil.getInt("stock"));
		MyOrderDetailActivity d = openDetail(orderno);
		assertTrue(shown(d, R.id.cancel_btn));
		d.findViewById(R.id.cancel_btn).performClick();
		// Waits first for the server status, then for the screen text, because the state change
		// and the screen's reload happen separately.
		TestSupport.idleUntil(statusIs(stub, orderno, "30"));
		TestSupport.idleUntil(ShopJobsTest.textIs(d, R.id.status, "已取消"));
		assertFalse(shown(d, R.id.cancel_btn));
		assertFalse(shown(d, R.id.pay_btn));
		assertEquals(15, oil.getInt("stock"));
	}

	@Test
	public void shippedOrderIsConfirmedThenReviewed() throws Exception {
		String orderno = placeOrder(true);
		OrdersArea.ship(stub.store(), orderno);
		MyOrderDetailActivity d = openDetail(orderno);
		assertTrue(shown(d, R.id.confirm_btn));
		d.findViewById(R.id.confirm_btn).performClick();
		TestSupport.idleUntil(ShopJobsTest.textIs(d, R.id.status, "已收货"));
		assertEquals("40", status(stub, orderno));
		assertFalse(shown(d, R.id.confirm_btn));

		// A newly opened detail is used for the review, since the review button is shown on a
		// loaded order in state 40.
		MyOrderDetailActivity again = openDetail(orderno);
		again.findViewById(R.id.review_btn).performClick();
		Intent in = TestSupport.next(again, ActivityMerceVal.class);
		ActivityMerceVal r = TestSupport.open(ActivityMerceVal.class, in);
		assertEquals("花生油", TestSupport.text(r, R.id.ra_merc));
		((RatingBar) r.findViewById(R.id.ratingbarId)).setRating(4.5f);
		LoginJobsTest.text(r, R.id.comment, "油很香");
		// The 4.5 rating set above is expected to be stored as appreciate 90, that is 20 points
		// per star, together with the comment and the item's idmerc.
		r.findViewById(R.id.ra_buy_btn).performClick();
		TestSupport.idleUntil(dialogIs("评价成功"));
		// Closing the success dialog with its negative button finishes the review screen with
		// result 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idleUntil(ShopJobsTest.finishing(r));
		assertEquals(1, shadowOf(r).getResultCode());
		JSONObject kept = stub.store().table("orders", "reviews").getJSONObject(0);
		assertEquals(90, kept.getInt("appreciate"));
		assertEquals("油很香", kept.getString("comment"));
		assertEquals("M002", kept.getString("idmerc"));

		// back on the order, it reloads and shows that it was reviewed
		shadowOf(again).receiveResult(in, 1, null);
		// Handing result 1 back to the detail makes it reload the order and show it as reviewed.
		TestSupport.idleUntil(ShopJobsTest.textIs(again, R.id.status, "已评价"));
	}

	@Test
	public void weatherForAChosenCityIsKept() throws Exception {
		WeatherActivity w = TestSupport.open(WeatherActivity.class, null);
		// Picks province row 2 and its first city; the weather text shows once the stub has
		// answered.
		pickCity(w, 2, 0);
		TestSupport.idleUntil(ShopJobsTest.textIs(w, R.id.weather, "小雨"));
		assertEquals("22~27℃", TestSupport.text(w, R.id.temp));

		// the city is kept: the next visit shows its weather at once
		WeatherActivity w2 = TestSupport.open(WeatherActivity.class, null);
		// The chosen city is remembered: a new visit shows its name at once, before the weather
		// reloads.
		assertEquals("杭州", TestSupport.text(w2, R.id.city));
		TestSupport.idleUntil(ShopJobsTest.textIs(w2, R.id.weather, "小雨"));
		// The submit button reopens the city chooser.
		w2.findViewById(R.id.ra_submit).performClick();
		TestSupport.next(w2, CityActivity.class);
	}

	@Test
	public void nearbyWebButtonOpensTheServicePage() throws Exception {
		org.robolectric.android.controller.ActivityController<NearbyActivity> nc =
				Robolectric.buildActivity(NearbyActivity.class).setup();
		// The controller is kept so the activity can be paused, stopped and destroyed at the end.
		NearbyActivity n = nc.get();
		n.findViewById(R.id.ra_web).performClick();
		WebViewActivity w = TestSupport.open(WebViewActivity.class, TestSupport.next(n, WebViewActivity.class));
		String url = shadowOf(w.webView).getLastLoadedUrl();
		// The page URL is the stub's address with /webPage; it is fetched for real to check the
		// content type and text.
		assertEquals("http://127.0.0.1:" + stub.port() + "/webPage", url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertTrue(conn.getContentType().startsWith("text/html"));
		InputStream in = conn.getInputStream();
		assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("周边服务说明"));
		in.close();
		nc.pause().stop().destroy();
	}

	// ---- rules

	@Test
	public void eachOrderStateOffersItsActions() throws Exception {
		MyOrderDetailActivity d = openDetail(placeOrder(false));
		// Each state is paired with the actions it should offer; "--" stands for an unknown state
		// and must offer none.
		String[] states = { "10", "20", "21", "30", "40", "--" };
		String[] offered = { "pay cancel", "cancel", "confirm", "", "review", "" };
		for (int i = 0; i < states.length; i++) {
			d.updateOrderBox(states[i], true);
			// Builds the visible actions as a space-separated list in the fixed order pay, cancel,
			// confirm, review; trim drops the last space.
			String got = ((shown(d, R.id.pay_btn) ? "pay " : "") + (shown(d, R.id.cancel_btn) ? "cancel " : "")
					+ (shown(d, R.id.confirm_btn) ? "confirm " : "") + (shown(d, R.id.review_btn) ? "review " : "")).trim();
			// The state is the assertion message, so a failure names the state that went wrong.
			assertEquals(states[i], offered[i], got);
		}
	}

	@Test
	public void tabsFilterByStatus() {
		String[] states = { "10", "20", "21", "30", "40" };
		// Tab 0 holds every state, tab 1 holds 10 and 20, tab 2 holds 21 and tab 3 holds 40; state
		// 30 appears only under tab 0.
		String[] tabs = { "10 20 21 30 40", "10 20", "21", "40" };
		for (int t = 0; t < tabs.length; t++) {
			StringBuilder in = new StringBuilder();
			for (String s : states) {
				if (MyOrderActivity.inTab(s, t)) {
					in.append(in.length() > 0 ? " " : "").append(s);
				}
			}
			assertEquals(tabs[t], in.toString());
		}
	}

	@Test
	public void shippedOrderCannotBeCancelledAnyMore() throws Exception {
		String orderno = placeOrder(true);
		// The detail loads while the order is paid (20), so cancel is offered; shipping happens
		// after loading.
		MyOrderDetailActivity d = openDetail(orderno);
		OrdersArea.ship(stub.store(), orderno);
		d.findViewById(R.id.cancel_btn).performClick();
		// The server refuses to cancel a shipped order; the status stays 21 and the cancel button
		// stays shown.
		TestSupport.idleUntil(dialogIs("订单已发货，不能取消"));
		assertEquals("21", status(stub, orderno));
		assertTrue(shown(d, R.id.cancel_btn));
	}

	@Test
	public void unpaidPaymentClosesTheOrderAndLeavesItUnpaid() throws Exception {
		String orderno = placeOrder(false);
		MyOrderDetailActivity d = openDetail(orderno);
		// Without a primed payment, paying closes the detail and leaves the order at 10.
		d.findViewById(R.id.pay_btn).performClick();
		TestSupport.idleUntil(ShopJobsTest.finishing(d));
		assertEquals("10", status(stub, orderno));
	}

	@Test
	public void reviewNeedsTextAndScore() throws Exception {
		// The item JSON is built by hand, so the review screen opens without any order in the
		// stub.
		JSONArray items = new JSONArray().put(new JSONObject().put("idmerc", "M002").put("merc", "花生油")
				.put("nowprice", 39.9).put("buyin", 1).put("specsdesc", "1.8L").put("img", ""));
		ActivityMerceVal r = TestSupport.open(ActivityMerceVal.class,
				new Intent().putExtra("orderno", "SO1").putExtra("data", items.toString()));
		// An empty comment is reported before a missing score, so the rating message shows only
		// once text has been entered.
		r.findViewById(R.id.ra_buy_btn).performClick();
		assertEquals("请填写内容", LoginJobsTest.dialogText());
		LoginJobsTest.text(r, R.id.comment, "不错");
		r.findViewById(R.id.ra_buy_btn).performClick();
		assertEquals("请打分", LoginJobsTest.dialogText());
	}

	@Test
	public void weatherOfACityWithoutDataSaysSo() throws Exception {
		WeatherActivity w = TestSupport.open(WeatherActivity.class, null);
		pickCity(w, 2, 0);
		TestSupport.idleUntil(ShopJobsTest.textIs(w, R.id.weather, "小雨"));
		w.findViewById(R.id.ra_submit).performClick();
		pickCity(w, 1, 2);
		TestSupport.idleUntil(dialogIs("暂无该城市的天气"));
		// only the new city's name stays: no weather of the city before
		assertEquals("东莞", TestSupport.text(w, R.id.city));
		// The three texts joined must be empty, so weather, temperature and wind have all been
		// cleared.
		assertEquals("", TestSupport.text(w, R.id.weather) + TestSupport.text(w, R.id.temp) + TestSupport.text(w, R.id.wind));
	}

	/** On the city screen WeatherActivity opens: a province row, then one of its cities. */
	static void pickCity(WeatherActivity w, int province, int city) {
		// The chooser's list first shows three province rows; the second tap on the same list
		// picks a city. The position also serves as the row id. The chooser's result is then
		// handed to WeatherActivity by hand.
		Intent in = TestSupport.next(w, CityActivity.class);
		CityActivity c = TestSupport.open(CityActivity.class, in);
		android.widget.ListView list = (android.widget.ListView) c.findViewById(R.id.ra_city_list);
		assertEquals(3, list.getCount());
		list.performItemClick(null, province, province);
		list.performItemClick(null, city, city);
		assertTrue(c.isFinishing());
		shadowOf(w).receiveResult(in, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}
}
