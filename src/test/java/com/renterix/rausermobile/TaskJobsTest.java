/*
 * Robolectric tests cover reporting tasks on TaskAddActivity (repairs, complaints, suggestions,
 * snapshots) and browsing them on TaskListActivity, against a service stub whose task events table
 * records what is sent. Each test starts a stub and is logged out before and after, logging in
 * itself when it needs a user. openList launches the list for a type string and waits until
 * taskData is set; any test that reloads a list first nulls taskData so that the wait sees the new
 * load. takePhoto and submit drive the photo chooser, camera and confirmation steps that several
 * tests share.
 */
package com.renterix.rausermobile;

import static com.renterix.rausermobile.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.controls.XDateByYYYYMMDDToDouble;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ServiceStub;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
	ServiceStub stub;
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		stub = TestSupport.startStub(app);
		// Logging out first means a session left by an earlier test cannot change what the list
		// loads.
		logout();
		TestSupport.initImageLoader();
	}

	@After
	public void tearDown() {
		logout();
		stub.stop();
	}

	/** LoginSession keeps the login in a static cache: drop it and the remembered user either side. */
	void logout() {
		LoginSession.saveCurrentUser(app);
		app.getSharedPreferences("Login", 0).edit().clear().commit();
	}

	void login() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
	}

	/**
	 * True once taskData is non-null; this only shows that some load happened, so reloads must
	 * null taskData beforehand.
	 */
	static Callable<Boolean> loaded(final TaskListActivity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.taskData != null;
			}
		};
	}

	TaskListActivity openList(String type) throws Exception {
		// type is one code or a bar-separated set such as TS|JY; empty typename and servclass are
		// still supplied as extras.
		Intent i = new Intent(app, TaskListActivity.class).putExtra("type", type).putExtra("typename", "")
				.putExtra("servclass", "");
		// setup() runs the create, start and resume steps, and then the load is awaited.
		TaskListActivity a = Robolectric.buildActivity(TaskListActivity.class, i).setup().get();
		TestSupport.idleUntil(loaded(a));
		return a;
	}

	/** The order numbers the list shows, top down. */
	static List<String> orders(TaskListActivity a) throws Exception {
		// Reads each adapter item as a JSONObject and collects its orderno, so order checks follow
		// the adapter's own sorting.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.adapter.getCount(); i++) {
			out.add(((JSONObject) a.adapter.getItem(i)).getString("orderno"));
		}
		return out;
	}


	static String dialogText() {
		return LoginJobsTest.dialogText();
	}

	/** Feeds a photo to the add screen's slot (11/12) through the type chooser and the camera. */
	static void takePhoto(TaskAddActivity a, int slotView, int code) throws Exception {
		// Clicking the slot starts AcceptActivitySelectImgType, carrying the slot's request code
		// as an extra.
		a.findViewById(slotView).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(AcceptActivitySelectImgType.class.getName(), chooser.getComponent().getClassName());
		assertEquals(code, chooser.getIntExtra("requestCode", 0));
		// Answering the chooser with result 2 leads to the camera branch, which starts
		// ACTION_IMAGE_CAPTURE with an output Uri.
		shadowOf(a).receiveResult(chooser, 2, new Intent().putExtra("requestCode", code));
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a 40×30 JPEG at the camera's output path itself and then returns
		// RESULT_OK, so the screen finds a real file there.
		File out = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		FileOutputStream fo = new FileOutputStream(out);
		bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fo);
		fo.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Submits the report, waits for its confirmation and dismisses it, which closes the screen. */
	static void submit(TaskAddActivity a) throws Exception {
		a.findViewById(R.id.ra_submit).performClick();
		// Both the text and isShowing are checked, so a dialog still left from an earlier prompt
		// cannot end the wait early.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "提交成功".equals(dialogText()) && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		TestSupport.idleUntil(LoginJobsTest.finishing(a));
	}

	/** A repair reported with two photos shows in the repair list with them, not among complaints. */
	@Test
	public void reportedRepairShowsInRepairListWithItsPhotos() throws Exception {
		login();
		// Mounted external storage and the MediaStore provider from ControlsJobsTest let the
		// camera flow run under Robolectric.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(ControlsJobsTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The stored location is latitude,longitude,address; the screen fills the address field
		// from it, and 30.51 later appears as the sent latitude.
		app.getSharedPreferences("baidu_location", 0).edit()
				.putString("location", "30.51,114.41,阳光花园1栋1单元").commit();
		Intent i = new Intent(app, TaskAddActivity.class).putExtra("type", "").putExtra("typename", "")
				.putExtra("servclass", "");
		final TaskAddActivity a = Robolectric.buildActivity(TaskAddActivity.class, i).setup().get();
		// Waits until locating has cleared and the service types have loaded.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !a.locating && a.itemList.size() > 0;
			}
		});
		assertEquals("阳光花园1栋1单元", ((EditText) a.findViewById(R.id.ra_address)).getText().toString());

		// The type comes from TaskTypeActivity; the service types follow it.
		a.findViewById(R.id.ra_task_type).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskTypeActivity.class.getName(), picker.getComponent().getClassName());
		// Result 1 with code BX from TaskTypeActivity sets the task type, and the service types
		// reload to three entries.
		shadowOf(a).receiveResult(picker, 1, new Intent().putExtra("code", "BX").putExtra("desc", "报修"));
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.itemList.size() == 3;
			}
		});
		a.findViewById(R.id.ra_serv_type).performClick();
		((ListView) a.findViewById(R.id.ra_serv_type_list)).performItemClick(null, 1, 1);
		assertEquals("门窗维修", text(a.getWindow().getDecorView(), R.id.ra_serv_type));
		assertEquals(View.GONE, a.findViewById(R.id.ra_operate_list).getVisibility());
		((EditText) a.findViewById(R.id.ra_content)).setText("卧室窗户玻璃裂了");
		// Slots 1 and 2 use request codes 11 and 12; once slot 2 holds a photo, its delete marker
		// becomes visible.
		takePhoto(a, R.id.imgs_1, 11);
		takePhoto(a, R.id.imgs_2, 12);
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_2_del).getVisibility());
		submit(a);
		assertEquals(1, shadowOf(a).getResultCode());

		// Store.find fetches the sent event by its content; joining five fields lets a single
		// assertion show every mismatch at once.
		JSONObject sent = Store.find(stub.store().table("task", "events"), "content", "卧室窗户玻璃裂了");
		assertEquals("BX|T02|H001|U001|30.51", sent.getString("type") + "|" + sent.getString("idtype") + "|"
				+ sent.getString("idhouse") + "|" + sent.getString("idusers") + "|" + sent.getString("latitude"));
		// The photo names sent must equal the image1Name and image2Name the screen generated.
		assertEquals(a.image1Name + "|" + a.image2Name, sent.getString("img1") + "|" + sent.getString("img2"));

		// Lists are newest first, so the new report is first in the BX list.
		TaskListActivity list = openList("BX");
		assertEquals(sent.getString("orderno"), orders(list).get(0));
		View row = list.adapter.getView(0, null, list.listView);
		assertEquals("门窗维修(" + sent.getString("orderno") + ")", text(row, R.id.ra_title_info));
		// With two photos, ra_img2 shows and ra_img3 stays hidden.
		assertEquals(View.VISIBLE, row.findViewById(R.id.ra_img2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ra_img3).getVisibility());
		// Tapping the second photo opens ImagePagerActivity at index 1 with both URLs.
		row.findViewById(R.id.ra_img2).performClick();
		Intent pager = shadowOf(list).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", 0));
		String[] urls = pager.getStringArrayExtra("image_urls");
		assertEquals(2, urls.length);
		// Fetching the second URL from the stub must return the same bytes as the local copy
		// (image dir, file name and .l suffix), showing that the upload arrived intact.
		File stored = new File(Environment.getExternalStorageDirectory() + a.getImageDir() + "/" + a.image2Name + ".l");
		InputStream in = new URL(urls[1]).openStream();
		assertArrayEquals(java.nio.file.Files.readAllBytes(stored.toPath()), in.readAllBytes());
		in.close();

		// The repair must not appear in the combined TS|JY list.
		assertTrue(!orders(openList("TS|JY")).contains(sent.getString("orderno")));
	}

	/** Each list shows the house's tasks of its type(s), newest first; other customers' never. */
	@Test
	public void historyListsShowTheirTypesNewestFirst() throws Exception {
		login();
		// The BX list holds a single task and hides ra_submit, while the TS|JY list below shows
		// ra_submit and passes its own type string to TaskAddActivity.
		TaskListActivity bx = openList("BX");
		assertEquals("我的报修", text(bx.getWindow().getDecorView(), R.id.ra_title_txt));
		assertEquals("阳光花园1栋1单元101(张三)", text(bx.getWindow().getDecorView(), R.id.activity_task_list_userinfo));
		assertEquals(Arrays.asList("BX0001"), orders(bx));
		View row = bx.adapter.getView(0, null, bx.listView);
		assertEquals("水电维修(BX0001)", text(row, R.id.ra_title_info));
		assertEquals("王师傅 2025-03-03 10:00", text(row, R.id.ra_workers));
		assertEquals(0xFF5E8BC0, ((TextView) row.findViewById(R.id.ra_state)).getCurrentTextColor());
		assertEquals(View.GONE, bx.findViewById(R.id.ra_submit).getVisibility());

		TaskListActivity ts = openList("TS|JY");
		// TS|JY merges both types and still sorts newest first, so JY0004 comes before TS0002.
		assertEquals(Arrays.asList("JY0004", "TS0002"), orders(ts));
		row = ts.adapter.getView(1, null, ts.listView);
		assertEquals(0xFF933030, ((TextView) row.findViewById(R.id.ra_state)).getCurrentTextColor());
		ts.findViewById(R.id.ra_submit).performClick();
		Intent add = shadowOf(ts).getNextStartedActivity();
		assertEquals(TaskAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("TS|JY", add.getStringExtra("type"));
	}

	/** A narrower date range reloads the list without the tasks outside it. */
	@Test
	public void narrowingTheDateRangeHidesOlderTasks() throws Exception {
		login();
		TaskListActivity a = openList("TS|JY");
		// The title host opens the two-date picker, seeded with the current endDate as its et
		// extra.
		a.findViewById(R.id.ra_title_host).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(XDateByYYYYMMDDToDouble.class.getName(), picker.getComponent().getClassName());
		assertEquals(a.endDate, picker.getStringExtra("et"));
		// taskData is nulled before each result so that loaded waits for the reload rather than
		// the earlier data.
		a.taskData = null;
		shadowOf(a).receiveResult(picker, 1, new Intent().putExtra("st", "2025-06-11").putExtra("et", "2025-07-01"));
		TestSupport.idleUntil(loaded(a));
		assertEquals("2025-06-11 至 2025-07-01", text(a.getWindow().getDecorView(), R.id.ra_title_sub_txt));
		// The first range keeps only JY0004; the second range contains no task, so the adapter is
		// empty and the no-data panel shows.
		assertEquals(Arrays.asList("JY0004"), orders(a));
		a.taskData = null;
		shadowOf(a).receiveResult(picker, 1, new Intent().putExtra("st", "2025-07-02").putExtra("et", "2025-12-31"));
		TestSupport.idleUntil(loaded(a));
		assertEquals(0, a.adapter.getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.service_nodata_host).getVisibility());
	}

	/** With two approved houses the user list switches the house and the list reloads for it. */
	@Test
	public void switchingHouseReloadsItsTasks() throws Exception {
		login();
		// An empty type lists every type for the current house, three tasks in all.
		TaskListActivity a = openList("");
		assertEquals(Arrays.asList("JY0004", "TS0002", "BX0001"), orders(a));
		a.findViewById(R.id.activity_task_list_userinfo).performClick();
		Intent users = shadowOf(a).getNextStartedActivity();
		assertEquals(UserListActivity.class.getName(), users.getComponent().getClassName());
		// UserListActivity is built from the intent the list started. Tapping row 0 sets its
		// result code, which is then passed back to the list as though that screen had closed. The
		// list reloads for the other house, which has only BX0006.
		UserListActivity u = Robolectric.buildActivity(UserListActivity.class, users).setup().get();
		((ListView) u.findViewById(R.id.ra_user_list)).performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(users, shadowOf(u).getResultCode(), null);
		TestSupport.idleUntil(loaded(a));
		assertEquals("阳光花园6栋1单元502(张三)", text(a.getWindow().getDecorView(), R.id.activity_task_list_userinfo));
		assertEquals(Arrays.asList("BX0006"), orders(a));
	}

	/** The type picker returns the tapped type's code and name. */
	@Test
	public void typePickerReturnsTheTappedType() {
		// Position 3 of the type list is JY; the picker returns result 1 with code and desc, then
		// finishes.
		TaskTypeActivity t = Robolectric.buildActivity(TaskTypeActivity.class).setup().get();
		((ListView) t.findViewById(R.id.activity_service_type_list)).performItemClick(null, 3, 3);
		assertEquals(1, shadowOf(t).getResultCode());
		assertEquals("JY", shadowOf(t).getResultIntent().getStringExtra("code"));
		assertEquals("建议", shadowOf(t).getResultIntent().getStringExtra("desc"));
		assertTrue(t.isFinishing());
	}

	/** Without a login the list sends nothing and asks to log in. */
	@Test
	public void listWithoutLoginAsksToLogIn() {
		Intent i = new Intent(app, TaskListActivity.class).putExtra("type", "SP");
		TaskListActivity a = Robolectric.buildActivity(TaskListActivity.class, i).setup().get();
		// With no login, a toast asks the user to log in and the no-data panel is shown.
		assertEquals("请先登录.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.service_nodata_host).getVisibility());
	}

	/** 投诉建议 and 随手拍 open from the home screen; each lists what its 新增 reported, and no other list does. */
	@Test
	public void complaintAndSnapshotListsOpenFromHome() throws Exception {
		login();
		// The complaint entry has two types, so TS is chosen; the snapshot entry passes null and
		// needs no type choice.
		TaskListActivity ts = reportFrom("投诉建议", "TS", "电梯经常停运");
		TaskListActivity sp = reportFrom("随手拍", null, "消防通道被占");
		String complaint = Store.find(stub.store().table("task", "events"), "content", "电梯经常停运").getString("orderno");
		String snapshot = Store.find(stub.store().table("task", "events"), "content", "消防通道被占").getString("orderno");
		assertEquals("我的投诉建议", text(ts.getWindow().getDecorView(), R.id.ra_title_txt));
		// The new complaint comes first, ahead of the stub's two existing tasks.
		assertEquals(Arrays.asList(complaint, "JY0004", "TS0002"), orders(ts));
		assertEquals("我的随手拍", text(sp.getWindow().getDecorView(), R.id.ra_title_txt));
		assertEquals(Arrays.asList(snapshot), orders(sp));
		// Neither report reaches the BX list.
		assertEquals(Arrays.asList("BX0001"), orders(openList("BX")));
	}

	/** The home entry's list, after one task is reported through its 新增 (typed as code, when it has two). */
	TaskListActivity reportFrom(String entry, String code, String content) throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		int pos = 0;
		// Finds the entry's index by its name in column 0 of MainActivity.ENTRIES; that index is
		// also its list position on the home screen.
		while (!MainActivity.ENTRIES[pos][0].equals(entry)) {
			pos++;
		}
		((ListView) m.findViewById(R.id.ra_main_list)).performItemClick(null, pos, pos);
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, TestSupport.next(m, TaskListActivity.class))
				.setup().get();
		TestSupport.idleUntil(loaded(list));
		list.findViewById(R.id.ra_submit).performClick();
		Intent add = TestSupport.next(list, TaskAddActivity.class);
		final TaskAddActivity a = Robolectric.buildActivity(TaskAddActivity.class, add).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !a.locating && a.itemList.size() > 0;
			}
		});
		// Choosing a type through the picker's result narrows the service types to two entries.
		if (code != null) {
			a.findViewById(R.id.ra_task_type).performClick();
			shadowOf(a).receiveResult(TestSupport.next(a, TaskTypeActivity.class), 1, new Intent().putExtra("code", code));
			TestSupport.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return a.itemList.size() == 2;
				}
			});
		}
		((ListView) a.findViewById(R.id.ra_serv_type_list)).performItemClick(null, 0, 0);
		((EditText) a.findViewById(R.id.ra_content)).setText(content);
		((EditText) a.findViewById(R.id.ra_address)).setText("阳光花园1栋");
		submit(a);
		// Nulls taskData and then passes TaskAddActivity's result to the list, so the list reloads
		// and loaded waits for that reload.
		list.taskData = null;
		shadowOf(list).receiveResult(add, shadowOf(a).getResultCode(), null);
		TestSupport.idleUntil(loaded(list));
		return list;
	}

	/** A report needs one type (not "TS|JY"), a service type, content and an address, asked in that order. */
	@Test
	public void reportAsksForTypeServiceTypeContentAndAddress() throws Exception {
		login();
		Intent i = new Intent(app, TaskAddActivity.class).putExtra("type", "TS|JY").putExtra("typename", "投诉建议")
				.putExtra("servclass", "");
		// With TS|JY the add screen starts without a single type, and three service types load.
		final TaskAddActivity a = Robolectric.buildActivity(TaskAddActivity.class, i).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.itemList.size() == 3;
			}
		});
		String[] expected = { "请选择类型", "请选择服务类型", "请填写内容", "请填写地址" };
		// Each click hits the next missing field: the dialog names it, and the loop fills it
		// before clicking again. The address is never filled, so the fourth prompt ends the loop
		// and nothing is sent.
		for (int k = 0; k < expected.length; k++) {
			a.findViewById(R.id.ra_submit).performClick();
			assertEquals(expected[k], dialogText());
			if (k == 0) {
				// onActivityResult is called directly with request code 4 and result 1 to deliver
				// a type choice, after which the service types narrow to two.
				a.onActivityResult(4, 1, new Intent().putExtra("code", "TS").putExtra("desc", "投诉"));
				TestSupport.idleUntil(new Callable<Boolean>() {
					public Boolean call() {
						return a.itemList.size() == 2;
					}
				});
			} else if (k == 1) {
				a.findViewById(R.id.ra_serv_type).performClick();
				((ListView) a.findViewById(R.id.ra_serv_type_list)).performItemClick(null, 0, 0);
			} else if (k == 2) {
				((EditText) a.findViewById(R.id.ra_content)).setText("保洁不及时");
			}
		}
		// No event with this content exists in the store, so none of the refused submits reached
		// the service.
		assertEquals(0, Store.select(stub.store().table("task", "events"), "content", "保洁不及时").size());
	}

	/** A filled photo slot offers re-pick (same slot code) and delete, which empties it. */
	@Test
	public void filledPhotoSlotCanBeRepickedOrDeleted() throws Exception {
		login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(ControlsJobsTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
		Intent i = new Intent(app, TaskAddActivity.class).putExtra("type", "SP").putExtra("typename", "随手拍")
				.putExtra("servclass", "");
		TaskAddActivity a = Robolectric.buildActivity(TaskAddActivity.class, i).setup().get();
		// Once slot 2 holds a photo, clicking it again opens the panel instead of the chooser.
		// Re-pick restarts the chooser with the same code 12, while delete empties image2Name and
		// hides both the marker and the panel.
		takePhoto(a, R.id.imgs_2, 12);
		a.findViewById(R.id.imgs_2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ra_img_panel).getVisibility());
		a.findViewById(R.id.ra_img_repick).performClick();
		assertEquals(12, shadowOf(a).getNextStartedActivity().getIntExtra("requestCode", 0));
		a.findViewById(R.id.imgs_2).performClick();
		a.findViewById(R.id.ra_img_delete).performClick();
		assertEquals("", a.image2Name);
		assertEquals(View.GONE, a.findViewById(R.id.img_2_del).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ra_img_panel).getVisibility());
	}
}
