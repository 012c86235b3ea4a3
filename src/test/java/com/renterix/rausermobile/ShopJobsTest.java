/*
 * Drives the shop screens under Robolectric against a ServiceStub: receiver addresses, group-buy
 * browsing and product specs, and orders paid offline or through Alipay. It also covers
 * bottled-water ordering and booking, the nearby hub, login redirects and stock limits. The
 * helpers build on one another: openTuan feeds pickRiceTenKgTimesTwo, which yields the order
 * intent, openWaterList feeds openWaterDetail, and chooseAddress fakes the address picker's
 * answer. After each flow the tests read the stub's shop tables to check what was stored. They
 * wait with TestSupport.idleUntil wherever the app loads in the background.
 */
package com.renterix.rausermobile;

import static com.renterix.rausermobile.TestSupport.next;
import static com.renterix.rausermobile.TestSupport.open;
import static com.renterix.rausermobile.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renterix.controls.XListView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	ServiceStub stub;
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		stub = TestSupport.startStub(app);
		// The image loader is set up again for every test, after the stub is running.
		TestSupport.initImageLoader();
	}

	@After
	public void tearDown() {
		stub.stop();
	}



	/**
	 * The tests rely on changes to the returned array reaching the stub; browseGroupBuyByClass
	 * removes a class this way.
	 */
	static JSONArray stubTable(ServiceStub stub, String key) {
		return stub.store().table("shop", key);
	}

	/**
	 * Both the exact count and the loading flag are checked, so a count read before a reload has
	 * finished does not end the wait.
	 */
	static Callable<Boolean> listHas(final ReceiverAddressActivity a, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.addressAdapter.getCount() == n && !a.loading;
			}
		};
	}

	static Callable<Boolean> finishing(final Activity a) {
		return LoginJobsTest.finishing(a);
	}

	@Test
	public void addEditAndPickReceiverAddress() throws Exception {
		// This customer starts with no addresses, so the list first settles at 0 rows.
		TestSupport.login(app, stub, "13800000002", "123456");
		ReceiverAddressActivity list = open(ReceiverAddressActivity.class, null);
		TestSupport.idleUntil(listHas(list, 0));
		list.findViewById(R.id.ra_submit).performClick();
		Intent add = next(list, UpdateReceiverAddressActivity.class);
		assertEquals("add", add.getStringExtra("tag"));
		UpdateReceiverAddressActivity form = open(UpdateReceiverAddressActivity.class, add);
		LoginJobsTest.text(form, R.id.receiver, "李四");
		LoginJobsTest.text(form, R.id.telcode, "13800000002");
		LoginJobsTest.text(form, R.id.destination, "阳光花园5栋2单元302");
		form.findViewById(R.id.ra_submit).performClick();
		// The form closes itself with result 1 and no dialog. Passing that result to the list is
		// what makes it reload to one row.
		TestSupport.idleUntil(finishing(form));
		assertEquals(1, shadowOf(form).getResultCode());
		shadowOf(list).receiveResult(add, 1, null);
		TestSupport.idleUntil(listHas(list, 1));

		// edit the row: the form comes prefilled and the change is kept under the same id
		list.listView.getAdapter().getView(1, null, list.listView).findViewById(R.id.edit).performClick();
		// The edit button in getView(1), the single saved address, opens the same form, prefilled
		// with that row's data.
		Intent edit = next(list, UpdateReceiverAddressActivity.class);
		UpdateReceiverAddressActivity form2 = open(UpdateReceiverAddressActivity.class, edit);
		assertEquals("李四", ((EditText) form2.findViewById(R.id.receiver)).getText().toString());
		LoginJobsTest.text(form2, R.id.destination, "阳光花园5栋2单元303");
		form2.findViewById(R.id.ra_submit).performClick();
		TestSupport.idleUntil(finishing(form2));
		shadowOf(list).receiveResult(edit, 1, null);
		// The row count stays at 1 across an edit, so the wait looks at the first Item's
		// destination instead of the count.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !list.loading && list.addressData != null
						&& list.addressData.getJSONArray("Item").getJSONObject(0).getString("destination").endsWith("303");
			}
		});
		assertEquals(1, list.addressAdapter.getCount());

		// Tapping the row picks it. The list finishes at once with result 1 and the receiver,
		// destination and idlocation, and the idlocation equals the edit intent's, so the edit
		// kept the same id.
		list.listView.performItemClick(null, 1, 0);
		assertTrue(list.isFinishing());
		assertEquals(1, shadowOf(list).getResultCode());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals("李四", picked.getStringExtra("receiver"));
		assertEquals("阳光花园5栋2单元303", picked.getStringExtra("destination"));
		assertEquals(edit.getStringExtra("idlocation"), picked.getStringExtra("idlocation"));
	}


	/**
	 * New orders are appended, so the last element is the one the test just placed.
	 */
	static JSONObject lastOrder(ServiceStub stub) throws Exception {
		JSONArray orders = stubTable(stub, "orders");
		return orders.getJSONObject(orders.length() - 1);
	}

	static Callable<Boolean> textIs(final Activity a, final int id, final String s) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(text(a, id));
			}
		};
	}

	/** The group-buy list, filtered to a class through the side menu. */
	static TuanActivity openTuan() throws Exception {
		final TuanActivity a = open(TuanActivity.class, null);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The full list of three items has to load before any class filter is tried.
				return a.tuanAdapter.getCount() == 3;
			}
		});
		return a;
	}

	@Test
	public void browseGroupBuyByClass() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		final TuanActivity a = openTuan();
		a.findViewById(R.id.ra_menu).performClick();
		assertEquals(3, a.classList.size());
		// Position 3 narrows the list to the class titled 水果 with one item, and position 1 brings
		// back all three.
		a.classListView.performItemClick(null, 3, 0);
		assertEquals("水果", text(a, R.id.ra_title_sub_txt));
		assertEquals(1, a.tuanAdapter.getCount());
		assertEquals("红富士苹果", a.itemArray.getJSONObject(0).getString("merc"));
		a.classListView.performItemClick(null, 1, 0);
		assertEquals(3, a.tuanAdapter.getCount());

		// a reload that drops a class tells the class list
		final boolean[] told = { false };
		// The observer only flips told, so the test can see whether the class adapter announced a
		// change after the reload.
		a.classAdapter.registerDataSetObserver(new android.database.DataSetObserver() {
			public void onChanged() {
				told[0] = true;
			}
		});
		// The stub's first class is removed and a header refresh pulled, so the reload must shrink
		// the class list to two.
		stubTable(stub, "classes").remove(0);
		a.tuanListView.triggerHeaderRefresh(0);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.classList.size() == 2;
			}
		});
		assertTrue(told[0]);
	}

	/** The preselected specs give a price; another spec and a count of 2 go on to the order screen. */
	static Intent pickRiceTenKgTimesTwo(ServiceStub stub) throws Exception {
		TuanActivity list = openTuan();
		list.tuanListView.performItemClick(null, 1, 0);
		final ActivityTuanDetail d = open(ActivityTuanDetail.class, next(list, ActivityTuanDetail.class));
		// Once loaded, the detail screen preselects specs and shows 45.5 within the 45.5 to 95.0
		// range.
		TestSupport.idleUntil(textIs(d, R.id.ra_select_spec, "已选 5kg 袋装"));
		assertEquals("￥45.5", text(d, R.id.ra_current_price));
		assertEquals("￥45.5-95.0", text(d, R.id.ra_price));
		d.findViewById(R.id.ra_select_spec).performClick();
		assertEquals(android.view.View.VISIBLE, d.specLayout.getVisibility());
		// Child 1 of ra_spec_box is taken as the weight row, and its child 1 as the second weight
		// option, which is expected to cost 86.0 with 10 in stock.
		android.view.ViewGroup weights = (android.view.ViewGroup) ((android.view.ViewGroup) d.findViewById(R.id.ra_spec_box)).getChildAt(1);
		weights.getChildAt(1).performClick();
		assertEquals("￥86.0", text(d, R.id.ra_current_price));
		assertEquals("库存10", text(d, R.id.ra_current_store));
		d.findViewById(R.id.ra_add_count).performClick();
		assertEquals("2", text(d, R.id.ra_count));
		d.findViewById(R.id.ra_buy_top_btn).performClick();
		Intent order = next(d, ActivityCreateOrder.class);
		// The order intent carries the unit price, the count and the spec code; the code's exact
		// form is asserted as it stands.
		assertEquals(86.0, order.getDoubleExtra("price", 0), 0);
		assertEquals(2, order.getIntExtra("count", 0));
		assertEquals("S1-I2_S2-I3", order.getStringExtra("specCode"));
		return order;
	}

	static void chooseAddress(ActivityCreateOrder c) {
		c.findViewById(R.id.addessHost).performClick();
		Intent pick = next(c, ReceiverAddressActivity.class);
		shadowOf(c).receiveResult(pick, 1, new Intent().putExtra("idlocation", "L001").putExtra("receiver", "张三")
				.putExtra("destination", "阳光花园1栋1单元101").putExtra("telcode", "13800000001"));
	}

	@Test
	public void viewProductPickSpecAndPlaceOfflineOrder() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		ActivityCreateOrder c = open(ActivityCreateOrder.class, pickRiceTenKgTimesTwo(stub));
		// The total of 172.0 is the unit price of 86.0 times the count of 2 from the detail
		// screen.
		assertEquals("￥172.0", text(c, R.id.total));
		c.findViewById(R.id.submit_order).performClick();
		// Without an address the submit is refused by toast and nothing is sent.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		chooseAddress(c);
		((android.widget.RadioButton) c.findViewById(R.id.pay1)).setChecked(true);
		// pay1 is checked before submitting, and this path ends in the success dialog with no
		// payment step.
		LoginJobsTest.text(c, R.id.notes, "放门口");
		c.findViewById(R.id.submit_order).performClick();
		TestSupport.idleUntil(LoginJobsTest.dialogShown());
		assertEquals("下单成功.", LoginJobsTest.dialogText());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		TestSupport.idleUntil(finishing(c));
		JSONObject o = lastOrder(stub);
		assertEquals(172.0, o.getDouble("total"), 0);
		assertEquals("20", o.getString("status"));
		assertEquals("张三", o.getString("receiver"));
		assertEquals("放门口", o.getString("memo"));
		JSONObject rice = stubTable(stub, "goods").getJSONObject(0);
		// The chosen spec is the third sell entry of the first good: its stock of 10, less the 2
		// bought, leaves 8.
		assertEquals(8, rice.getJSONArray("sell").getJSONObject(2).getInt("stock"));
	}

	/**
	 * Opens the order form straight from a built intent for one 39.9 item, skipping the detail
	 * screen. It picks an address and submits without checking pay1, which is the path both Alipay
	 * tests take.
	 */
	static ActivityCreateOrder alipayOrder(ServiceStub stub) throws Exception {
		Intent in = new Intent().putExtra("idmerc", "M002").putExtra("merc", "花生油").putExtra("price", 39.9)
				.putExtra("count", 1).putExtra("specCode", "S3-I5").putExtra("specStr", "1.8L").putExtra("img", "oil.png");
		final ActivityCreateOrder c = open(ActivityCreateOrder.class, in);
		chooseAddress(c);
		c.findViewById(R.id.submit_order).performClick();
		return c;
	}

	@Test
	public void alipayUnpaidClosesAndLeavesOrderUnpaid() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		ActivityCreateOrder c = alipayOrder(stub);
		// Without answerNextPaid, the screen closes with result 1, the button reads 支付 and the
		// cancel toast shows. The stored order keeps status 10 rather than 20.
		TestSupport.idleUntil(finishing(c));
		assertEquals("支付", ((TextView) c.findViewById(R.id.submit_order)).getText().toString());
		assertEquals(1, shadowOf(c).getResultCode());
		assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
		assertEquals("10", lastOrder(stub).getString("status"));
	}

	@Test
	public void alipayPaidIsReportedAndOrderPaid() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		// Primed before the order so that the next payment answers as paid. The stub then holds
		// status 20 and a total of 39.9, and the dialog's negative button closes the screen.
		Alipay.answerNextPaid();
		ActivityCreateOrder c = alipayOrder(stub);
		TestSupport.idleUntil(LoginJobsTest.dialogShown());
		assertEquals("支付成功", LoginJobsTest.dialogText());
		assertEquals("20", lastOrder(stub).getString("status"));
		assertEquals(39.9, lastOrder(stub).getDouble("total"), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idleUntil(finishing(c));
	}

	static Water_List_Activity openWaterList() throws Exception {
		final Water_List_Activity w = open(Water_List_Activity.class, null);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return w.adapter.getCount() == 2;
			}
		});
		return w;
	}

	static ActivityWaterDetail openWaterDetail(Water_List_Activity w) throws Exception {
		w.listView.performItemClick(null, 1, 0);
		ActivityWaterDetail d = open(ActivityWaterDetail.class, next(w, ActivityWaterDetail.class));
		// The price-range text appearing is the sign that the detail has loaded.
		TestSupport.idleUntil(textIs(d, R.id.ra_price, "￥15.0-20.0"));
		return d;
	}

	@Test
	public void orderWaterFromListAndDetail() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		ActivityWaterDetail d = openWaterDetail(openWaterList());
		// Positions 2 and 5 choose the spec and the delivery option that the order screen later
		// shows in its specs text.
		d.waterList.performItemClick(null, 2, 0);
		d.waterList.performItemClick(null, 5, 0);
		assertEquals("销量40笔", text(d, R.id.ra_sellstocks));
		d.findViewById(R.id.add_count).performClick();
		d.findViewById(R.id.add_count).performClick();
		// After two add clicks, the detail amount of 40.00 and the order screen's total of 40.0
		// must agree.
		assertEquals("商品金额：￥40.00", text(d, R.id.ra_total));
		d.findViewById(R.id.ra_buy_btn).performClick();
		ActivityCreateOrder c = open(ActivityCreateOrder.class, next(d, ActivityCreateOrder.class));
		assertEquals("规格：18.9L;送货：上午", text(c, R.id.specs));
		assertEquals("￥40.0", text(c, R.id.total));
	}

	@Test
	public void bookWaterDeliveryTime() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		Water_List_Activity w = openWaterList();
		// The book button sits inside row 2's view, and the intent it starts carries that row's
		// titledesc.
		w.listView.getAdapter().getView(2, null, w.listView).findViewById(R.id.ra_book).performClick();
		Intent in = next(w, ActivityWaterBookDetail.class);
		assertEquals("桶装纯净水", in.getStringExtra("titledesc"));
		ActivityWaterBookDetail b = open(ActivityWaterBookDetail.class, in);
		assertEquals("怡宝纯净水", text(b, R.id.brand));
		assertEquals("销量：25", text(b, R.id.buycount));
		assertEquals("13800000001", text(b, R.id.phone));
		b.findViewById(R.id.time_host).performClick();
		Intent picker = next(b, com.renterix.controls.XDateByYYYYMMDDHHMM.class);
		// The time picker is opened with the currently shown time as its date extra.
		assertEquals(text(b, R.id.time), picker.getStringExtra("date"));
		shadowOf(b).receiveResult(picker, 1, new Intent().putExtra("year", 2030).putExtra("month", 3)
				.putExtra("day", 7).putExtra("hour", 9).putExtra("minute", 5));
		// The returned fields are formatted with zero padding, so month 3 and minute 5 show as 03
		// and 05.
		assertEquals("2030-03-07 09:05", text(b, R.id.time));
		b.findViewById(R.id.t2_host).performClick();
		// The two options are exclusive, and selecting t2 shows its indicator and hides t1's.
		assertEquals(android.view.View.VISIBLE, b.findViewById(R.id.t2_i).getVisibility());
		assertEquals(android.view.View.INVISIBLE, b.findViewById(R.id.t1_i).getVisibility());
		b.findViewById(R.id.add_count).performClick();
		assertEquals("2", text(b, R.id.count));

		// 预约 hands the product and count on to the order form, the time and option as its memo
		LoginJobsTest.text(b, R.id.count, "3");
		// Typing 3 replaces the count of 2 reached by the add click. The order screen shows x3,
		// and the stored total of 54.0 is 3 × 18.0.
		b.findViewById(R.id.ra_submit).performClick();
		ActivityCreateOrder c = open(ActivityCreateOrder.class, next(b, ActivityCreateOrder.class));
		assertEquals("怡宝纯净水", text(c, R.id.merc));
		assertEquals("x3", text(c, R.id.count));
		chooseAddress(c);
		((android.widget.RadioButton) c.findViewById(R.id.pay1)).setChecked(true);
		c.findViewById(R.id.submit_order).performClick();
		TestSupport.idleUntil(LoginJobsTest.dialogShown());
		assertEquals("下单成功.", LoginJobsTest.dialogText());
		JSONObject o = lastOrder(stub);
		assertEquals(54.0, o.getDouble("total"), 0);
		// The memo joins the chosen time with the selected option's label.
		assertEquals("送水时间：2030-03-07 09:05 自提", o.getString("memo"));
	}

	@Test
	public void nearbyHubOpensServicesAndStopsItsAdThread() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		MainActivity m = open(MainActivity.class, null);
		int entry = 0;
		// Looks up the row in MainActivity.ENTRIES whose second column is NearbyActivity and taps
		// that position, so the test does not depend on the menu's order.
		while (MainActivity.ENTRIES[entry][1] != NearbyActivity.class) {
			entry++;
		}
		((android.widget.ListView) m.findViewById(R.id.ra_main_list)).performItemClick(null, entry, 0);
		// The controller is kept so the test can drive the lifecycle to destroy at the end.
		org.robolectric.android.controller.ActivityController<NearbyActivity> c =
				Robolectric.buildActivity(NearbyActivity.class, next(m, NearbyActivity.class)).setup();
		final NearbyActivity a = c.get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.adPager.getAdapter() != null && a.adPager.getAdapter().getCount() == 2;
			}
		});
		assertTrue(a.scrollThread.isAlive());
		android.os.Message tick = new android.os.Message();
		tick.arg1 = 1024;
		int before = a.adIndex;
		// handleMessage is called directly with arg1 set to 1024. Each call moves the pager one
		// page on, modulo 2 pages, so from adIndex 0 the first call shows page 1 and the second
		// brings adIndex back to 0.
		a.handler.handleMessage(tick);
		assertEquals((before + 1) % 2, a.adPager.getCurrentItem());
		a.handler.handleMessage(tick);
		assertEquals(before, a.adIndex);

		a.findViewById(R.id.water_banner).performClick();
		next(a, Water_List_Activity.class);
		a.findViewById(R.id.ra_join).performClick();
		next(a, JoinInActivity.class);
		int[] tiles = { R.id.bll_sell, R.id.bll_storage, R.id.bll_nearby, R.id.bll_weather, R.id.bll_secondhand };
		Class[] opens = { TuanActivity.class, StorageAreaListActivity.class, BusinessListActivity.class,
				WeatherActivity.class, MarketActivity.class };
		// Each tile must start its own screen; next is given the class it is expected to open.
		for (int i = 0; i < tiles.length; i++) {
			a.findViewById(tiles[i]).performClick();
			next(a, opens[i]);
		}
		// Pausing, stopping and destroying the screen must end the ad thread; join waits up to
		// 2000 ms before the check.
		c.pause().stop().destroy();
		a.scrollThread.join(2000);
		assertFalse(a.scrollThread.isAlive());
	}

	@Test
	public void screensOpenedLoggedOutGoOnAfterTheLoginTheyAskFor() throws Exception {
		final ReceiverAddressActivity r = open(ReceiverAddressActivity.class, null);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !r.loading;
			}
		});
		// Logged out, the address list finishes loading and shows its no-data layout.
		assertEquals(android.view.View.VISIBLE, r.noDataLayout.getVisibility());
		final ActivityWaterDetail w = open(ActivityWaterDetail.class, new Intent().putExtra("idmerc", "W002"));
		ActivityCreateOrder c = open(ActivityCreateOrder.class, new Intent().putExtra("idmerc", "M002").putExtra("count", 1).putExtra("img", "oil.png"));
		// Buying and submitting while logged out each start LoginActivity. After a real login,
		// passing result 1 back lets each screen carry on: the water detail loads detailJson, and
		// the order's submit now stops at the address check.
		w.findViewById(R.id.ra_buy_btn).performClick();
		c.findViewById(R.id.submit_order).performClick();
		TestSupport.login(app, stub, "13800000001", "123456");
		shadowOf(w).receiveResult(next(w, LoginActivity.class), 1, null);
		shadowOf(c).receiveResult(next(c, LoginActivity.class), 1, null);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return w.detailJson != null;
			}
		});
		c.findViewById(R.id.submit_order).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void countStaysWithinStockAndLimitsRefuseTheBuy() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		Intent in = new Intent().putExtra("idmerc", "M001").putExtra("merc", "东北大米").putExtra("limit", 5);
		ActivityTuanDetail d = open(ActivityTuanDetail.class, in);
		TestSupport.idleUntil(textIs(d, R.id.ra_count, "1"));
		// Starting from 1, two minus clicks end at 0, so the count does not go below 0.
		d.findViewById(R.id.ra_sub_count).performClick();
		d.findViewById(R.id.ra_sub_count).performClick();
		assertEquals("0", text(d, R.id.ra_count));
		((TextView) d.findViewById(R.id.ra_count)).setText("20");
		// The count is set to 20 by hand and add leaves it at 20. Buying 20 against the limit of 5
		// is then refused by toast.
		d.findViewById(R.id.ra_add_count).performClick();
		assertEquals("20", text(d, R.id.ra_count));
		d.findViewById(R.id.ra_buy_btn).performClick();
		assertEquals("购买此商品已超过限购量", ShadowToast.getTextOfLatestToast());

		// a full spec choice with no stock refuses the buy; the count is cut to the stock
		ActivityWaterDetail w = openWaterDetail(openWaterList());
		// Positions 3 and 6 choose a spec whose stock is 0. Add keeps the count at 0, the buy is
		// refused by toast, and no screen is started.
		w.waterList.performItemClick(null, 3, 0);
		w.waterList.performItemClick(null, 6, 0);
		assertEquals("0", text(w, R.id.ra_stock));
		w.findViewById(R.id.add_count).performClick();
		assertEquals("0", text(w, R.id.ra_count));
		w.findViewById(R.id.ra_buy_btn).performClick();
		assertEquals("库存不足 或 商品已下架", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(w).getNextStartedActivity());
	}
}
