/*
 * Robolectric tests of the renovation screens: house details and switching, the application list,
 * acceptance photo download, and the application form with its photos. All run against a
 * ServiceStub with a logged-in user. Helpers open the screen a given activity started last, add a
 * photo by going through the picture-type chooser and a faked camera result, and pick a
 * qualification from a dialog. Assertions check both the screens and the stub's stored tables.
 * setUp mounts external storage because photo files live under that directory; tearDown calls
 * LoginSession.saveCurrentUser and then stops the stub.
 */
package com.renterix.rausermobile;

import static com.renterix.rausermobile.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ServiceStub;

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
		LoginSession.saveCurrentUser(app);
		stub.stop();
	}


	/**
	 * Returns null unless the latest dialog is showing and has a message, so polling code can
	 * compare the result with equals at any time.
	 */
	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() || shadowOf(d).getMessage() == null ? null
				: shadowOf(d).getMessage().toString().trim();
	}

	/** The screen the activity started last, built and shown. */
	static <T extends Activity> T open(Activity from, Class<T> k) {
		// Takes the started intent off the queue and checks its class before building it; this
		// throws if nothing was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(k.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(k, next).setup().get();
	}

	static void idleUntil(Callable<Boolean> c) throws Exception {
		TestSupport.idleUntil(c);
	}

	/**
	 * True only at exactly n loaded rows, so it also fails while more rows than expected are
	 * present.
	 */
	static Callable<Boolean> rows(final FitmentApplicationActivity a, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.items.size() == n;
			}
		};
	}

	@Test
	public void homeShowsTheSelectedHouseAndSwitchesHouse() throws Exception {
		FitmentActivity a = Robolectric.buildActivity(FitmentActivity.class).setup().get();
		assertEquals("业主：张三", text(a, R.id.ra_username));
		assertEquals("社区：阳光花园一期", text(a, R.id.ra_area));
		assertEquals("地址：阳光花园1栋1单元101", text(a, R.id.ra_address));
		assertEquals("面积：89.5㎡", text(a, R.id.ra_buildsize));

		assertEquals(View.VISIBLE, a.findViewById(R.id.ra_menu).getVisibility());
		a.findViewById(R.id.ra_menu).performClick();
		UserListActivity list = open(a, UserListActivity.class);
		((ListView) list.findViewById(R.id.ra_user_list)).performItemClick(null, 0, 0);
		// Returns result code 1 with no data intent; the house is switched from 101 to 502, and
		// the community changes with it.
		shadowOf(a).receiveResult(list.getIntent(), 1, null);
		assertEquals("地址：阳光花园6栋1单元502", text(a, R.id.ra_address));
		assertEquals("社区：阳光花园二期", text(a, R.id.ra_area));
	}

	@Test
	public void myApplicationsListsTheSeededOne() throws Exception {
		FitmentActivity home = Robolectric.buildActivity(FitmentActivity.class).setup().get();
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
		// Read before waiting, since localPath is already set once setup returns.
		final File f = new File(a.localPath);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return f.exists() && a.findViewById(R.id.activity_accept_look_img_progress_host)
						.getVisibility() == View.GONE;
			}
		});
		// The file name joins connkey, orderno, idevent and cimg with underscores, then adds
		// "_s.jpg.r": P001_YS0001_E0001_img2_s.jpg.r.
		assertEquals(Environment.getExternalStorageDirectory() + "/renterix/user/acceptImg/P001_YS0001_E0001_img2_s.jpg.r",
				a.localPath);
		// The downloaded bytes must equal row 1 of the stub's files table, Base64-encoded with
		// NO_WRAP to match the stored form.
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
				// YS9999 has no acceptance record, and the service's message is shown in a dialog.
				return "没有找到验收记录".equals(dialogText());
			}
		});
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Taps the first free photo slot, chooses the camera and delivers a picture. Returns the slot. */
	ImageView addPhoto(FitmentAddActivity f) throws Exception {
		// Searches host rows in order, each with two slots, for the first slot without a tag; if
		// every slot is filled, slot stays null and the click throws.
		LinearLayout host = (LinearLayout) f.findViewById(R.id.activity_fitment_add_imghost);
		ImageView slot = null;
		for (int i = 0; slot == null && i < host.getChildCount(); i++) {
			for (int id : new int[] { R.id.activity_fitment_add_item_1, R.id.activity_fitment_add_item_2 }) {
				ImageView v = (ImageView) host.getChildAt(i).findViewById(id);
				if (slot == null && v.getTag() == null) {
					slot = v;
				}
			}
		}
		slot.performClick();
		Intent pick = shadowOf(f).getNextStartedActivity();
		AcceptActivitySelectImgType t = Robolectric.buildActivity(AcceptActivitySelectImgType.class, pick).setup().get();
		t.findViewById(R.id.activity_accept_select_img_type_take).performClick();
		shadowOf(f).receiveResult(pick, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		// After "take" is chosen, the form starts the system camera capture intent.
		Intent camera = shadowOf(f).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		String png = stub.store().table("fitment", "files").getJSONObject(0).getString("data");
		// Plays the camera's part by writing the stub's row 0 image bytes to the EXTRA_OUTPUT
		// path.
		Files.write(new File(out.getPath()).toPath(), android.util.Base64.decode(png, 0));
		// Returns RESULT_OK with no data, since the picture is already at the output path.
		shadowOf(f).receiveResult(camera, Activity.RESULT_OK, null);
		return slot;
	}

	void chooseQualify(FitmentAddActivity f, int row) throws Exception {
		f.findViewById(R.id.ra_qualify).performClick();
		// The option list may load asynchronously, so the wait holds until the dialog's list
		// exists.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.getWindow().findViewById(R.id.ra_dialog_list) != null;
			}
		});
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.ra_dialog_list);
		list.performItemClick(null, row, 0);
	}

	@Test
	public void applicationWithTwoPhotosIsSubmittedAndListed() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int entry = 0;
		// Finds the main-menu entry by its title column, "装修".
		while (!"装修".equals(MainActivity.ENTRIES[entry][0])) {
			entry++;
		}
		((ListView) main.findViewById(R.id.ra_main_list)).performItemClick(null, entry, 0);
		FitmentActivity home = open(main, FitmentActivity.class);
		home.findViewById(R.id.ra_application_layout).performClick();
		final FitmentApplicationActivity list = open(home, FitmentApplicationActivity.class);
		idleUntil(rows(list, 1));
		list.findViewById(R.id.ra_add).performClick();
		final FitmentAddActivity f = open(list, FitmentAddActivity.class);
		addPhoto(f);
		addPhoto(f);
		// Row 1 shows "二级装修资质" and is later stored as qualify "Q02".
		chooseQualify(f, 1);
		assertEquals("二级装修资质", text(f, R.id.ra_qualify));
		type(f, R.id.ra_content, "客厅吊顶");
		type(f, R.id.ra_company, "美家装饰");
		type(f, R.id.ra_address, "滨江路12号");
		type(f, R.id.ra_stdate, "2025-05-01");
		type(f, R.id.ra_endate, "2025-06-01");
		f.findViewById(R.id.ra_submit).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "提交成功.".equals(dialogText());
			}
		});
		// The success dialog must be dismissed before the form finishes.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return f.isFinishing();
			}
		});

		JSONArray apps = stub.store().table("fitment", "applications");
		// A new application is appended, so it is the last element of the table.
		JSONObject stored = apps.getJSONObject(apps.length() - 1);
		assertEquals("Q02", stored.getString("qualify"));
		assertEquals("滨江路12号", stored.getString("address"));
		assertEquals(2, stored.getJSONArray("images").length());
		assertEquals("img2.jpg", stored.getJSONArray("images").getJSONObject(1).getString("name"));

		// Reloads from the service; the new application comes back first, with status "待审核".
		list.listView.triggerHeaderRefresh(0);
		idleUntil(rows(list, 2));
		java.util.Map row = (java.util.Map) list.items.get(0);
		assertEquals("客厅吊顶", row.get("context"));
		assertEquals("待审核", row.get("astate_t"));
	}

	@Test
	public void emptyRequiredFieldsGiveTheirMessagesInFormOrder() throws Exception {
		FitmentAddActivity f = Robolectric.buildActivity(FitmentAddActivity.class).setup().get();
		// Each step pairs the message expected on submit with the field filled next; an empty name
		// means choosing a qualification. Fixing one field at a time shows that the messages
		// follow form order.
		String[][] steps = { { "请选择装修资质", "" }, { "请填写申请内容", "ra_content" },
				{ "请填写装修公司", "ra_company" }, { "请填写装修公司地址", "ra_address" },
				{ "请填写装修开始日期", "ra_stdate" }, { "请填写装修截至日期", "ra_endate" } };
		for (String[] step : steps) {
			f.findViewById(R.id.ra_submit).performClick();
			assertEquals(step[0], dialogText());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			if (step[1].equals("")) {
				chooseQualify(f, 0);
			} else {
				// Turns the field's name into its resource id at run time.
				type(f, f.getResources().getIdentifier(step[1], "id", f.getPackageName()), "x");
			}
		}
		// The loop ends right after filling the last field, with no further submit, so only the
		// seeded application is stored.
		assertEquals(1, stub.store().table("fitment", "applications").length());
	}

	@Test
	public void photosAreViewedAndRemovedWithTheRestRepacked() throws Exception {
		FitmentAddActivity f = Robolectric.buildActivity(FitmentAddActivity.class).setup().get();
		ImageView first = addPhoto(f);
		addPhoto(f);
		addPhoto(f);
		// Each imagePairs entry is a two-slot String[] for one host row. After three photos, row 0
		// holds two names and row 1 holds one.
		String[] row0 = (String[]) f.imagePairs.get(0);
		String b = row0[1];
		String c = ((String[]) f.imagePairs.get(1))[0];

		first.performClick();
		Intent look = shadowOf(f).getNextStartedActivity();
		assertEquals(LookImgActivity.class.getName(), look.getComponent().getClassName());
		assertTrue(look.getStringExtra("uri").endsWith("/renterix/user/fitmentImg/" + row0[0] + "_s.jpg.r"));

		LinearLayout host = (LinearLayout) f.findViewById(R.id.activity_fitment_add_imghost);
		// Deleting the first photo shifts the others forward: the second moves to row 0 slot 0,
		// and the third to row 0 slot 1.
		host.getChildAt(0).findViewById(R.id.activity_fitment_add_item_1_del).performClick();
		assertEquals(1, f.imagePairs.size());
		assertEquals(b, ((String[]) f.imagePairs.get(0))[0]);
		assertEquals(c, ((String[]) f.imagePairs.get(0))[1]);
		// The host keeps a second, empty row after the repacking, and row 0's second slot is
		// tagged "0|1".
		assertEquals(2, host.getChildCount());
		assertEquals("0|1", host.getChildAt(0).findViewById(R.id.activity_fitment_add_item_2).getTag());
		assertEquals(null, host.getChildAt(1).findViewById(R.id.activity_fitment_add_item_1).getTag());
	}
}
