package com.renterix.rausermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renterix.api.LoginSession;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ServiceStub;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FitmentJobsTest {
	ServiceStub stub;
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		stub = TestSupport.startStub(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.login(app, stub, "13800000001", "123456");
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString().trim();
	}

	/** The screen the activity started last, built and shown. */
	static <T extends Activity> T open(Activity from, Class<T> k) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(k.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(k, next).setup().get();
	}

	static void idleUntil(Callable<Boolean> c) throws Exception {
		TestSupport.idleUntil(c);
	}

	static Callable<Boolean> rows(final FitmentApplicationActivity a, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.items.size() == n;
			}
		};
	}

	@Test
	public void homeShowsTheSelectedHouseAndSwitchesHouse() throws Exception {
		Store.find(stub.store().table("account", "users"), "idusers", "U002").put("astate", "11");
		TestSupport.login(app, stub, "13800000001", "123456");
		LoginSession.selectUser(app, "P001", "H001", "U001");
		FitmentActivity a = Robolectric.buildActivity(FitmentActivity.class).setup().get();
		assertEquals("业主：张三", text(a, R.id.ra_username));
		assertEquals("社区：阳光花园一期", text(a, R.id.ra_area));
		assertEquals("地址：阳光花园1栋1单元101", text(a, R.id.ra_address));
		assertEquals("面积：89.5㎡", text(a, R.id.ra_buildsize));

		a.findViewById(R.id.ra_menu).performClick();
		UserListActivity list = open(a, UserListActivity.class);
		((ListView) list.findViewById(R.id.ra_user_list)).performItemClick(null, 1, 0);
		shadowOf(a).receiveResult(list.getIntent(), 1, null);
		assertEquals("地址：翠湖小区3栋801", text(a, R.id.ra_address));
		assertEquals("社区：翠湖小区东区", text(a, R.id.ra_area));
	}

	@Test
	public void myApplicationsListsTheSeededOne() throws Exception {
		FitmentActivity home = Robolectric.buildActivity(FitmentActivity.class).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.ra_menu).getVisibility());
		home.findViewById(R.id.ra_application_layout).performClick();
		final FitmentApplicationActivity a = open(home, FitmentApplicationActivity.class);
		idleUntil(rows(a, 1));
		assertEquals("张三(U001)", text(a, R.id.ra_title_sub_txt));
		java.util.Map row = (java.util.Map) a.items.get(0);
		assertEquals("卫生间防水翻新", row.get("context"));
		assertEquals("已通过", row.get("astate_t"));
		assertEquals(View.GONE, a.findViewById(R.id.activity_fitment_nodata_host).getVisibility());
	}

	@Test
	public void acceptancePhotoIsDownloadedAndShown() throws Exception {
		Intent in = new Intent(app, AcceptLookImgActivity.class).putExtra("connkey", "P001")
				.putExtra("orderno", "YS0001").putExtra("idevent", "E0001").putExtra("img1", "img1")
				.putExtra("img2", "img2").putExtra("cimg", "img2");
		final AcceptLookImgActivity a = Robolectric.buildActivity(AcceptLookImgActivity.class, in).setup().get();
		final File f = new File(a.localPath);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return f.exists() && a.findViewById(R.id.activity_accept_look_img_progress_host)
						.getVisibility() == View.GONE;
			}
		});
		assertEquals(Environment.getExternalStorageDirectory() + "/renterix/user/acceptImg/P001_YS0001_E0001_img2_s.jpg.r",
				a.localPath);
		assertEquals(stub.store().table("fitment", "files").getJSONObject(1).getString("data"),
				android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(f.toPath()), android.util.Base64.NO_WRAP));
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_accept_look_img_refurbish).getVisibility());
	}

	@Test
	public void acceptancePhotoOfAnUnknownEventShowsTheServiceMessage() throws Exception {
		Intent in = new Intent(app, AcceptLookImgActivity.class).putExtra("connkey", "P001")
				.putExtra("orderno", "YS9999").putExtra("idevent", "E0001").putExtra("img1", "img1")
				.putExtra("cimg", "img1");
		Robolectric.buildActivity(AcceptLookImgActivity.class, in).setup();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "没有找到验收记录".equals(dialogText());
			}
		});
	}
}
