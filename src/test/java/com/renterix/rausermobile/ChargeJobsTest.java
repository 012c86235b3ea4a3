/*
 * Robolectric tests of the charge screens, run against a ServiceStub. Before each test the stub is
 * started and a user logs in, and tearDown undoes both. Screens are built from TestSupport.open or
 * from the intents earlier screens recorded. Asynchronous loads are awaited with Callable
 * conditions, so assertions run only once a list size, text, toast or dialog matches. Separately
 * built activities are not linked, so each activity result is handed back by hand with
 * receiveResult. Some tests also create orders through direct posts to the stub.
 */
package com.renterix.rausermobile;

import static com.renterix.rausermobile.TestSupport.open;
import static com.renterix.rausermobile.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.pay.Alipay;
import com.renterix.pay.AlipayResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ChargeJobsTest {
	/**
	 * A new stub comes from TestSupport.startStub for every test. post also reaches it directly,
	 * bypassing the screens.
	 */
	ServiceStub stub;
	Application app;

	@Before
	public void setUp() throws Exception {
		// login is given the stub, so it has to run after startStub.
		app = RuntimeEnvironment.getApplication();
		stub = TestSupport.startStub(app);
		TestSupport.login(app, stub, "13800000001", "123456");
	}

	@After
	public void tearDown() {
		// log out: LoginSession keeps the parsed login in a static cache that outlives the test
		LoginSession.saveCurrentUser(app);
		stub.stop();
	}


	/**
	 * Extras naming one house, with its owner and connkey, for the screens that load per-house
	 * data. The expected texts in the tests belong to the records the stub serves for these ids.
	 */
	static Intent house() {
		Intent in = new Intent();
		in.putExtra("idhouse", "H001");
		in.putExtra("idusers", "U001");
		in.putExtra("connkey", "P001");
		return in;
	}



	/**
	 * Short alias so each test waits through TestSupport.idleUntil until the condition returns
	 * true.
	 */
	static void waitFor(Callable<Boolean> c) throws Exception {
		TestSupport.idleUntil(c);
	}

	/**
	 * Condition that the view with id in activity a shows exactly s, read through
	 * TestSupport.text.
	 */
	static Callable<Boolean> shows(final Activity a, final int id, final String s) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(text(a, id));
			}
		};
	}

	/**
	 * Compares the latest AlertDialog's message after trimming, so surrounding whitespace does not
	 * fail the match. It is false while no dialog exists.
	 */
	static Callable<Boolean> dialog(final String s) {
		return new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && s.equals(shadowOf(d).getMessage().toString().trim());
			}
		};
	}

	/**
	 * Looks only at the most recent toast, so a matching toast that another toast has since
	 * replaced no longer counts.
	 */
	static Callable<Boolean> toast(final String s) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** Calls the stand-in directly (as another device would). */
	JSONObject post(String name, JSONObject body) throws Exception {
		body.put("auth", LoginSession.getAuth(app));
		return TestSupport.post(stub, name, body);
	}

	/** An unpaid order for 物业费 2024-03 (179.00); returns its number. */
	String unpaidOrder() throws Exception {
		JSONObject item = new JSONObject().put("objcode", "WY").put("idchild", "1").put("curyear", 2024).put("curmonth", 3);
		JSONObject body = new JSONObject().put("idhouse", "H001").put("idusers", "U001").put("amount", 179.0)
				.put("Item", new JSONArray().put(item)).put("orderdesc", "3月物业费");
		return post("createChargeOrder", body).getJSONObject("order").getString("orderno");
	}

	/**
	 * The extras the order list gives the detail screen. The amount is fixed at 179.0, the same
	 * sum unpaidOrder charges.
	 */
	static Intent orderExtras(String orderno, String status) {
		Intent in = new Intent();
		in.putExtra("orderno", orderno);
		in.putExtra("orderstatus", status);
		in.putExtra("orderamount", 179.0);
		return in;
	}

	/**
	 * Item clicks take a flat position, so the packed group/child position is converted first. For
	 * example, with group 0 expanded to two children, group 1 child 0 is flat position 4: 0 is
	 * group 0, 1 and 2 are its children, 3 is group 1.
	 */
	static void clickChild(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, 0);
	}

	@Test
	public void overviewOpensFromMainAndShowsDueAndPrepaid() throws Exception {
		// Scans MainActivity.ENTRIES for the ChargeActivity row, so reordering the launcher list
		// does not break the test.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		int pos = 0;
		while (MainActivity.ENTRIES[pos][1] != ChargeActivity.class) {
			pos++;
		}
		((ListView) m.findViewById(R.id.ra_main_list)).performItemClick(null, pos, pos);
		// Robolectric only records the started intent, so the intent is replayed into a new
		// ChargeActivity here.
		ChargeActivity a = open(ChargeActivity.class, shadowOf(m).getNextStartedActivity());
		assertEquals("业主：张三", text(a, R.id.ra_username));
		assertEquals("地址：阳光花园1栋1单元101", text(a, R.id.ra_address));
		// Name and address are already shown without waiting. The due amount comes from the
		// service, so the test waits for it.
		waitFor(shows(a, R.id.ra_payon_sdelay, "金额：636.87元"));
		assertEquals("数量：0笔", text(a, R.id.ra_payon_order));
		// prepaid: ratio of the house's own (300) to the general (600) prepaid sums
		assertEquals("金额：0.50元", text(a, R.id.ra_payon_sobjacc_scomacc));
	}

	@Test
	public void switchingHouseRedrawsAndRefetchesTheOverview() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		ChargeActivity a = open(ChargeActivity.class, new Intent());
		waitFor(shows(a, R.id.ra_payon_sdelay, "金额：636.87元"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ra_more).getVisibility());
		a.findViewById(R.id.ra_more).performClick();
		// ra_more opens the house list for a result, under the request code ChargeActivity checks
		// in its reply.
		IntentForResult list = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(22226666, list.requestCode);
		UserListActivity u = open(UserListActivity.class, list.intent);
		ListView houses = (ListView) u.findViewById(R.id.ra_user_list);
		// This user has two houses; the first is picked.
		assertEquals(2, houses.getCount());
		houses.performItemClick(null, 0, 0);
		// No result data is passed, only the result code. The address still changes, so
		// ChargeActivity finds the chosen house somewhere other than the result intent.
		shadowOf(a).receiveResult(list.intent, shadowOf(u).getResultCode(), null);
		assertEquals("地址：阳光花园6栋1单元502", text(a, R.id.ra_address));
		// The overview is fetched again for the new house, and 204.00 replaces 636.87.
		waitFor(shows(a, R.id.ra_payon_sdelay, "金额：204.00元"));
	}

	@Test
	public void payingChosenPeriodsCreatesAnOrderThatStaysUnpaid() throws Exception {
		final Charge_PayonActivity a = open(Charge_PayonActivity.class, house());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both fee groups have to be loaded before the adapter is read.
				return a.groups.size() == 2;
			}
		});
		// groups by fee, sorted: 水费 42.00 + 52.50, 物业费 184.37 + 179 + 179
		View wy = a.adapter.getGroupView(1, true, null, a.listView);
		assertEquals("物业费", text(wy, R.id.ra_objname));
		// The group header shows the sum of its children: 184.37 + 179 + 179 = 542.37.
		assertEquals("￥542.37", text(wy, R.id.ra_fdelay));
		// Ticking the first two periods of group 1 gives 184.37 + 179 = 363.37 in the running
		// total.
		clickChild(a.listView, 1, 0);
		clickChild(a.listView, 1, 1);
		assertEquals("￥363.37元", text(a, R.id.activity_charge_payon_curpay));

		// Submit opens the order form for a result and passes the ticked total, which the form
		// shows unchanged.
		a.findViewById(R.id.activity_charge_payon_b_submit).performClick();
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		ChargeCreateOrderActivity form = open(ChargeCreateOrderActivity.class, f.intent);
		assertEquals("￥363.37元", text(form, R.id.charge_payon_create_order_curpay));
		assertEquals("13800000001", text(form, R.id.charge_payon_create_order_telcode));
		((EditText) form.findViewById(R.id.charge_payon_create_order_desc)).setText("物业费1-2月");
		// 微信支付, then back to 支付宝: Alipay is asked as with no tap
		form.findViewById(R.id.charge_payon_create_order_pay_1_host).performClick();
		form.findViewById(R.id.charge_payon_create_order_pay_2_host).performClick();
		form.findViewById(R.id.ra_submit).performClick();
		// The form's result carries the chosen pay type, checked here before the result is fed
		// back.
		assertEquals("alipay", shadowOf(form).getResultIntent().getStringExtra("paytype"));
		// Handing the form's result back to the fee screen is what moves it on to creating the
		// order and paying.
		shadowOf(a).receiveResult(f.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

		// the billing stand-in answers "not paid": its memo is shown and nothing is settled
		waitFor(toast("用户中途取消"));
		// After the unpaid answer the list is reloaded with all three periods. Child 1 is locked
		// with 支付中.. and child 2, never ticked, shows no lock text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.groups.size() == 2 && a.adapter.getChildrenCount(1) == 3
						&& "支付中..".equals(text(a.adapter.getChildView(1, 1, false, null, a.listView), R.id.ra_locked_mag));
			}
		});
		assertEquals("", text(a.adapter.getChildView(1, 2, false, null, a.listView), R.id.ra_locked_mag));
		// The progress bar must be gone, and the screen must not have set result 1, the code the
		// detail screen sets after settling.
		assertEquals(View.GONE, a.findViewById(R.id.activity_charge_payon_progress).getVisibility());
		assertFalse(shadowOf(a).getResultCode() == 1);
	}

	@Test
	public void submitWithNothingTickedAsksForAChoice() throws Exception {
		final Charge_PayonActivity a = open(Charge_PayonActivity.class, house());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.groups.size() == 2;
			}
		});
		a.findViewById(R.id.activity_charge_payon_b_submit).performClick();
		// With nothing ticked, submit only shows a prompt and starts no activity.
		waitFor(dialog("请选择要缴纳的费用"));
		assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void orderListShowsMyOrdersAndOpensTheDetail() throws Exception {
		final ChargeOrdersActivity a = open(ChargeOrdersActivity.class, house());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The stub holds one order for this house, already paid.
				return a.orders.size() == 1;
			}
		});
		View row = a.adapter.getView(0, null, a.orderList);
		assertEquals("CO0901", text(row, R.id.activity_charge_orders_item_orderno));
		assertEquals("已支付", text(row, R.id.activity_charge_orders_item_orderstatus));
		assertEquals("￥179.00元", text(row, R.id.activity_charge_orders_item_orderamount));
		// The ListView has one row before the orders, so adapter row 0 is list position 1.
		a.orderList.performItemClick(null, 1, 0);
		IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ChargeOrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(179.0, detail.intent.getDoubleExtra("orderamount", 0), 0.001);
	}

	@Test
	public void orderDetailShowsFeesOfAPaidOrderWithoutActions() throws Exception {
		// An order passed in with status "99" shows as paid, with both the pay and cancel buttons
		// hidden.
		Intent in = orderExtras("CO0901", "99");
		final ChargeOrderDetailActivity a = open(ChargeOrderDetailActivity.class, in);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.groups.size() == 1;
			}
		});
		View child = a.adapter.getChildView(0, 0, true, null, a.listView);
		// Each child is one fee period, shown as year and month text with its amount.
		assertEquals("2023年12月", text(child, R.id.ra_curym));
		assertEquals("￥179.00", text(child, R.id.ra_fdelay));
		assertEquals("已支付", text(a.headerView, R.id.activity_charge_orders_item_orderstatus));
		assertEquals(View.GONE, a.findViewById(R.id.activity_charge_orders_detail_b_submit).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.activity_charge_orders_detail_b_cancel).getVisibility());
	}

	@Test
	public void payingAnUnpaidOrderThatSucceedsSettlesItIntoTheHistory() throws Exception {
		String orderno = unpaidOrder();
		final ChargeOrderDetailActivity a = open(ChargeOrderDetailActivity.class, orderExtras(orderno, ">0"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.groups.size() == 1;
			}
		});
		assertEquals("未支付", text(a.headerView, R.id.activity_charge_orders_item_orderstatus));
		// The next payment is answered as paid, which the toast and settlement dialog below depend
		// on.
		Alipay.answerNextPaid();
		a.findViewById(R.id.activity_charge_orders_detail_b_submit).performClick();
		// Success shows two signals in order: a toast when payment returns, then a dialog once the
		// order is settled.
		waitFor(toast("支付成功,等待结算"));
		waitFor(dialog("结算订单成功."));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已支付".equals(text(a.headerView, R.id.activity_charge_orders_item_orderstatus));
			}
		});
		// Result code 1 reports the settled order to the opener, and the pay button is gone.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(View.GONE, a.findViewById(R.id.activity_charge_orders_detail_b_submit).getVisibility());

		// the receipt is in this month's history
		final Charge_HistoryActivity h = open(Charge_HistoryActivity.class, house());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return h.groups.size() == 1;
			}
		});
		// The settled order shows up as one 179.00 receipt for the fee it paid.
		View g = h.adapter.getGroupView(0, false, null, h.historyList);
		assertEquals("￥179.00", text(g, R.id.ra_curpay));
		assertEquals("物业费", text(g, R.id.ra_objnames));
	}

	@Test
	public void cancellingAnOrderClosesItAndDropsItFromTheList() throws Exception {
		String orderno = unpaidOrder();
		final ChargeOrderDetailActivity a = open(ChargeOrderDetailActivity.class, orderExtras(orderno, ">0"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.groups.size() == 1;
			}
		});
		a.findViewById(R.id.activity_charge_orders_detail_b_cancel).performClick();
		// Cancel first asks for confirmation, and only the positive button goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(dialog("成功取消"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		waitFor(LoginJobsTest.finishing(a));
		// Result 1 is set after a cancel as well as after a payment.
		assertEquals(1, shadowOf(a).getResultCode());

		// A new list screen shows only the fixed paid order; the cancelled one is gone.
		final ChargeOrdersActivity list = open(ChargeOrdersActivity.class, house());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the cached list may show first; wait for the fetched one
				return list.orders.size() == 1 && "CO0901".equals(((Map) list.orders.get(0)).get("orderno"));
			}
		});
	}

	@Test
	public void prepaidAccountListsBalancesWithTheirTotal() throws Exception {
		final AccountActivity a = open(AccountActivity.class, house());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.items.size() == 2;
			}
		});
		// The total line sums the two balances listed.
		assertEquals("￥900.00元", text(a, R.id.activity_account_payon));
		assertEquals("张三(U001)", text(a, R.id.ra_title_sub_txt));
	}

	@Test
	public void historyShowsTheReceiptsOfTheChosenMonths() throws Exception {
		final Charge_HistoryActivity a = open(Charge_HistoryActivity.class, house());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The first load finds no receipts, so the empty view is shown before a range is
				// picked.
				return a.findViewById(R.id.activity_charge_history_nodata_host).getVisibility() == View.VISIBLE;
			}
		});
		a.findViewById(R.id.ra_menu).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The menu opens the year-month range picker for a result.
		assertEquals("com.renterix.controls.XDateByYYYYMMToDouble", pick.intent.getComponent().getClassName());
		// The picker's answer is built by hand: st and et as yyyyMM strings, with result code 1.
		Intent range = new Intent().putExtra("st", "202312").putExtra("et", "202401");
		shadowOf(a).receiveResult(pick.intent, 1, range);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.groups.size() == 1;
			}
		});
		View g = a.adapter.getGroupView(0, false, null, a.historyList);
		assertEquals("2023-12-15", text(g, R.id.ra_curday));
		assertEquals("R0901", text(g, R.id.ra_idreceipt));
		// The subtitle shows the chosen range as st-et.
		assertEquals("202312-202401", text(a, R.id.ra_title_sub_txt));
	}

	@Test
	public void invoiceTitlesAreListedAddedAndPicked() throws Exception {
		final BillActivity a = open(BillActivity.class, new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// loading is checked too, so assertions do not race a fetch still in flight.
				return a.adapter.getCount() == 1 && !a.loading;
			}
		});
		a.findViewById(R.id.ra_submit).performClick();
		IntentForResult ed = shadowOf(a).getNextStartedActivityForResult();
		final UpdateBillActivity e = open(UpdateBillActivity.class, ed.intent);
		((EditText) e.findViewById(R.id.update_bill_invoice)).setText("FP002");
		((EditText) e.findViewById(R.id.update_bill_billtitle)).setText("阳光科技有限公司");
		((EditText) e.findViewById(R.id.update_bill_billdesc)).setText("物业服务费");
		e.findViewById(R.id.ra_submit).performClick();
		// The editor saves through the service and finishes. Its result code is then handed back
		// so the list reloads with both titles.
		waitFor(LoginJobsTest.finishing(e));
		shadowOf(a).receiveResult(ed.intent, shadowOf(e).getResultCode(), null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.adapter.getCount() == 2 && !a.loading;
			}
		});
		// Position 2 is the second adapter row after the header row. Picking it finishes the list
		// and returns that title.
		a.listView.performItemClick(null, 2, 0);
		assertTrue(a.isFinishing());
		assertEquals("阳光科技有限公司", shadowOf(a).getResultIntent().getStringExtra("billtitle"));
	}

	@Test
	public void payTypeReturnsTheChosenOption() {
		PayTypeActivity a = open(PayTypeActivity.class, new Intent());
		// The second option returns paytype alipay with result 1 at once. Only the chosen row gets
		// a right drawable, index 2 of getCompoundDrawables.
		a.findViewById(R.id.pay_type_2_host).performClick();
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("alipay", shadowOf(a).getResultIntent().getStringExtra("paytype"));
		assertTrue(((TextView) a.findViewById(R.id.pay_type_2)).getCompoundDrawables()[2] != null);
		assertTrue(((TextView) a.findViewById(R.id.pay_type_1)).getCompoundDrawables()[2] == null);
	}

	@Test
	public void alipayResultTextIsSplitIntoStatusAndMemo() {
		// The raw text is a series of key={value} parts joined by semicolons. Status and memo come
		// from inside the braces, and an empty memo gives an empty string.
		AlipayResult paid = new AlipayResult("resultStatus={9000};memo={};result={out_trade_no=\"CO1\"&success=\"true\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("", paid.getMessage());
		AlipayResult unpaid = new AlipayResult("resultStatus={6001};memo={用户中途取消};result={}");
		assertEquals("6001", unpaid.getResultStatus());
		assertEquals("用户中途取消", unpaid.getMessage());
	}

	@Test
	public void orderStatesHaveTheirColours() throws Exception {
		final ChargeOrdersActivity a = open(ChargeOrdersActivity.class, house());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.orders.size() == 1;
			}
		});
		// The fetched order is swapped for one row per status, so getView is tested for each
		// status without the service. Each row holds only orderstatus.
		a.orders.clear();
		String[] states = { "--", ">1", "99", ">0" };
		// Expected text colours, in the same order as states.
		int[] colours = { 0xff7e8689, 0x995e8bc0, 0xff5e8bc0, 0xff933030 };
		for (int i = 0; i < states.length; i++) {
			Map row = new HashMap();
			row.put("orderstatus", states[i]);
			a.orders.add(row);
		}
		for (int i = 0; i < states.length; i++) {
			View v = a.adapter.getView(i, null, a.orderList);
			assertEquals(colours[i], ((TextView) v.findViewById(R.id.activity_charge_orders_item_orderstatus)).getCurrentTextColor());
		}
	}
}
