package com.renterix.rausermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	static <T extends Activity> T open(Class<T> k, Intent intent) {
		return Robolectric.buildActivity(k, intent).setup().get();
	}

	static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	static JSONArray stubTable(ServiceStub stub, String key) {
		return stub.store().table("shop", key);
	}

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
		TestSupport.idleUntil(finishing(form));
		assertEquals(1, shadowOf(form).getResultCode());
		shadowOf(list).receiveResult(add, 1, null);
		TestSupport.idleUntil(listHas(list, 1));

		// edit the row: the form comes prefilled and the change is kept under the same id
		list.listView.getAdapter().getView(1, null, list.listView).findViewById(R.id.edit).performClick();
		Intent edit = next(list, UpdateReceiverAddressActivity.class);
		UpdateReceiverAddressActivity form2 = open(UpdateReceiverAddressActivity.class, edit);
		assertEquals("李四", ((EditText) form2.findViewById(R.id.receiver)).getText().toString());
		LoginJobsTest.text(form2, R.id.destination, "阳光花园5栋2单元303");
		form2.findViewById(R.id.ra_submit).performClick();
		TestSupport.idleUntil(finishing(form2));
		shadowOf(list).receiveResult(edit, 1, null);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !list.loading && list.addressData != null
						&& list.addressData.getJSONArray("Item").getJSONObject(0).getString("destination").endsWith("303");
			}
		});
		assertEquals(1, list.addressAdapter.getCount());

		list.listView.performItemClick(null, 1, 0);
		assertTrue(list.isFinishing());
		assertEquals(1, shadowOf(list).getResultCode());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals("李四", picked.getStringExtra("receiver"));
		assertEquals("阳光花园5栋2单元303", picked.getStringExtra("destination"));
		assertEquals(edit.getStringExtra("idlocation"), picked.getStringExtra("idlocation"));
	}
}
