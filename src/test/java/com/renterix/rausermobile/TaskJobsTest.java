package com.renterix.rausermobile;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XDateByYYYYMMDDToDouble;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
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
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
		}
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	void login() throws Exception {
		TestSupport.login(app, stub, "13800000001", "123456");
	}

	static Callable<Boolean> loaded(final TaskListActivity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.taskData != null;
			}
		};
	}

	TaskListActivity openList(String type) throws Exception {
		Intent i = new Intent(app, TaskListActivity.class).putExtra("type", type).putExtra("typename", "")
				.putExtra("servclass", "");
		TaskListActivity a = Robolectric.buildActivity(TaskListActivity.class, i).setup().get();
		TestSupport.idleUntil(loaded(a));
		return a;
	}

	/** The order numbers the list shows, top down. */
	static List<String> orders(TaskListActivity a) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.adapter.getCount(); i++) {
			out.add(((JSONObject) a.adapter.getItem(i)).getString("orderno"));
		}
		return out;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String dialogText() {
		return LoginJobsTest.dialogText();
	}

	/** Feeds a photo to the add screen's slot (11/12) through the type chooser and the camera. */
	static void takePhoto(TaskAddActivity a, int slotView, int code) throws Exception {
		a.findViewById(slotView).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(AcceptActivitySelectImgType.class.getName(), chooser.getComponent().getClassName());
		assertEquals(code, chooser.getIntExtra("requestCode", 0));
		shadowOf(a).receiveResult(chooser, 2, new Intent().putExtra("requestCode", code));
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File out = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		FileOutputStream fo = new FileOutputStream(out);
		bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fo);
		fo.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** J5 + J1 + J4: a repair reported with two photos shows in the repair list with them, not among complaints. */
	@Test
	public void reportedRepairShowsInRepairListWithItsPhotos() throws Exception {
		login();
		app.getSharedPreferences("baidu_location", 0).edit()
				.putString("location", "30.51,114.41,阳光花园1栋1单元").commit();
		Intent i = new Intent(app, TaskAddActivity.class).putExtra("type", "").putExtra("typename", "")
				.putExtra("servclass", "");
		final TaskAddActivity a = Robolectric.buildActivity(TaskAddActivity.class, i).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !a.locating && a.itemList.size() > 0;
			}
		});
		assertEquals("阳光花园1栋1单元", ((EditText) a.findViewById(R.id.ra_address)).getText().toString());

		// J6 in place: the type comes from TaskTypeActivity; the service types follow it.
		a.findViewById(R.id.ra_task_type).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskTypeActivity.class.getName(), picker.getComponent().getClassName());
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
		takePhoto(a, R.id.imgs_1, 11);
		takePhoto(a, R.id.imgs_2, 12);
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_2_del).getVisibility());
		a.findViewById(R.id.ra_submit).performClick();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "提交成功".equals(dialogText());
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		JSONObject sent = Store.find(stub.store().table("task", "events"), "content", "卧室窗户玻璃裂了");
		assertEquals("BX|T02|H001|U001|30.51", sent.getString("type") + "|" + sent.getString("idtype") + "|"
				+ sent.getString("idhouse") + "|" + sent.getString("idusers") + "|" + sent.getString("latitude"));
		assertEquals(a.image1Name + "|" + a.image2Name, sent.getString("img1") + "|" + sent.getString("img2"));

		TaskListActivity list = openList("BX");
		assertEquals(sent.getString("orderno"), orders(list).get(0));
		View row = list.adapter.getView(0, null, list.listView);
		assertEquals("门窗维修(" + sent.getString("orderno") + ")", text(row, R.id.ra_title_info));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ra_img2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ra_img3).getVisibility());
		row.findViewById(R.id.ra_img2).performClick();
		Intent pager = shadowOf(list).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", 0));
		String[] urls = pager.getStringArrayExtra("image_urls");
		assertEquals(2, urls.length);
		File stored = new File(Environment.getExternalStorageDirectory() + a.getImageDir() + "/" + a.image2Name + ".l");
		InputStream in = new URL(urls[1]).openStream();
		assertArrayEquals(java.nio.file.Files.readAllBytes(stored.toPath()), in.readAllBytes());
		in.close();

		assertTrue(!orders(openList("TS|JY")).contains(sent.getString("orderno")));
	}
}
