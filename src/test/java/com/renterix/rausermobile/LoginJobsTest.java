/*
 * Drives the sign-in, guest, SMS-code, registration, project-picker, asset-list and session-expiry
 * screens under Robolectric against a local ServiceStub. setUp starts a new stub for each test and
 * tearDown stops it, so every test sees fresh stub data. Each test builds an activity, fills
 * EditTexts through text and clicks buttons. Because server calls finish later, it then waits
 * through TestSupport.idleUntil on a small Callable predicate before checking result codes, the
 * latest alert dialog, LoginSession state or codes the stub recorded. MarketJobsTest and
 * OrdersJobsTest call the static helpers dialogText, text, finishing and dialogShown, so changing
 * them changes those tests as well.
 */
package com.renterix.rausermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.api.UserDatabaseHelper;
import com.renterix.data.CustomerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import stubserver.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	/**
	 * Replaced in every setUp; the SMS and registration tests read the verification code it
	 * recorded for a phone number through lastCode.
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
	 * Reads only the most recent alert dialog, trimmed, or null if none has been shown yet. A
	 * predicate built on it is therefore satisfied by any dialog left over from an earlier step in
	 * the same test.
	 */
	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString().trim();
	}

	/**
	 * Casts the found view to EditText, so the id must name an EditText in that activity's layout
	 * or the cast fails.
	 */
	static void text(android.app.Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Used wherever a screen's success path ends by finishing; polling avoids asserting before the
	 * stub's answer has been handled.
	 */
	static Callable<Boolean> finishing(final android.app.Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/**
	 * True once any dialog exists, so the caller must still compare the text to tell success from
	 * an error message.
	 */
	static Callable<Boolean> dialogShown() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return dialogText() != null;
			}
		};
	}

	@Test
	public void serverAddressIsSavedTrimmed() {
		LoginSetActivity a = Robolectric.buildActivity(LoginSetActivity.class).setup().get();
		// Spaces around the address and after the service name are deliberate: the expected base
		// URL shows both trimmed and joined as scheme, host, colon, port, then the service path.
		text(a, R.id.ra_base_ip, " 127.0.0.1 ");
		text(a, R.id.ra_base_service, "ws ");
		text(a, R.id.ra_base_port, "8080");
		a.findViewById(R.id.ra_submit).performClick();
		assertEquals("http://127.0.0.1:8080/ws", ServiceUrls.baseUrl(a));
		// These screens report success with result code 1 rather than Activity.RESULT_OK, and
		// every test in these files expects 1.
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginWithPasswordKeepsSessionAndRemembersAccount() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The trailing space in the name is kept on purpose: it is expected back unchanged when
		// the remembered account is picked later, while the login itself still succeeds.
		text(a, R.id.ra_username, "13800000001 ");
		text(a, R.id.ra_password, "123456");
		a.rememberCheck.setChecked(true);
		a.findViewById(R.id.ra_login).performClick();
		TestSupport.idleUntil(finishing(a));
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(LoginSession.isLoggedIn(app));
		CustomerInfo user = LoginSession.getSelectedUser(app);
		// After a password login, the account's selected user is expected to be the one with
		// idhouse H001 from the stub data.
		assertEquals("H001", user.idhouse);

		// The next login screen offers the remembered account and a tap fills it in.
		LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The single entry comes from the remembered login of the first screen.
		assertEquals(1, b.savedUsers.size());
		// Name, password and the remember box are cleared first, so the checks after the tap prove
		// that picking the account refilled all three.
		text(b, R.id.ra_username, "");
		text(b, R.id.ra_password, "");
		b.rememberCheck.setChecked(false);
		b.findViewById(R.id.ra_username_op).performClick();
		assertEquals(View.VISIBLE, b.findViewById(R.id.ra_username_list_data_host).getVisibility());
		ListView list = (ListView) b.findViewById(R.id.ra_username_list_data);
		// Tapping position 0 is expected to fill name and password, tick the remember box and hide
		// the dropdown host again.
		list.performItemClick(null, 0, 0);
		assertEquals("13800000001 ", ((EditText) b.findViewById(R.id.ra_username)).getText().toString());
		assertEquals("123456", ((EditText) b.findViewById(R.id.ra_password)).getText().toString());
		assertTrue(b.rememberCheck.isChecked());
		assertEquals(View.GONE, b.findViewById(R.id.ra_username_list_data_host).getVisibility());
	}

	@Test
	public void wrongPasswordAndEmptyNameShowTheirMessages() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(a, R.id.ra_username, "");
		a.findViewById(R.id.ra_login).performClick();
		// The empty-name message is checked without waiting, so the check runs before any request
		// is sent.
		assertEquals("请填写用户名", dialogText());
		text(a, R.id.ra_username, "13800000001");
		text(a, R.id.ra_password, "bad");
		a.findViewById(R.id.ra_login).performClick();
		// Waits for this exact text rather than for any dialog, because the empty-name dialog is
		// still the latest one until the server's error replaces it.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "用户名或密码错误".equals(dialogText());
			}
		});
		assertFalse(LoginSession.isLoggedIn(app));
		assertFalse(a.isFinishing());
	}

	@Test
	public void guestLoginIsKeptAndReused() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.ra_guest).performClick();
		TestSupport.idleUntil(finishing(a));
		// The guest id is kept so the second guest login can be checked to get the same customer
		// rather than a new guest.
		String guest = LoginSession.getCustomer(app).idcustomer;
		assertEquals(1, LoginSession.getCustomer(app).isguest);
		LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
		b.findViewById(R.id.ra_guest).performClick();
		TestSupport.idleUntil(finishing(b));
		assertEquals(guest, LoginSession.getCustomer(app).idcustomer);
	}

	@Test
	public void smsLoginLogsInWithTheSentCode() throws Exception {
		EasyLoginActivity a = Robolectric.buildActivity(EasyLoginActivity.class).setup().get();
		text(a, R.id.ra_phone, "13800000002");
		a.findViewById(R.id.ra_getvcode_btn).performClick();
		// Waits until the stub has recorded a code for this number, which shows the send request
		// arrived.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return stub.lastCode("13800000002") != null;
			}
		});
		// The send button is expected to stay disabled after a code has been sent.
		assertFalse(a.getCodeButton.isEnabled());
		text(a, R.id.ra_vcode, stub.lastCode("13800000002"));
		a.findViewById(R.id.ra_login).performClick();
		TestSupport.idleUntil(finishing(a));
		assertEquals(1, shadowOf(a).getResultCode());
		// The code login for this phone is expected to give customer C002 from the stub data.
		assertEquals("C002", LoginSession.getCustomer(app).idcustomer);
	}

	@Test
	public void registerThenLogIn() throws Exception {
		// Declared final so the anonymous predicates below can read it.
		final RegisterUserActivity a = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
		text(a, R.id.ra_phone, "13900000009");
		a.findViewById(R.id.ra_getvcode_btn).performClick();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return stub.lastCode("13900000009") != null;
			}
		});
		text(a, R.id.ra_vcode, stub.lastCode("13900000009"));
		a.findViewById(R.id.ra_next_btn).performClick();
		// The next step checks the code with the stub; success is seen only as the registration
		// details section becoming visible.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.ra_reg_infor).getVisibility() == View.VISIBLE;
			}
		});
		a.findViewById(R.id.ra_connkey).performClick();
		// The project button opens DBsActivity; the test answers for the picker with result code 1
		// and the iddb and desc extras that the picker returns.
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(DBsActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(a).receiveResult(picker, 1, new Intent().putExtra("iddb", "P002").putExtra("desc", "翠湖小区"));
		text(a, R.id.ra_pwd, "abcdef");
		text(a, R.id.ra_c_pwd, "abcdef");
		a.findViewById(R.id.ra_submit_btn).performClick();
		TestSupport.idleUntil(dialogShown());
		assertEquals("注册成功.", dialogText());
		// The success dialog has to be dismissed before the form finishes, so the wait for
		// finishing comes after the dismiss.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		TestSupport.idleUntil(finishing(a));
		assertEquals(1, shadowOf(a).getResultCode());

		// A fresh login screen checks that the new account signs in with the password chosen
		// during registration.
		LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(b, R.id.ra_username, "13900000009");
		text(b, R.id.ra_password, "abcdef");
		b.findViewById(R.id.ra_login).performClick();
		TestSupport.idleUntil(finishing(b));
		assertTrue(LoginSession.isLoggedIn(app));
	}

	@Test
	public void projectPickerReturnsTheTappedProject() throws Exception {
		final DBsActivity a = Robolectric.buildActivity(DBsActivity.class).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// At least four rows must be loaded before a position can be tapped.
				return a.listView.getAdapter() != null && a.listView.getAdapter().getCount() >= 4;
			}
		});
		// List positions run one ahead of items indexes: if P002 is items[0], position 1 is
		// tapped; otherwise P002 is assumed to be items[1] and position 2 is tapped.
		int row = ((java.util.Map) a.items.get(0)).get("iddb").equals("P002") ? 1 : 2;
		a.listView.performItemClick(null, row, 0);
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("P002", shadowOf(a).getResultIntent().getStringExtra("iddb"));
	}

	@Test
	public void userListSelectsAnAsset() throws Exception {
		// Logs in through TestSupport instead of the screen, so the test starts from an existing
		// session.
		TestSupport.login(app, stub, "13800000001", "123456");
		ActivityController<UserListActivity> c = Robolectric.buildActivity(UserListActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.ra_user_list);
		// The account is expected to have two assets, and tapping the first selects the one with
		// idhouse H003.
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(c.get().isFinishing());
		assertEquals("H003", LoginSession.getSelectedUser(app).idhouse);
	}

	@Test
	public void expiredSessionIsClearedAndOpensLogin() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		// The message screen is opened while logged in, so its back button can be checked to still
		// finish after the session has expired.
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertTrue(LoginSession.isLoggedIn(app));
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// Code 1 counts as success and returns true; code -1000 returns false, clears the login
		// and starts LoginActivity.
		assertTrue(a.checkResultAndShow(1, 1, "", true));
		assertFalse(a.checkResultAndShow(1, -1000, "登录已过期", true));
		assertFalse(LoginSession.isLoggedIn(app));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		m.findViewById(R.id.ra_back).performClick();
		assertTrue(m.isFinishing());
	}
}
