/*
 * Drives the profile screens under Robolectric against a ServiceStub started for each test:
 * password change, property lists and applications, area picking, feedback, user info, the Me
 * screen, head-image upload and cache clearing. Tests log in through TestSupport where they need
 * to, build activities and click their views. They feed child-screen results back with
 * receiveResult and poll with TestSupport.idleUntil until background work has landed. Assertions
 * read both the activities' own fields and the stub's store, so a passing test shows the app sent
 * the change and the stub kept it. The small Callable helpers are the poll conditions shared by
 * those waits.
 */
package com.renterix.rausermobile;

import static com.renterix.rausermobile.LoginJobsTest.dialogText;
import static com.renterix.rausermobile.LoginJobsTest.finishing;
import static com.renterix.rausermobile.LoginJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.api.UserDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * A new instance is started in every setUp and stopped in tearDown, so each test talks to its
	 * own stub.
	 */
	ServiceStub stub;
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The same call runs again in tearDown, so the session is set the same way at both ends of
		// every test.
		LoginSession.saveCurrentUser(app);
		// Storage reads as mounted so that code checking the storage state can write and delete
		// under the external directory, as the cache-clearing and camera tests do.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		stub = TestSupport.startStub(app);
	}

	@After
	public void tearDown() {
		stub.stop();
		LoginSession.saveCurrentUser(app);
	}

	/**
	 * Poll condition for idleUntil. It is true once the latest dialog text equals message exactly,
	 * and a null dialog text simply reads as false because message.equals(null) is false.
	 */
	static Callable<Boolean> dialogIs(final String message) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return message.equals(dialogText());
			}
		};
	}

	/**
	 * Reads list.size() afresh on every poll, so it sees rows that an asynchronous reload adds to
	 * the activity's own list. Using >= rather than == keeps the wait from missing a count that
	 * overshoots.
	 */
	static Callable<Boolean> sizeAtLeast(final List list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.size() >= n;
			}
		};
	}

	/**
	 * Reads one field of row i, where every list item is a Map. A row that is not a Map fails with
	 * ClassCastException.
	 */
	static Object row(List items, int i, String key) {
		return ((Map) items.get(i)).get(key);
	}

	/** Dismisses the shown dialog and waits until the screen has closed. */
	static void dismissUntilFinished(Activity a) throws Exception {
		// The dialog is dismissed before the wait for finishing. Result code 1 is also the value
		// the callers then hand to the parent screen through receiveResult.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		TestSupport.idleUntil(finishing(a));
		assertEquals(1, shadowOf(a).getResultCode());
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		text(a, R.id.ra_oldpwd, "123456");
		// The new password has surrounding spaces while the confirmation does not. Submit still
		// succeeds and the later login with abcdef works, so the test expects the entry to be
		// trimmed before it is compared.
		text(a, R.id.ra_pwd, " abcdef ");
		text(a, R.id.ra_c_pwd, "abcdef");
		a.findViewById(R.id.ra_submit).performClick();
		TestSupport.idleUntil(dialogIs("密码修改成功."));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		TestSupport.idleUntil(finishing(a));
		TestSupport.login(app, stub, "13800000001", "abcdef");
		// The old password must now be refused. The test relies on TestSupport.login signalling
		// refusal with an AssertionError, which the empty catch swallows. If login succeeds, the
		// IllegalStateException is not an AssertionError, so it escapes and fails the test.
		try {
			TestSupport.login(app, stub, "13800000001", "123456");
			throw new IllegalStateException("old password still logs in");
		} catch (AssertionError expected) {
		}
	}

	@Test
	public void passwordRules() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		text(a, R.id.ra_oldpwd, "123456");
		// The padded value trims to five characters, so the length rule fires even though the
		// confirmation matches. The dialog is read straight away because the check is local.
		text(a, R.id.ra_pwd, " abc12 ");
		text(a, R.id.ra_c_pwd, "abc12");
		a.findViewById(R.id.ra_submit).performClick();
		assertEquals("密码不能为空,且不能小于6位.", dialogText());
		text(a, R.id.ra_pwd, "abcdef");
		text(a, R.id.ra_c_pwd, "abcdeg");
		a.findViewById(R.id.ra_submit).performClick();
		assertEquals("密码 与 确认密码必须一样.", dialogText());
		// Now only the old password is wrong and both new fields agree, so the local checks pass.
		// The refusal has to come back from the server, hence the wait, and the screen must stay
		// open afterwards.
		text(a, R.id.ra_oldpwd, "wrong1");
		text(a, R.id.ra_c_pwd, "abcdef");
		a.findViewById(R.id.ra_submit).performClick();
		TestSupport.idleUntil(dialogIs("原密码错误"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void myPropertiesShowAuditStateAndRefreshFromServer() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		PropertyInforActivity a = Robolectric.buildActivity(PropertyInforActivity.class).setup().get();
		// The rows come from the logged-in session without any wait. Row 1 shows an empty audit
		// text and row 2 the pending text.
		assertEquals(3, a.items.size());
		assertEquals("阳光花园1栋1单元101", row(a.items, 1, "property"));
		assertEquals("", row(a.items, 1, "astate"));
		assertEquals("张三(业主)", row(a.items, 1, "relation"));
		assertEquals("等待审核", row(a.items, 2, "astate"));

		// Apply for a property in 翠湖小区; after the confirmation the list is fetched again.
		a.findViewById(R.id.ra_addproperty).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(AddPropertyActivity.class.getName(), add.getComponent().getClassName());
		AddPropertyActivity b = Robolectric.buildActivity(AddPropertyActivity.class, add).setup().get();
		// Submitting before a project is picked gives the choose-project dialog at once.
		b.findViewById(R.id.ra_submit).performClick();
		assertEquals("请选择项目", dialogText());
		b.findViewById(R.id.ra_connkey).performClick();
		Intent picker = shadowOf(b).getNextStartedActivity();
		assertEquals(DBsActivity.class.getName(), picker.getComponent().getClassName());
		// The picker's result is faked on the captured intent, with the iddb and desc extras that
		// the form reads as the chosen project.
		shadowOf(b).receiveResult(picker, 1, new Intent().putExtra("iddb", "P002").putExtra("desc", "翠湖小区"));
		b.findViewById(R.id.ra_submit).performClick();
		TestSupport.idleUntil(dialogIs("新增资产成功."));
		dismissUntilFinished(b);
		// Handing result 1 back to the list screen is what starts the refetch. The new application
		// then arrives asynchronously at index 3 in the pending state.
		shadowOf(a).receiveResult(add, 1, null);
		TestSupport.idleUntil(sizeAtLeast(a.items, 4));
		assertEquals("翠湖小区", row(a.items, 3, "property"));
		assertEquals("等待审核", row(a.items, 3, "astate"));
	}

	@Test
	public void auditStateTexts() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		JSONArray users = new JSONArray();
		// Four users with states 11, --, 00 and 99 replace the session's user list before the
		// screen opens, so rows 0 to 3 follow the states in order.
		String[] states = { "11", "--", "00", "99" };
		for (int i = 0; i < states.length; i++) {
			users.put(new JSONObject().put("astate", states[i]).put("idhouse", "H" + i).put("idusers", "U" + i)
					.put("username", "王五").put("idcustomer", "C001").put("connkey", "P001").put("address", "房" + i)
					.put("telcode1", "").put("telcode2", "").put("community", "").put("buildsize", 1).put("relation", "业主"));
		}
		assertTrue(LoginSession.replaceUsers(app, users));
		PropertyInforActivity a = Robolectric.buildActivity(PropertyInforActivity.class).setup().get();
		// Expected mapping: 11 gives an empty text, -- the pending text and 00 the rejected text.
		// Any other code, such as 99, is shown as it stands.
		assertEquals("", row(a.items, 0, "astate"));
		assertEquals("等待审核", row(a.items, 1, "astate"));
		assertEquals("审核未通过", row(a.items, 2, "astate"));
		assertEquals("99", row(a.items, 3, "astate"));
	}

	@Test
	public void areaPickerReturnsTheTappedArea() throws Exception {
		final AreasActivity a = Robolectric.buildActivity(AreasActivity.class,
				new Intent(app, AreasActivity.class).putExtra("connkey", "P001")).setup().get();
		TestSupport.idleUntil(sizeAtLeast(a.areas, 2));
		// Position 2 is the row the test expects to hold A002. Tapping it sets result 1 and the
		// area's id and name at once, with no wait.
		a.listView.performItemClick(null, 2, 0);
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("A002", shadowOf(a).getResultIntent().getStringExtra("idarea"));
		assertEquals("阳光花园二期", shadowOf(a).getResultIntent().getStringExtra("areaname"));
		// Parsing an empty AreaItem array must leave the ListView's count in step with its
		// adapter, so an emptied result reaches the view.
		a.parseAreas("{\"AreaItem\":[]}");
		assertEquals(a.listView.getAdapter().getCount(), a.listView.getCount());
	}

	@Test
	public void propertyApplicationFormIsSavedPending() throws Exception {
		TestSupport.login(app, stub, "13800000002", "123456");
		EditPropertyActivity a = Robolectric.buildActivity(EditPropertyActivity.class).setup().get();
		// The area picker is refused until a project has been chosen.
		a.findViewById(R.id.ra_area).performClick();
		assertEquals("请先选择项目", dialogText());
		a.findViewById(R.id.ra_connkey).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1,
				new Intent().putExtra("iddb", "P001").putExtra("desc", "阳光花园"));
		a.findViewById(R.id.ra_area).performClick();
		Intent areas = shadowOf(a).getNextStartedActivity();
		// The area picker must be given the chosen project's connkey, which here is P001 from the
		// previous result.
		assertEquals("P001", areas.getStringExtra("connkey"));
		shadowOf(a).receiveResult(areas, 1, new Intent().putExtra("idarea", "A001").putExtra("areaname", "阳光花园一期"));
		a.findViewById(R.id.ra_relation).performClick();
		// The relation chooser is a list that the field shows; picking ra_relation_3 fills the
		// field and hides the list again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ra_relation_list).getVisibility());
		a.findViewById(R.id.ra_relation_3).performClick();
		assertEquals("租户", a.relationView.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ra_relation_list).getVisibility());
		text(a, R.id.ra_address, "阳光花园2栋501");
		text(a, R.id.ra_username, "李四");
		a.findViewById(R.id.ra_submit).performClick();
		TestSupport.idleUntil(dialogIs("资产申请已提交, 等待审核."));
		dismissUntilFinished(a);
		// The newest entry is last in the store's list for C002. Its astate -- is the code
		// auditStateTexts shows as pending.
		JSONArray users = stub.store().userEntries("C002");
		JSONObject added = users.getJSONObject(users.length() - 1);
		assertEquals("阳光花园2栋501", added.getString("address"));
		assertEquals("租户", added.getString("relation"));
		assertEquals("阳光花园一期", added.getString("community"));
		assertEquals("--", added.getString("astate"));
	}

	@Test
	public void feedbackListShowsRepliesAndNewFeedbackComesFirst() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		SuggestListActivity a = Robolectric.buildActivity(SuggestListActivity.class).setup().get();
		// Two existing suggestions load asynchronously. Index 0 holds the newer one, and the
		// adapter's view at position 1 carries the replied label and the reply text.
		TestSupport.idleUntil(sizeAtLeast(a.items, 2));
		assertEquals(2, a.items.size());
		assertEquals("希望在3栋旁增加快递柜。", row(a.items, 0, "webvoice"));
		View first = a.adapter.getView(1, null, a.listView);
		assertEquals("已回复", ((TextView) first.findViewById(R.id.ra_echoed)).getText().toString());
		assertEquals("已安排电工维修，感谢您的反馈。", ((TextView) first.findViewById(R.id.ra_echo)).getText().toString());

		// Submit new feedback; the screen confirms, closes and the list shows it on top.
		a.findViewById(R.id.ra_submit).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		FeedBackActivity b = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
		// Empty feedback is refused locally before anything is sent.
		b.findViewById(R.id.ra_submit).performClick();
		assertEquals("请填写业主建议", dialogText());
		text(b, R.id.ra_webvoice, "垃圾桶需要每天清理。");
		b.findViewById(R.id.ra_submit).performClick();
		TestSupport.idleUntil(dialogIs("提交成功."));
		dismissUntilFinished(b);
		// Result 1 makes the list reload. The new feedback then sits at index 0 with echoed 0, so
		// the newest entry comes first.
		shadowOf(a).receiveResult(open, 1, null);
		TestSupport.idleUntil(sizeAtLeast(a.items, 3));
		assertEquals("垃圾桶需要每天清理。", row(a.items, 0, "webvoice"));
		assertEquals(0, row(a.items, 0, "echoed"));
		a.parseSuggestions("{\"Item\":[]}");
		assertEquals(a.listView.getAdapter().getCount(), a.listView.getCount());
	}

	@Test
	public void userInfoIsSavedAndKeptInTheSession() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		EditUserInforActivity a = Robolectric.buildActivity(EditUserInforActivity.class).setup().get();
		// The phone field starts with the logged-in number.
		assertEquals("13800000001", a.telcodeEdit.getText().toString());
		// A seven-digit number is refused locally, while the eleven-digit one goes to the server.
		text(a, R.id.ra_telcode, "1391234");
		a.findViewById(R.id.ra_submit).performClick();
		assertEquals("请输入有效手机号", dialogText());
		text(a, R.id.ra_telcode, "13912345678");
		a.findViewById(R.id.ra_submit).performClick();
		// No dialog appears here: the screen finishes on its own with result 1. The session and
		// the stub store must then both hold the new number.
		TestSupport.idleUntil(finishing(a));
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("13912345678", LoginSession.getCustomer(app).telcode);
		assertEquals("13912345678", stub.store().customer("C001").getString("telcode"));
	}
	@Test
	public void meShowsTheUserNameOrAsksToLogIn() throws Exception {
		MeActivity a = Robolectric.buildActivity(MeActivity.class).setup().get();
		// With nobody logged in, Me shows the logged-out text, and the property entry opens
		// LoginActivity instead of the property list.
		assertEquals("未登录", a.nameText.getText().toString());
		a.findViewById(R.id.ra_propertyinfor).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Login happens outside the screen. Result 1 from the login intent is what makes Me read
		// the session again and show the phone number as the name.
		TestSupport.login(app, stub, "13800000001", "123456");
		shadowOf(a).receiveResult(login, 1, null);
		assertEquals("13800000001", a.nameText.getText().toString());
	}

	@Test
	public void meMenuOpensPropertiesFeedbackAndSettings() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		MeActivity a = Robolectric.buildActivity(MeActivity.class).setup().get();
		a.findViewById(R.id.ra_propertyinfor).performClick();
		assertEquals(PropertyInforActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.ra_feedback).performClick();
		assertEquals(SuggestListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.ra_set).performClick();
		// Settings is the one entry started for a result, and its request code of 100002 is
		// asserted exactly.
		ShadowActivity.IntentForResult set = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ModifyPwdActivity.class.getName(), set.intent.getComponent().getClassName());
		assertEquals(100002, set.requestCode);
	}

	@Test
	public void newHeadImageIsUploadedAndServedAgain() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
		MeActivity a = Robolectric.buildActivity(MeActivity.class).setup().get();
		// first by camera, then from the album; reopened, Me shows the album picture
		Robolectric.setupContentProvider(ControlsJobsTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The head image opens the tools panel. tools_type_1 starts the camera with an
		// EXTRA_OUTPUT file URI chosen by the app, which the test fills with a 20-pixel JPEG
		// before reporting RESULT_OK.
		a.headImage.performClick();
		a.findViewById(R.id.tools_type_1).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 20);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		cropAndUpload(a, 20);
		reopenedMeShows(20);

		a.headImage.performClick();
		assertEquals(View.VISIBLE, a.toolsTopLayout.getVisibility());
		a.findViewById(R.id.tools_type_2).performClick();
		assertEquals(View.GONE, a.toolsTopLayout.getVisibility());
		Intent album = shadowOf(a).getNextStartedActivity();
		File photo = new File(app.getCacheDir(), "photo.jpg");
		writeJpeg(photo, 30);
		Robolectric.setupContentProvider(AlbumStandIn.class, "album");
		AlbumStandIn.path = photo.getPath();
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/images/1")));
		File cropped = cropAndUpload(a, 30);
		// Downloads the stored image from the stub through headImgUrl and compares its bytes with
		// the cropped file, showing the upload sent the crop output unchanged. Arrays.toString
		// only makes a mismatch readable.
		URL url = new URL(ServiceUrls.headImgUrl(app, "C001", a.imgName));
		assertEquals(Arrays.toString(Files.readAllBytes(cropped.toPath())),
				Arrays.toString(url.openStream().readAllBytes()));
		assertEquals(a.imgName, LoginSession.getCustomer(app).imgName);
		reopenedMeShows(30);
	}

	/**
	 * Expects the next started intent to be the crop action and writes a size-pixel JPEG to its
	 * EXTRA_OUTPUT file, then reports RESULT_OK. It waits until the session's imgName equals the
	 * activity's, which marks the upload as stored, and returns the cropped file for the byte
	 * comparison.
	 */
	File cropAndUpload(final MeActivity a, int size) throws Exception {
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeJpeg(cropped, size);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.imgName.equals(LoginSession.getCustomer(app).imgName);
			}
		});
		return cropped;
	}

	/** Reopened from the home screen, Me loads the stored image from the service again. */
	void reopenedMeShows(final int width) throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		final MeActivity b = Robolectric.buildActivity(MeActivity.class).setup().get();
		// Waits for the fresh Me screen's head image to become a BitmapDrawable of the given
		// width. The width is what tells the 20-pixel camera image from the 30-pixel album image.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = b.headImage.getDrawable();
				return d instanceof BitmapDrawable
						&& ((BitmapDrawable) d).getBitmap().getWidth() == width;
			}
		});
	}

	@Test
	public void clearCacheEmptiesLocalTablesAndSavedImages() throws Exception {
		// A row is written straight into the account table and a file into the external head-image
		// folder; these are the two things clearing must remove.
		SQLiteDatabase db = new UserDatabaseHelper(app).getWritableDatabase();
		db.execSQL("insert into account(connkey,idhouse,idusers,objcode) values('P001','H001','U001','01')");
		db.close();
		File saved = new File(Environment.getExternalStorageDirectory(), "renterix/user/head/x.jpg.o");
		writeJpeg(saved, 20);
		MeActivity a = Robolectric.buildActivity(MeActivity.class).setup().get();
		// The confirmation is a toast rather than a dialog, and the clearing is checked
		// synchronously right after the click.
		a.findViewById(R.id.ra_clear).performClick();
		assertEquals("缓存已清除.", ShadowToast.getTextOfLatestToast());
		db = new UserDatabaseHelper(app).getReadableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "account"));
		db.close();
		// The head folder itself must be gone, not only the file inside it.
		assertFalse(saved.getParentFile().exists());
	}

	/** The system album: answers the picked image's file path. */
	public static class AlbumStandIn extends ContentProvider {
		/**
		 * Static, so the test can set it after the provider is registered and before the album
		 * result is delivered.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns one row holding path, whatever the URI or selection. MatrixCursor.addRow throws
		 * IllegalArgumentException unless the projection has exactly one column.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Compresses a blank size-by-size bitmap as a JPEG at quality 90. Parent folders are created
	 * first because targets such as the external head folder may not exist yet. The size is how
	 * later checks recognise which image is on screen.
	 */
	static void writeJpeg(File f, int size) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
