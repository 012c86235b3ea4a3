/*
 * Drives the pickers, image viewers, photo-taking bases, pull-to-refresh lists and zoom view under
 * Robolectric and checks what each hands back. Pickers are launched through setup with the extras
 * their callers send, moved by setting wheel items, and read back from the result they finish
 * with. Photo tests register a content provider under the media-store authority and write small
 * PNG files wherever a capture intent's output URI points. Results are then fed back with
 * receiveResult, so each screen carries on as it would after a real camera or gallery. Lists and
 * the zoom view get synthetic touch events and are checked through their callbacks or the drawing
 * calls they record.
 */
package com.renterix.rausermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.renterix.controls.OnGroupScrollListener;
import com.renterix.controls.XDateByYYYYMM;
import com.renterix.controls.XDateByYYYYMMDD;
import com.renterix.controls.XDateByYYYYMMDDHHMM;
import com.renterix.controls.XDateByYYYYMMDDToDouble;
import com.renterix.controls.XDateByYYYYMMToDouble;
import com.renterix.controls.XExpandableListView;
import com.renterix.controls.XListView;
import com.renterix.controls.XListViewHeader;
import com.renterix.controls.XListViewListener;
import com.renterix.controls.ZoomImageView;
import com.renterix.controls.wheel.widget.WheelView;
import com.renterix.data.LookImageParam;
import com.renterix.data.LookImageParamItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import uk.co.senab.photoview.PhotoView;

/** Pickers, image viewers and photo taking: opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class ControlsJobsTest {

	/**
	 * Points the given intent at c and runs create, start, resume and visible, so the activity
	 * reads its extras exactly as on a real launch. setClass changes the caller's intent in place.
	 * takePhoto relies on this, because it hands the same changed intent back to receiveResult.
	 */
	static <T extends Activity> T open(Class<T> c, Intent extras) {
		return Robolectric.buildActivity(c, extras.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	static WheelView wheel(Activity a, int id) {
		return (WheelView) a.findViewById(id);
	}

	/**
	 * The pickers answer with result code 1, not RESULT_OK (which is -1), so any other code fails
	 * here. Checking isFinishing first makes sure the submit click actually closed the screen.
	 */
	static Intent result(Activity a) {
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	/**
	 * Writes a blank 40x30 PNG at a path relative to external storage and creates any missing
	 * folders. Screens that expect an image at that path then find a file they can decode.
	 */
	static File png(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	@Test
	public void dayPickerReturnsTheChosenDay() {
		// As StorageOrderCreateActivity opens it (req 12, "date" yyyy-M-d).
		XDateByYYYYMMDD a = open(XDateByYYYYMMDD.class, new Intent().putExtra("date", "2025-3-5"));
		// The year wheel starts at 1000, so 2025 sits at item 1025. The month and day wheels count
		// from 0, so the unpadded "3-5" gives items 2 and 4.
		assertEquals(2025 - 1000, wheel(a, R.id.activity_date_select_yyyymmdd_year).getCurrentItem());
		assertEquals(2, wheel(a, R.id.activity_date_select_yyyymmdd_month).getCurrentItem());
		assertEquals(4, wheel(a, R.id.activity_date_select_yyyymmdd_day).getCurrentItem());
		// Day item 19 is the 20th. The result carries 1-based values: month 3, day 20.
		wheel(a, R.id.activity_date_select_yyyymmdd_day).setCurrentItem(19);
		a.findViewById(R.id.activity_date_select_yyyymmdd_submit).performClick();
		Intent r = result(a);
		assertEquals(2025, r.getIntExtra("year", 0));
		assertEquals(3, r.getIntExtra("month", 0));
		assertEquals(20, r.getIntExtra("day", 0));
	}

	@Test
	public void dateTimePickerReturnsDateAndTime() {
		// As ActivityWaterBookDetail opens it (req 1000, "date" yyyy-MM-dd HH:mm).
		XDateByYYYYMMDDHHMM a = open(XDateByYYYYMMDDHHMM.class, new Intent().putExtra("date", "2024/01/31 08:30"));
		// The date is written with slashes, so the parser also accepts that separator. The 31st
		// sits at item 30.
		assertEquals(30, wheel(a, R.id.activity_date_select_yyyymmddhhmm_day).getCurrentItem());
		// Moving to February (item 1) of the leap year 2024 clamps the selected day from the 31st
		// to the 29th, which is why the result day is 29.
		wheel(a, R.id.activity_date_select_yyyymmddhhmm_month).setCurrentItem(1);
		wheel(a, R.id.activity_date_select_yyyymmddhhmm_hour).setCurrentItem(17);
		a.findViewById(R.id.activity_date_select_yyyymmddhhmm_submit).performClick();
		Intent r = result(a);
		assertEquals(2024, r.getIntExtra("year", 0));
		assertEquals(2, r.getIntExtra("month", 0));
		assertEquals(29, r.getIntExtra("day", 0));
		// The hour and minute default to -1, so a missing extra cannot pass as hour 0. The hour
		// wheel's item 17 is 17 o'clock, and the minute stays 30 from the input.
		assertEquals(17, r.getIntExtra("hour", -1));
		assertEquals(30, r.getIntExtra("minute", -1));
	}

	@Test
	public void dayRangePickerRefusesAnEndBeforeTheStart() {
		// As TaskListActivity opens it (req 1, "st"/"et" yyyy-MM-dd).
		XDateByYYYYMMDDToDouble a = open(XDateByYYYYMMDDToDouble.class,
				new Intent().putExtra("st", "2025-05-10").putExtra("et", "2025-06-01"));
		// Sets the end to 2025-05-09 (month item 4 is May, day item 8 is the 9th), one day before
		// the start 2025-05-10.
		wheel(a, R.id.activity_date_select_yyyymmdd_month2).setCurrentItem(4);
		wheel(a, R.id.activity_date_select_yyyymmdd_day2).setCurrentItem(8);
		a.findViewById(R.id.activity_date_select_yyyymmdd_submit).performClick();
		assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		// A refused range shows a toast and keeps the screen open.
		assertFalse(a.isFinishing());
		// The 10th makes the end equal to the start. That range is accepted, so equal ends are
		// allowed.
		wheel(a, R.id.activity_date_select_yyyymmdd_day2).setCurrentItem(9);
		a.findViewById(R.id.activity_date_select_yyyymmdd_submit).performClick();
		Intent r = result(a);
		// Both ends come back zero-padded as yyyy-MM-dd.
		assertEquals("2025-05-10", r.getStringExtra("st"));
		assertEquals("2025-05-10", r.getStringExtra("et"));
	}

	@Test
	public void monthRangePickerTakesEachEndFromTheMonthPicker() {
		// Each end opens the one-month picker, whose answer comes back into the range.
		XDateByYYYYMMToDouble a = open(XDateByYYYYMMToDouble.class,
				new Intent().putExtra("st", "202401").putExtra("et", "202403"));
		TextView end = (TextView) a.findViewById(R.id.activity_date_select_yyyymm_double_e);
		// The end label is built from the yyyyMM extra "202403" as the year, the 年 mark, the
		// two-digit month and the 月 mark.
		assertEquals("2024年03月", end.getText().toString());
		end.performClick();
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(XDateByYYYYMM.class.getName(), ask.getComponent().getClassName());
		XDateByYYYYMM month = open(XDateByYYYYMM.class, ask);
		// The month picker opens on March (item 2), so the end's current month travels in the
		// intent it receives.
		assertEquals(2, wheel(month, R.id.activity_date_select_yyyymm_month).getCurrentItem());
		// Item 10 is November, which the picker returns as month 11.
		wheel(month, R.id.activity_date_select_yyyymm_month).setCurrentItem(10);
		month.findViewById(R.id.activity_date_select_yyyymm_submit).performClick();
		Intent picked = result(month);
		assertEquals(11, picked.getIntExtra("month", 0));
		// The range screen takes the month picker's result, with code 1, and rewrites only the end
		// label. The start keeps its original "202401".
		shadowOf(a).receiveResult(ask, 1, picked);
		assertEquals("2024年11月", end.getText().toString());
		a.findViewById(R.id.activity_date_select_yyyymm_double_submit).performClick();
		Intent r = result(a);
		assertEquals("202401", r.getStringExtra("st"));
		assertEquals("202411", r.getStringExtra("et"));
	}

	@Test
	public void imagePagerCountsAndMoves() throws Exception {
		// As MarketAddActivity opens it with local file:// images.
		TestSupport.initImageLoader();
		String[] urls = new String[3];
		for (int i = 0; i < 3; i++) {
			urls[i] = Uri.fromFile(png("pager/p" + i + ".png")).toString();
		}
		final ImagePagerActivity a = open(ImagePagerActivity.class,
				new Intent().putExtra("image_urls", urls).putExtra("image_index", 1));
		// The start index 1 is shown 1-based over the total, with no spaces: "2/3".
		assertEquals("2/3", a.indicator.getText().toString());
		// Images load asynchronously, so the looper is idled until the page view has a drawable.
		// Only then is the pager moved.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				PhotoView v = (PhotoView) a.pager.findViewById(R.id.image);
				return v != null && v.getDrawable() != null;
			}
		});
		a.pager.setCurrentItem(2);
		// Changing the page updates the indicator through the pager's page listener.
		assertEquals("3/3", a.indicator.getText().toString());
	}

	@Test
	public void lookImageShowsCounterAndMoves() {
		// A LookImageParam of two images opened on the first.
		TestSupport.initImageLoader();
		LookImageParam p = new LookImageParam();
		p.title = "图片";
		p.items = new ArrayList<LookImageParamItem>();
		for (int i = 0; i < 2; i++) {
			LookImageParamItem item = new LookImageParamItem();
			item.name = "p" + i + ".png";
			item.downloadTask = new DownloadTask();
			// These URLs point to files that do not exist, so only the counter and paging are
			// checked, not the image content.
			item.downloadTask.downloadUrl = "file:///none/p" + i + ".png";
			p.items.add(item);
		}
		// The whole LookImageParam travels as one intent extra. The activity keeps it in param
		// with the items in their original order.
		LookImageActivity a = open(LookImageActivity.class, new Intent().putExtra("param", p));
		TextView count = (TextView) a.findViewById(R.id.img_count_text);
		// This screen formats its counter with spaces, "1 / 2", unlike the pager's "2/3".
		assertEquals("1 / 2", count.getText().toString());
		assertEquals("p1.png", a.param.items.get(1).name);
		a.viewPager.setCurrentItem(1);
		assertEquals("2 / 2", count.getText().toString());
	}

	/** A screen of the photo-taking base, as TaskAddActivity and MarketAddActivity are. */
	public static class PhotoScreen extends BaseCameraImgActivity {
		/**
		 * Each field holds the arguments of the latest capture or pick callback. Every step of the
		 * test overwrites them.
		 */
		int doneCode;
		String doneName;
		boolean doneHave;

		@Override
		public void onCaptureDone(int requestCode, String imageName, boolean bHaveImg) {
			doneCode = requestCode;
			doneName = imageName;
			doneHave = bHaveImg;
		}

		@Override
		public void onPickDone(int requestCode, String imageName, boolean bHaveImg) {
			// A pick is routed into the capture fields, so one set of assertions covers both the
			// camera and the gallery.
			onCaptureDone(requestCode, imageName, bHaveImg);
		}

		@Override
		public String getImageDir() {
			// The folder is relative to external storage. The test checks for it as
			// Environment.getExternalStorageDirectory() plus "renterix/test".
			return "/renterix/test";
		}
	}

	/** The device's media store, as the camera and gallery intents reach it: file paths as they are. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The path the query answers with. The test sets it before opening the gallery.
		 */
		static String picked;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picked });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void photoFromCameraOrGalleryIsStoredUnderTheScreensFolder() throws Exception {
		// The photo base writes to external storage, so the storage must report as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registering under MediaStore.AUTHORITY routes the screen's media-store queries and calls
		// to MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		File dir = new File(Environment.getExternalStorageDirectory(), "renterix/test");
		PhotoScreen a = Robolectric.buildActivity(PhotoScreen.class).setup().get();
		// The returned true shows the capture intent was started.
		assertTrue(a.openCamera(11));
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Creates the image under the screen's folder, using the file name from the capture
		// intent's EXTRA_OUTPUT URI. A real camera would write the photo to that location.
		png("renterix/test/" + new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getName());
		// A capture with EXTRA_OUTPUT returns no data intent, so null is passed. The screen must
		// find the photo through the output path alone.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(11, a.doneCode);
		assertTrue(a.doneHave);
		// A successful capture leaves two files named doneName plus ".l" and doneName plus ".s" in
		// the screen's folder.
		assertTrue(new File(dir, a.doneName + ".l").exists());
		assertTrue(new File(dir, a.doneName + ".s").exists());

		MediaStoreProvider.picked = png("DCIM/pick.png").getPath();
		assertTrue(a.openGallery(12));
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(12, a.doneCode);
		assertTrue(a.doneHave);
		assertTrue(new File(dir, a.doneName + ".s").exists());

		// A cancelled camera reports no image.
		a.openCamera(13);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(13, a.doneCode);
		assertFalse(a.doneHave);
		// A cancelled capture reports an empty name rather than null.
		assertEquals("", a.doneName);

		// Recreated while the camera is open, the screen still gets the caller's code.
		org.robolectric.android.controller.ActivityController<PhotoScreen> c = Robolectric.buildActivity(PhotoScreen.class).setup();
		c.get().openCamera(14);
		camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		png("renterix/test/" + new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getName());
		// The recreated screen gets a request code other than 14, yet it reports 14. This shows it
		// keeps the caller's code across recreation and does not rely on the code it is handed.
		c.recreate().get().onActivityResult(222222, Activity.RESULT_OK, null);
		assertEquals(14, c.get().doneCode);
		assertTrue(c.get().doneHave);
	}

	/** A form with photo slots, as FitmentAddActivity is. */
	public static class SlotsScreen extends BaseMultiSelectImgs {
		/**
		 * The container the base fills with rows of photo slots. getLayout returns it to the base.
		 */
		LinearLayout host;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			host = new LinearLayout(this);
			host.setOrientation(LinearLayout.VERTICAL);
			setContentView(host);
			// Fills the empty host with rows. The test expects exactly one row before any photo is
			// taken.
			refreshImageSlots();
		}

		@Override
		public LinearLayout getLayout() {
			return host;
		}

		@Override
		public String getImageDir() {
			return "/renterix/slots";
		}
	}

	/**
	 * Clicking a slot first opens the source chooser. The same intent, with a requestCode of 7
	 * added, is reused to open the chooser here. The take button answers with result code 2 and
	 * echoes the 7. Feeding that result back makes the slot screen start the camera, and the PNG
	 * written at its output path completes the capture.
	 */
	static void takePhoto(SlotsScreen a, View slot) throws Exception {
		slot.performClick();
		Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
		AcceptActivitySelectImgType type = open(AcceptActivitySelectImgType.class, choose.putExtra("requestCode", 7));
		type.findViewById(R.id.activity_accept_select_img_type_take).performClick();
		assertEquals(2, shadowOf(type).getResultCode());
		assertEquals(7, shadowOf(type).getResultIntent().getIntExtra("requestCode", 0));
		shadowOf(a).receiveResult(choose, 2, shadowOf(type).getResultIntent());
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		png("renterix/slots/" + new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getName());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	static String[] pair(SlotsScreen a, int i) {
		// Each entry of imagePairs is one row's two photo names. An empty slot holds "".
		return (String[]) a.imagePairs.get(i);
	}

	@Test
	public void photoSlotsAddViewAndRemovePhotos() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		SlotsScreen a = Robolectric.buildActivity(SlotsScreen.class).setup().get();
		assertEquals(1, a.host.getChildCount());
		for (int i = 0; i < 3; i++) {
			// Photos always go into the last row: into its left slot while that slot has no tag,
			// otherwise into its right slot. Three photos therefore fill row 0 and the left of row
			// 1.
			View row = a.host.getChildAt(a.host.getChildCount() - 1);
			View left = row.findViewById(R.id.activity_fitment_add_item_1);
			takePhoto(a, left.getTag() == null ? left : row.findViewById(R.id.activity_fitment_add_item_2));
		}
		assertEquals(2, a.imagePairs.size());
		String first = pair(a, 0)[0];
		String third = pair(a, 1)[0];
		// The third photo sits alone, so its right half is empty.
		assertEquals("", pair(a, 1)[1]);

		View row0 = a.host.getChildAt(0);
		row0.findViewById(R.id.activity_fitment_add_item_1).performClick();
		Intent look = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LookImgActivity.class.getName(), look.getComponent().getClassName());
		// Clicking a filled slot opens LookImgActivity. Its uri extra points to the photo file
		// under the slots folder, named from the photo name plus "_s.jpg.r".
		assertTrue(look.getStringExtra("uri").endsWith("/renterix/slots/" + first + "_s.jpg.r"));
		LookImgActivity viewer = open(LookImgActivity.class, look);
		assertNotNull(viewer.imageView);

		// Deleting row 0's right photo moves the later photos up. The third photo joins the first
		// and the rows shrink from two to one.
		row0.findViewById(R.id.activity_fitment_add_item_2_del).performClick();
		assertEquals(1, a.imagePairs.size());
		assertEquals(first, pair(a, 0)[0]);
		assertEquals(third, pair(a, 0)[1]);

		// A gallery source that gives no cursor leaves the photos as they are.
		a.onActivityResult(1000023, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://downloads/public/3")));
		assertEquals(1, a.imagePairs.size());
	}

	@Test
	public void februaryDaysFollowTheYear() {
		// A date with dots parses as well. The day wheel starts with one item per day of January.
		XDateByYYYYMMDD a = open(XDateByYYYYMMDD.class, new Intent().putExtra("date", "2023.01.31"));
		WheelView day = wheel(a, R.id.activity_date_select_yyyymmdd_day);
		assertEquals(31, day.getMaxValue() + 1);
		wheel(a, R.id.activity_date_select_yyyymmdd_month).setCurrentItem(1);
		assertEquals(28, day.getMaxValue() + 1);
		// Switching from the 31st of January to February clamps the day to item 27, the 28th.
		assertEquals(27, day.getCurrentItem());
		wheel(a, R.id.activity_date_select_yyyymmdd_year).setCurrentItem(2024 - 1000);
		assertEquals(29, day.getMaxValue() + 1);
		// 2100 is divisible by 100 but not by 400, so its February has 28 days again.
		wheel(a, R.id.activity_date_select_yyyymmdd_year).setCurrentItem(2100 - 1000);
		assertEquals(28, day.getMaxValue() + 1);
	}

	@Test
	public void monthRangeFallsBackToLastAndThisMonth() {
		XDateByYYYYMMToDouble a = open(XDateByYYYYMMToDouble.class,
				new Intent().putExtra("st", "2024").putExtra("et", "202403"));
		a.findViewById(R.id.activity_date_select_yyyymm_double_submit).performClick();
		Calendar c = Calendar.getInstance();
		String now = new SimpleDateFormat("yyyyMM").format(c.getTime());
		c.add(Calendar.MONTH, -1);
		Intent r = result(a);
		assertEquals(new SimpleDateFormat("yyyyMM").format(c.getTime()), r.getStringExtra("st"));
		assertEquals(now, r.getStringExtra("et"));
	}

	/** A touch with one pointer per x, y pair. */
	static MotionEvent touch(int action, float... xy) {
		// Pointer ids run 0 to n-1 in argument order. An odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		// The action is passed unchanged, so ACTION_POINTER_DOWN and ACTION_POINTER_UP carry
		// pointer index 0. Times, meta state and flags are all 0, and precision is 1.
		return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Shows the list 100 px down its window, checks its header is at the top and pulls it down 350 px. */
	static void pullDown(ListView list) {
		ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).create();
		FrameLayout host = new FrameLayout(c.get());
		// The 100 px top padding puts the list away from the window's edge, so isReachedTop is
		// tested against a real offset.
		host.setPadding(0, 100, 0, 0);
		host.addView(list);
		c.get().setContentView(host);
		c.start().resume().visible();
		int[] at = new int[2];
		list.getLocationInWindow(at);
		// The header is expected as the list's first child. It must report reaching the top at the
		// list's window y before the drag means anything.
		assertTrue(((XListViewHeader) list.getChildAt(0)).isReachedTop(at[1]));
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 150));
		// Moves go from y 200 to 500 in 100 px steps after a down at 150. That is four moves and a
		// 350 px pull in all.
		for (int y = 200; y <= 500; y += 100) {
			list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, y));
		}
		list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 500));
	}

	@Test
	public void pullingAListDownAtItsTopRefreshesIt() {
		// Both the flat and the expandable list.
		android.content.Context app = RuntimeEnvironment.getApplication();
		final int[] refreshes = new int[2];
		XListView flat = new XListView(app);
		// One item is enough: the list stays at its top, so a pull refreshes it.
		flat.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] { "1" }));
		flat.setXListViewListener(new XListViewListener() {
			public void onRefresh(XListView list, int page, int index) {
				refreshes[0]++;
			}

			public void onLoadMore(XListView list, int page, int index) {
			}
		});
		pullDown(flat);
		XExpandableListView grouped = new XExpandableListView(app);
		// The expandable list has no groups. A pull refreshes it even when empty.
		grouped.setAdapter(new SimpleExpandableListAdapter(app, new ArrayList<Map<String, String>>(), 0, new String[0], new int[0],
				new ArrayList<List<Map<String, String>>>(), 0, new String[0], new int[0]));
		grouped.setXListViewListener(new OnGroupScrollListener() {
			// On the expandable list, pulling down at the top triggers onGroupScrollUp, so that
			// callback is the one counted as a refresh.
			public void onGroupScrollUp(XExpandableListView list, int page, int index) {
				refreshes[1]++;
			}

			public void onGroupScrollDown(XExpandableListView list, int page, int index) {
			}
		});
		pullDown(grouped);
		// Each list must refresh exactly once for one pull, not once for every move.
		assertEquals(1, refreshes[0]);
		assertEquals(1, refreshes[1]);
	}

	static String drawn(View v) {
		// The shadow canvas records drawing calls as text, so two draws can be compared as
		// strings.
		Canvas c = new Canvas();
		v.draw(c);
		return shadowOf(c).getDescription();
	}

	@Test
	public void zoomViewFitsTheLongerSideAndStaysPutOnRedraw() {
		// A 600x1300 picture in a 400x1000 view is 1.5 times too wide but only 1.3 times too tall.
		ZoomImageView v = new ZoomImageView(RuntimeEnvironment.getApplication());
		v.layout(0, 0, 400, 1000);
		Bitmap b = Bitmap.createBitmap(600, 1300, Bitmap.Config.ARGB_8888);
		v.setImageBitmap(b);
		// The width ratio 600/400 = 1.5 beats the height ratio 1300/1000 = 1.3, so the scale is
		// 400/600, about 0.667. The picture becomes about 866.7 px tall and is centred with (1000
		// - 866.7) / 2, about 66.7 px, above and below.
		float s = 400 / 600f;
		Matrix fit = new Matrix();
		fit.postScale(s, s);
		fit.postTranslate(0, (1000 - 1300 * s) / 2f);
		Canvas want = new Canvas();
		want.drawBitmap(b, fit, null);
		// The view's drawing must include the same bitmap draw with that fit matrix.
		assertTrue(drawn(v).contains(shadowOf(want).getDescription()));
		// a pinch opening 1.5 times, then a drag: drawn again, each shows the same
		v.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 100, 500, 300, 500));
		v.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 500, 350, 500));
		// Drawing twice with no touch between must record the same calls. A redraw must not apply
		// the scale again.
		assertEquals(drawn(v), drawn(v));
		v.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 50, 500, 350, 500));
		v.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 500));
		// With one pointer left, a drag of -10, -10 pans the picture. Again a second draw must
		// match the first.
		v.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 190, 490));
		assertEquals(drawn(v), drawn(v));
	}
}
