/*
 * Runs the market and directory screens under Robolectric with a fresh ServiceStub and the account
 * 13800000001 logged in before each test. setUp also mounts external storage, registers a
 * media-store provider for camera output and stores a fixed location in shared preferences, so
 * coordinates and distances always come out the same. Helpers open a screen and wait until its
 * data has loaded (market, myMarket, directory), build list rows straight from adapters (group),
 * and drive the listing form (edit, photo, save). listing reads the stub's stored copy of a
 * listing, so tests can check what the server kept. Dialog and finishing predicates come from
 * LoginJobsTest; view text, opening and started intents come from TestSupport.
 */
package com.renterix.rausermobile;

import static com.renterix.rausermobile.TestSupport.next;
import static com.renterix.rausermobile.TestSupport.open;
import static com.renterix.rausermobile.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renterix.api.ServiceUrls;
import com.renterix.controls.XAutoLayout;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.ServiceStub;

/** Second-hand market, my listings, business directory and house list, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {
	ServiceStub stub;
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		stub = TestSupport.startStub(app);
		// Image loading has to be set up because list rows and the detail screen fetch pictures,
		// and some tests wait for the cached files.
		TestSupport.initImageLoader();
		// The camera output file and the cached pictures live under the external storage
		// directory, so storage must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the camera intent's file uri is scanned through the media provider
		Robolectric.setupContentProvider(ControlsJobsTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The value is latitude, longitude, then a place description, separated by commas. The
		// browse test expects latitude 30.5129, and the new-listing test expects both coordinates
		// sent back as strings, so editing it changes those checks.
		app.getSharedPreferences("baidu_location", 0).edit()
				.putString("location", "30.5129,114.4123,武汉市洪山区珞喻路88号阳光花园").commit();
		// This account, customer C001, is the viewer; the tests about one's own listings sign in
		// again as 13800000002.
		TestSupport.login(app, stub, "13800000001", "123456");
	}

	@After
	public void tearDown() {
		stub.stop();
	}





	static void idle(Callable<Boolean> c) throws Exception {
		TestSupport.idleUntil(c);
	}

	/**
	 * Waits for both the listings and a five-entry class list, because the filter tests tap class
	 * rows by position.
	 */
	static MarketActivity market() throws Exception {
		final MarketActivity a = open(MarketActivity.class, null);
		idle(new Callable<Boolean>() {
			public Boolean call() {
				return a.marketData != null && a.classList.size() == 5;
			}
		});
		return a;
	}

	/**
	 * Builds a new expanded group row with no convertView, so checks read exactly what the adapter
	 * renders for that group, without the list laying it out.
	 */
	static View group(MarketActivity a, int g) {
		return a.marketAdapter.getGroupView(g, true, null, a.marketList);
	}

	/**
	 * count.call() returns an Integer that is unboxed for the comparison, so a predicate returning
	 * null would throw instead of reading as false.
	 */
	static Callable<Boolean> shown(final Callable<Integer> count, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return count.call() == n;
			}
		};
	}

	static Callable<Integer> groups(final MarketActivity a) {
		return new Callable<Integer>() {
			public Integer call() {
				return a.groupItems.length();
			}
		};
	}

	/**
	 * A null marketData counts as -1, so even n = 0 waits for a loaded empty list rather than
	 * matching before loading.
	 */
	static MyMarketActivity myMarket(int n) throws Exception {
		final MyMarketActivity a = open(MyMarketActivity.class, null);
		idle(shown(new Callable<Integer>() {
			public Integer call() {
				return a.marketData == null ? -1 : a.marketData.length();
			}
		}, n));
		return a;
	}

	/**
	 * A linear search by idsundries over the stub's stored listings; returns null once a listing
	 * has been deleted, which the delete test relies on.
	 */
	JSONObject listing(String id) throws Exception {
		JSONArray all = stub.store().table("market", "listings");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("idsundries").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** My listing g opened for editing. */
	static MarketAddActivity edit(MyMarketActivity my, int g) {
		// ExpandableListView item clicks take flat positions, so the group index is packed and
		// converted first; otherwise expanded children would shift the position.
		my.marketList.performItemClick(null, my.marketList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
		// The tap only records a started-for-result intent under Robolectric; the form is then
		// opened by hand with that same intent.
		Intent i = shadowOf(my).getNextStartedActivityForResult().intent;
		assertEquals(MarketAddActivity.class.getName(), i.getComponent().getClassName());
		return open(MarketAddActivity.class, i);
	}

	/** Tap the empty photo slot, choose 拍照, and let the camera write a picture. */
	static void photo(MarketAddActivity f) throws Exception {
		// The empty slot is taken to be the host's last child.
		XAutoLayout host = (XAutoLayout) f.findViewById(R.id.ra_img_host);
		host.getChildAt(host.getChildCount() - 1).findViewById(R.id.imgView).performClick();
		f.findViewById(R.id.tools_type_2).performClick();
		Intent cam = shadowOf(f).getNextStartedActivityForResult().intent;
		// A real 40 by 30 PNG is written to the path the form gave in EXTRA_OUTPUT, so the form
		// finds a file when the result arrives.
		FileOutputStream out = new FileOutputStream(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The data intent is null because the form finds the picture through the output URI it
		// chose, not through the result.
		shadowOf(f).receiveResult(cam, Activity.RESULT_OK, null);
	}

	/** Submit, then close the success dialog: the form finishes with result 1. */
	static void save(MarketAddActivity f) throws Exception {
		f.findViewById(R.id.ra_submit).performClick();
		idle(LoginJobsTest.dialogShown());
		// Because idle waits for any dialog, a validation message fails here at once instead of
		// hanging.
		assertEquals("提交成功", LoginJobsTest.dialogText());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idle(LoginJobsTest.finishing(f));
		assertEquals(1, shadowOf(f).getResultCode());
	}

	@Test
	public void browseMarketWithCommentsAndDistance() throws Exception {
		MarketActivity a = market();
		assertEquals(2, a.groupItems.length());
		View row = group(a, 0);
		// The row's signature shows the poster's phone number.
		assertEquals("13800000002", text(row, R.id.market_signature));
		assertEquals("双门冰箱", text(row, R.id.market_sundries));
		// The distance from the stored location to this listing is expected to be above 5000.
		assertTrue(Integer.parseInt(text(row, R.id.market_distance)) > 5000);
		// The screen's latitude is expected to be exactly the first field of the stored location
		// string.
		assertEquals(30.5129, a.currentLatitude, 0);
		assertEquals(2, a.marketAdapter.getChildrenCount(0));
		View reply = a.marketAdapter.getChildView(0, 1, true, null, a.marketList);
		// A reply row renders as sender, the word for reply, the addressee, a colon, then the
		// text.
		assertEquals("13800000002回复13800000001:在的，欢迎来看", text(reply, R.id.ra_comment));
	}

	@Test
	public void pullingReloadsAndResetsTheFilter() throws Exception {
		final MarketActivity a = market();
		// Switches to the buy tab first, then deletes a listing straight from the stub, so only a
		// real reload can change what the list shows.
		a.findViewById(R.id.ra_buy).performClick();
		stub.store().table("market", "listings").remove(2);
		a.marketList.triggerHeaderRefresh(0);
		idle(new Callable<Boolean>() {
			public Boolean call() {
				// The refresh must both reload from the server and put the filter back to sellto
				// "0", leaving the one listing of that kind still stored.
				return "0".equals(a.filterParams.get("sellto")) && a.groupItems.length() == 1;
			}
		});
		assertEquals("全部", a.subTitleText.getText().toString());
	}

	@Test
	public void sellAndBuyTabs() throws Exception {
		MarketActivity a = market();
		a.findViewById(R.id.ra_buy).performClick();
		assertEquals(1, a.groupItems.length());
		assertEquals("求购婴儿车", text(group(a, 0), R.id.market_sundries));
		// The second tab's underline is expected to show once the buy tab is active.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ra_line2).getVisibility());
		a.findViewById(R.id.ra_sell).performClick();
		assertEquals(2, a.groupItems.length());
	}

	@Test
	public void filterByClassFromTheSideMenu() throws Exception {
		MarketActivity a = market();
		// the first tap opens the class menu; a class closes it
		a.findViewById(R.id.ra_menu).performClick();
		// The positive scroll shows the menu opened; after a class is picked, a scroll of 0 shows
		// it closed.
		assertTrue(centreScroll(a.slidingMenu) > 0);
		a.classListView.performItemClick(null, 2, 0);
		assertEquals(0, centreScroll(a.slidingMenu));
		// Class row 2 sets the subtitle to that class and leaves only listing S001.
		assertEquals("家用电器", a.subTitleText.getText().toString());
		assertEquals(1, a.groupItems.length());
		assertEquals("S001", a.groupItems.getJSONObject(0).getString("idsundries"));
		// Row 5 is a class with no listings, so the filter must be able to show an empty list.
		a.classListView.performItemClick(null, 5, 0);
		assertEquals(0, a.groupItems.length());
	}

	/** The centre panel's scroll once the menu's slide has run: 0 shut, the menu's width open. */
	static int centreScroll(com.renterix.controls.XSlidingMenu menu) {
		// Runs the main looper for a second so the slide's scroller finishes, then computeScroll
		// applies its final offset before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		menu.computeScroll();
		return menu.getChildAt(menu.getChildCount() - 1).getScrollX();
	}

	@Test
	public void commentAndReply() throws Exception {
		final MarketActivity a = market();
		// The comment icon on the first listing opens the comment input host.
		group(a, 0).findViewById(R.id.market_comment_icon).performClick();
		assertEquals(View.VISIBLE, a.commentHost.getVisibility());
		a.commentInput.setText("能便宜点吗");
		a.findViewById(R.id.ra_send_btn).performClick();
		// Waits for a third child under group 0: the two existing comments plus the new one.
		idle(shown(new Callable<Integer>() {
			public Integer call() {
				return a.marketAdapter.getChildrenCount(0);
			}
		}, 3));
		assertEquals(View.GONE, a.commentHost.getVisibility());
		// one's own comment takes no reply; the owner's does
		a.marketAdapter.getChildView(0, 0, false, null, a.marketList).findViewById(R.id.ra_child_item).performClick();
		assertEquals(View.GONE, a.commentHost.getVisibility());
		a.marketAdapter.getChildView(0, 1, false, null, a.marketList).findViewById(R.id.ra_child_item).performClick();
		assertEquals("回复13800000002", a.commentInput.getHint().toString());
		a.commentInput.setText("明天来看");
		a.findViewById(R.id.ra_send_btn).performClick();
		// The reply is the fourth stored comment, index 3. It must be addressed to C002, the owner
		// being answered, and signed with the viewer's phone; the earlier comment sits at index 2.
		idle(shown(new Callable<Integer>() {
			public Integer call() throws Exception {
				return listing("S001").getJSONArray("Comms").length();
			}
		}, 4));
		JSONObject sent = listing("S001").getJSONArray("Comms").getJSONObject(3);
		assertEquals("C002", sent.getString("toIdcustomer"));
		assertEquals("13800000001", sent.getString("signature"));
		assertEquals("能便宜点吗", listing("S001").getJSONArray("Comms").getJSONObject(2).getString("comments"));
	}

	@Test
	public void photosOpenFullScreen() throws Exception {
		MarketActivity a = market();
		View row = group(a, 1);
		// Listing S003 has three pictures, so the fourth image view is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.ra_img4).getVisibility());
		row.findViewById(R.id.ra_img2).performClick();
		// Tapping the second picture opens the pager at index 1 with all three URLs at the "l"
		// size.
		Intent pager = next(a, ImagePagerActivity.class);
		String[] urls = pager.getStringArrayExtra("image_urls");
		assertEquals(3, urls.length);
		assertEquals(1, pager.getIntExtra("image_index", 0));
		assertEquals(ServiceUrls.marketImgSizedUrl(a, "S003", "s_b.png", "l"), urls[1]);
		// The URL is fetched from the stub; 0x89 is the first byte of the PNG file signature,
		// which shows a real image came back.
		InputStream in = new java.net.URL(urls[1]).openStream();
		assertEquals(0x89, in.read());
		in.close();
	}

	@Test
	public void postListingWithTwoPhotosAndAClass() throws Exception {
		final MarketActivity a = market();
		a.findViewById(R.id.ra_new_host).performClick();
		// The intent is kept so the form's result can be handed back to the market later.
		Intent addIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		MarketAddActivity f = open(MarketAddActivity.class, addIntent);
		assertEquals("发布物品", text(f, R.id.ra_title_txt));
		f.findViewById(R.id.ra_idclass).performClick();
		Intent choose = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(ChoiseClassActivity.class.getName(), choose.getComponent().getClassName());
		// The class chooser is answered by hand with result code 1 and its idclass and classify
		// extras; the button then shows classify.
		shadowOf(f).receiveResult(choose, 1, new Intent().putExtra("idclass", "MC02").putExtra("classify", "家具"));
		assertEquals("家具", text(f, R.id.ra_idclass));
		LoginJobsTest.text(f, R.id.ra_sundries, "电饭煲");
		LoginJobsTest.text(f, R.id.ra_introduce, "九成新");
		LoginJobsTest.text(f, R.id.ra_quoteprice, "80");
		LoginJobsTest.text(f, R.id.ra_contacto, "13800000001");
		photo(f);
		photo(f);
		// Two photos give three children: the two pictures plus the empty slot.
		assertEquals(3, ((XAutoLayout) f.findViewById(R.id.ra_img_host)).getChildCount());
		save(f);

		// Delivering result 1 to the market makes it reload, which brings the group count to
		// three.
		shadowOf(a).receiveResult(addIntent, 1, null);
		idle(shown(groups(a), 3));
		// Class row 3 filters to the class chosen for the new listing, which then shows as the
		// second of two.
		a.classListView.performItemClick(null, 3, 0);
		assertEquals(2, a.groupItems.length());
		JSONObject posted = a.groupItems.getJSONObject(1);
		assertEquals("电饭煲", posted.getString("sundries"));
		// The upload names end in .jpg although PNGs were written; the unused img3 stays empty, so
		// the row shows the second image view and hides the third.
		assertTrue(posted.getString("img1").endsWith(".jpg") && posted.getString("img2").endsWith(".jpg"));
		assertEquals("", posted.getString("img3"));
		View row = group(a, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ra_img2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.ra_img3).getVisibility());
	}

	@Test
	public void chooseTheItemClass() throws Exception {
		final ChoiseClassActivity c = open(ChoiseClassActivity.class, null);
		idle(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the four classes have loaded; row 2 is expected to return MC02.
				return c.items.size() == 4;
			}
		});
		c.listView.performItemClick(null, 2, 0);
		assertTrue(c.isFinishing());
		assertEquals(1, shadowOf(c).getResultCode());
		assertEquals("MC02", shadowOf(c).getResultIntent().getStringExtra("idclass"));
		assertEquals("家具", shadowOf(c).getResultIntent().getStringExtra("classify"));
		// No log message may contain the logged-in customer's auth value.
		String auth = com.renterix.api.LoginSession.getCustomer(app).auth;
		for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) {
			assertFalse(l.msg, l.msg.contains(auth));
		}
	}

	@Test
	public void editThePriceOfMyListing() throws Exception {
		// Signs in as the owner of the two listings S001 and S002.
		TestSupport.login(app, stub, "13800000002", "123456");
		final MyMarketActivity my = myMarket(2);
		MarketAddActivity f = edit(my, 0);
		assertEquals("编辑物品", text(f, R.id.ra_title_txt));
		// The price shows as a double's string form, 500.0, not as typed.
		assertEquals("500.0", text(f, R.id.ra_quoteprice));
		assertEquals("家用电器", text(f, R.id.ra_idclass));
		LoginJobsTest.text(f, R.id.ra_quoteprice, "450");
		save(f);
		assertEquals(450.0, listing("S001").getDouble("quoteprice"), 0);
		// Changing only the price keeps the stored first image name.
		assertEquals("s_fridge.png", listing("S001").getString("img1"));
	}

	@Test
	public void myListingsDeleteAndReply() throws Exception {
		TestSupport.login(app, stub, "13800000002", "123456");
		final MyMarketActivity my = myMarket(2);
		// Child 0 of the owner's first listing is a comment from 13800000001, so tapping it sets
		// the reply hint to that number.
		my.adapter.getChildView(0, 0, false, null, my.marketList).findViewById(R.id.ra_child_item).performClick();
		assertEquals("回复13800000001", my.commentInput.getHint().toString());
		my.commentInput.setText("可以");
		my.findViewById(R.id.ra_send_btn).performClick();
		idle(shown(new Callable<Integer>() {
			public Integer call() throws Exception {
				return my.adapter.getChildrenCount(0);
			}
		}, 3));
		// The owner's reply is stored third and addressed to C001, the commenter.
		assertEquals("C001", listing("S001").getJSONArray("Comms").getJSONObject(2).getString("toIdcustomer"));

		// Delete asks for confirmation; only the positive button sends it. The list then drops to
		// one listing and S002 is gone from the stub.
		my.adapter.getGroupView(1, true, null, my.marketList).findViewById(R.id.market_del).performClick();
		assertEquals("确定删除此信息？", LoginJobsTest.dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(shown(new Callable<Integer>() {
			public Integer call() {
				return my.marketData.length();
			}
		}, 1));
		assertEquals(null, listing("S002"));
	}

	@Test
	public void listingDetail() throws Exception {
		final MarketDetailActivity d = open(MarketDetailActivity.class,
				new Intent().putExtra("idsundries", "S001").putExtra("sellto", "0"));
		// The subtitle follows the sellto extra: "0" shows the sell wording, and "1" the buy
		// wording checked at the end.
		assertEquals("转让", text(d, R.id.ra_title_sub_txt));
		// The small copy of the first picture is cached under external storage with a ".s" suffix;
		// the test waits for that file before tapping.
		final File small = new File(Environment.getExternalStorageDirectory(), "renterix/user/market/s_fridge.png.s");
		idle(new Callable<Boolean>() {
			public Boolean call() {
				return small.isFile();
			}
		});
		assertEquals("双门冰箱", text(d, R.id.sundries));
		assertEquals("可上门自提", text(d, R.id.notes));
		assertEquals(View.GONE, d.findViewById(R.id.ra_img2).getVisibility());
		d.findViewById(R.id.ra_img1).performClick();
		Intent look = shadowOf(d).getNextStartedActivityForResult().intent;
		// The viewer gets the cached file's local path as "uri", not a server URL.
		assertEquals(small.getPath(), look.getStringExtra("uri"));
		MarketDetailActivity buy = open(MarketDetailActivity.class,
				new Intent().putExtra("idsundries", "S002").putExtra("sellto", "1"));
		assertEquals("求购", text(buy, R.id.ra_title_sub_txt));
	}

	static BusinessListActivity directory() throws Exception {
		final BusinessListActivity b = open(BusinessListActivity.class, null);
		idle(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the filtered list and the four class entries, since the class menu is
				// tapped by position.
				return b.filteredItems != null && b.classEntries.size() == 4;
			}
		});
		return b;
	}

	@Test
	public void businessDirectoryByClass() throws Exception {
		final BusinessListActivity b = directory();
		// Four businesses unfiltered; class row 2 narrows the list to two and sets the subtitle.
		assertEquals(4, b.businessAdapter.getCount());
		b.findViewById(R.id.ra_menu).performClick();
		b.classList.performItemClick(null, 2, 0);
		assertEquals("家电维修", text(b, R.id.ra_title_sub_txt));
		assertEquals(2, b.businessAdapter.getCount());
		View row = b.businessAdapter.getView(0, null, b.businessList);
		assertEquals("好帮手家电维修", text(row, R.id.brand));
		// The wait passes once the first row's picture has been cached to disk under its ".s"
		// name.
		final File img = new File(Environment.getExternalStorageDirectory(), "renterix/user/business/b_repair.png.s");
		idle(new Callable<Boolean>() {
			public Boolean call() {
				return img.isFile();
			}
		});
	}

	@Test
	public void businessAddressOpensTheMap() throws Exception {
		BusinessListActivity b = directory();
		// The third business's address opens MapActivity with its coordinates as strings and num
		// "1".
		b.businessAdapter.getView(2, null, b.businessList).findViewById(R.id.realAddress).performClick();
		Intent map = next(b, MapActivity.class);
		assertEquals("114.3180", map.getStringExtra("longitude"));
		assertEquals("30.5342", map.getStringExtra("latitude"));
		assertEquals("武汉市武昌区中山路武昌火车站", map.getStringExtra("placedesc"));
		assertEquals("1", map.getStringExtra("num"));
	}

	@Test
	public void houseRentAndSaleList() throws Exception {
		HouseSellListActivity h = open(HouseSellListActivity.class, null);
		// Three rows are checked without waiting.
		assertEquals(3, h.adapter.getCount());
		View row = h.adapter.getView(1, null, h.listView);
		assertEquals("出租", text(row, R.id.type));
		// Tapping a row opens the map with that house's place description.
		h.listView.performItemClick(null, 1, 0);
		assertEquals("武汉市武昌区中北路126号翠湖小区", next(h, MapActivity.class).getStringExtra("placedesc"));
		// The submit button shows the type chooser; its cancel hides it again.
		h.findViewById(R.id.ra_submit).performClick();
		assertEquals(View.VISIBLE, h.findViewById(R.id.tools_top_host).getVisibility());
		h.findViewById(R.id.type_cancel).performClick();
		assertEquals(View.GONE, h.findViewById(R.id.tools_top_host).getVisibility());
	}

	/** Answers every call with an empty success and keeps the last request body. */
	static class Recorder implements HttpHandler {
		/**
		 * Holds only the latest request, which for a form save is the submit itself.
		 */
		String body;

		public void handle(HttpExchange ex) throws java.io.IOException {
			// The \A delimiter makes the Scanner return the whole body as one token; an empty body
			// would make next() throw.
			body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			// The form treats this reply as success, which is why save sees the success dialog.
			byte[] ok = "{\"State\":1,\"Result\":1,\"StateInfo\":\"\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, ok.length);
			OutputStream out = ex.getResponseBody();
			out.write(ok);
			out.close();
		}
	}

	@Test
	public void whatANewListingSends() throws Exception {
		// An intent without extras opens the form for a new listing, so tag 0 and no idsundries
		// are expected in the request.
		MarketAddActivity f = open(MarketAddActivity.class, new Intent());
		// The class id is set directly, skipping the chooser screen.
		f.classId = "MC03";
		LoginJobsTest.text(f, R.id.ra_sundries, "耳机");
		LoginJobsTest.text(f, R.id.ra_introduce, "全新");
		LoginJobsTest.text(f, R.id.ra_quoteprice, "60");
		LoginJobsTest.text(f, R.id.ra_contacto, "13800000001");
		photo(f);
		Recorder rec = new Recorder();
		// Port 0 lets the system pick a free port, which is then written into the app's server
		// configuration so every request reaches this recorder.
		HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		srv.createContext("/", rec);
		srv.start();
		ServiceUrls.saveServerConfig(app, "127.0.0.1", "", String.valueOf(srv.getAddress().getPort()));
		try {
			save(f);
		} finally {
			srv.stop(0);
		}
		JSONObject sent = new JSONObject(rec.body);
		assertEquals(0, sent.getInt("tag"));
		assertFalse(sent.has("idsundries"));
		assertEquals(1, sent.getInt("auditing"));
		assertEquals(0, sent.getInt("inuse"));
		assertEquals("C001", sent.getString("idcustomer"));
		// Several fields go out as arrays whose first element holds the value; sundries carries an
		// empty second element here, and costprice is 0 because it was left blank.
		assertEquals("耳机", sent.getJSONArray("sundries").getString(0));
		assertEquals("", sent.getJSONArray("sundries").getString(1));
		assertEquals(0, sent.getJSONArray("costprice").getDouble(0), 0);
		assertEquals(60, sent.getJSONArray("quoteprice").getDouble(0), 0);
		assertEquals("MC03", sent.getJSONArray("idclass").getString(0));
		// Coordinates are sent as strings taken from the stored location, not recomputed.
		assertEquals("30.5129", sent.getJSONArray("latitude").getString(0));
		assertEquals("114.4123", sent.getJSONArray("longitude").getString(0));
		assertEquals("", sent.getString("img"));
		JSONArray imgs = sent.getJSONArray("imgs");
		assertEquals(1, imgs.length());
		// The new picture travels inside the request, named by 32 lowercase hex digits plus .jpg,
		// with non-empty data.
		assertTrue(imgs.getJSONObject(0).getString("name").matches("[0-9a-f]{32}\\.jpg"));
		assertTrue(imgs.getJSONObject(0).getString("data").length() > 0);
	}

	@Test
	public void photoSlotsFillFromImg1Upward() throws Exception {
		// The viewer's one listing, S003, has three pictures, so the host has four children: three
		// images and the empty slot.
		MarketAddActivity f = edit(myMarket(1), 0);
		XAutoLayout host = (XAutoLayout) f.findViewById(R.id.ra_img_host);
		assertEquals(4, host.getChildCount());
		host.getChildAt(0).findViewById(R.id.delBtn).performClick();
		assertEquals(3, host.getChildCount());
		// After the first picture is deleted, the remaining two move up into img1 and img2, img3
		// is cleared, and the stub no longer keeps s_a.png.
		save(f);
		JSONObject l = listing("S003");
		assertEquals("s_b.png", l.getString("img1"));
		assertEquals("s_c.png", l.getString("img2"));
		assertEquals("", l.getString("img3"));
		assertFalse(stub.store().file("market").getJSONObject("images").has("s_a.png"));
	}

	@Test
	public void aFullFormTakesAPhotoAgainAfterADelete() throws Exception {
		MarketAddActivity f = open(MarketAddActivity.class, new Intent());
		XAutoLayout host = (XAutoLayout) f.findViewById(R.id.ra_img_host);
		for (int i = 0; i < 6; i++) {
			photo(f);
		}
		// At six pictures there is no extra empty slot, so the host holds exactly six children.
		assertEquals(6, host.getChildCount());
		host.getChildAt(0).findViewById(R.id.delBtn).performClick();
		// Deleting one keeps six children because an empty slot takes its place, which lets photo
		// add another picture.
		assertEquals(6, host.getChildCount());
		photo(f);
		assertEquals(6, f.imageUrls.size());
	}

	@Test
	public void formAsksForClassAndPrice() throws Exception {
		// The controller is kept so the activity can be destroyed at the end and its location
		// client checked.
		org.robolectric.android.controller.ActivityController<MarketAddActivity> c = Robolectric.buildActivity(MarketAddActivity.class, new Intent()).setup();
		MarketAddActivity f = c.get();
		// With no class chosen, the class message comes before any other check.
		f.findViewById(R.id.ra_submit).performClick();
		assertEquals("请选择物品分类", LoginJobsTest.dialogText());
		f.classId = "MC01";
		LoginJobsTest.text(f, R.id.ra_sundries, "台灯");
		LoginJobsTest.text(f, R.id.ra_introduce, "好用");
		// The buy choice relabels the price and hides the cost price; an empty price is then
		// refused.
		f.findViewById(R.id.sellto1).performClick();
		assertEquals("求购价", text(f, R.id.ra_quoteprice_txt));
		assertEquals(View.GONE, f.findViewById(R.id.ra_costprice_host).getVisibility());
		f.findViewById(R.id.ra_submit).performClick();
		assertEquals("求购价不能为空且必须为有效数字", LoginJobsTest.dialogText());
		f.findViewById(R.id.sellto0).performClick();
		assertEquals("卖出价", text(f, R.id.ra_quoteprice_txt));
		// Destroying the activity must stop its location client.
		c.destroy();
		assertFalse(f.locClient.isStarted());
	}
}
