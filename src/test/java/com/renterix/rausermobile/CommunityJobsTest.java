/*
 * Robolectric tests of the community screens, run against a ServiceStub whose store the tests also
 * read and seed directly. As in ChargeJobsTest, setUp starts the stub and logs in, and tearDown
 * logs out and stops it. Screens are entered through MainActivity's launcher entries or through
 * intents earlier screens recorded. Every asynchronous load is awaited with a Callable through
 * TestSupport.idleUntil. Dialog texts are read with LoginJobsTest.dialogText, and dialogs are
 * answered by clicking a button and idling the main looper.
 */
package com.renterix.rausermobile;

import static com.renterix.rausermobile.TestSupport.next;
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
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renterix.api.LoginSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
	ServiceStub stub;
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		stub = TestSupport.startStub(app);
		TestSupport.login(app, stub, "13800000001", "123456");
	}

	@After
	public void tearDown() {
		LoginSession.saveCurrentUser(app);
		stub.stop();
	}

	/**
	 * Reads the live list each time it is polled, so it sees items the activity adds once its
	 * reply arrives.
	 */
	static Callable<Boolean> sized(final List list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.size() == n;
			}
		};
	}

	/**
	 * Matches the latest dialog's text exactly, as LoginJobsTest.dialogText reads it.
	 */
	static Callable<Boolean> dialogSays(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(LoginJobsTest.dialogText());
			}
		};
	}

	/** The screen the launcher entry labelled label opens. */
	Intent fromMain(String label) {
		// Builds a fresh MainActivity on every call and matches label against column 0 of
		// MainActivity.ENTRIES.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.ra_main_list);
		for (int i = 0; i < MainActivity.ENTRIES.length; i++) {
			if (MainActivity.ENTRIES[i][0].equals(label)) {
				list.performItemClick(null, i, i);
			}
		}
		return shadowOf(main).getNextStartedActivity();
	}



	/** Taps option child of question group (the list has one header row, all groups expanded). */
	static void choose(SurveyQuestionActivity a, int group, int child) {
		// Row 0 is the header, so pos starts at 1. Each earlier group adds its own row plus its
		// children, and +1 steps over this group's row. With 3 options in group 0, group 1 child 2
		// is 1 + (1 + 3) = 5, clicked at 5 + 1 + 2 = 8.
		int pos = 1;
		for (int g = 0; g < group; g++) {
			pos += 1 + a.questionAdapter.getChildrenCount(g);
		}
		a.expandableList.performItemClick(null, pos + 1 + child, 0);
	}

	SurveyQuestionActivity openQuestions(Class k, Intent intent, int groups) throws Exception {
		// The cast lets DecisionQuestionActivity, a subclass, be opened here too. The method
		// returns only after groups questions have loaded.
		SurveyQuestionActivity a = (SurveyQuestionActivity) Robolectric.buildActivity(k, intent).setup().get();
		TestSupport.idleUntil(sized(a.questionGroups, groups));
		return a;
	}

	/**
	 * Idling the main looper lets whatever the click posts run before the test goes on.
	 */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bulletinReadsAndIsMarkedRead() throws Exception {
		BulletinActivity a = Robolectric.buildActivity(BulletinActivity.class, fromMain("公告")).setup().get();
		TestSupport.idleUntil(sized(a.items, 2));
		assertEquals("电梯年检安排", ((Map) a.items.get(0)).get("title"));
		// Bulletins arrive newest first with read 0. Clicking list position 1, adapter row 0 after
		// the header, sets that row's read to 1 at once.
		assertEquals(0, ((Map) a.items.get(0)).get("read"));
		a.listView.performItemClick(null, 1, 0);
		assertEquals(1, ((Map) a.items.get(0)).get("read"));
		BulletinDetailActivity d = Robolectric.buildActivity(BulletinDetailActivity.class,
				next(a, BulletinDetailActivity.class)).setup().get();
		assertEquals("电梯年检安排", text(d, R.id.ra_bulletin_title));
		assertTrue(text(d, R.id.ra_bulletin_content).startsWith("5月12日起"));
		// The read mark also reaches the service: the stub's reads table gets a row for customer
		// C001 and bulletin 2.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				JSONObject read = stub.store().table("community", "reads").optJSONObject(0);
				return read != null && read.getString("idcustomer").equals("C001") && read.getString("idbulletin").equals("2");
			}
		});
	}

	@Test
	public void refreshAddsNewBulletinsAndKeepsReadMarks() throws Exception {
		BulletinActivity a = Robolectric.buildActivity(BulletinActivity.class).setup().get();
		TestSupport.idleUntil(sized(a.items, 2));
		// Reads the second bulletin before a newer one is added to the stub's table.
		a.listView.performItemClick(null, 2, 0);
		JSONObject b = new JSONObject().put("idbulletin", 4).put("connkey", "P001").put("type", "1")
				.put("title", "消防演练").put("time", "2024/05/20 10:00:00").put("content", "周五上午消防演练。");
		stub.store().table("community", "bulletins").put(b);
		// A new screen loads three bulletins with the added one first. The earlier read mark
		// survives on what is now the third row, and currentBulletin becomes 4, the added
		// bulletin's id.
		BulletinActivity again = Robolectric.buildActivity(BulletinActivity.class).setup().get();
		TestSupport.idleUntil(sized(again.items, 3));
		assertEquals("消防演练", ((Map) again.items.get(0)).get("title"));
		assertEquals(1, ((Map) again.items.get(2)).get("read"));
		assertEquals(4, again.currentBulletin);
	}

	@Test
	public void decisionVoteIsCounted() throws Exception {
		DecisionActivity a = Robolectric.buildActivity(DecisionActivity.class, fromMain("决策")).setup().get();
		TestSupport.idleUntil(sized(a.items, 2));
		assertEquals("张三(U001)", text(a, R.id.ra_title_sub_txt));
		assertEquals("JC2024002", ((Map) a.items.get(0)).get("dt_issue"));
		// items[0] is JC2024002, so list position 2 opens the second decision, JC2024001. Its
		// intent carries the house owner's idusers.
		a.listView.performItemClick(null, 2, 0);
		Intent intent = next(a, DecisionQuestionActivity.class);
		assertEquals("U001", intent.getStringExtra("idusers"));
		SurveyQuestionActivity q = openQuestions(DecisionQuestionActivity.class, intent, 1);
		assertEquals("决策明细", text(q, R.id.ra_title_txt));
		assertEquals("JC2024001", text(q, R.id.activity_decision_question_dt_issue));
		choose(q, 0, 1);
		q.findViewById(R.id.ra_submit).performClick();
		TestSupport.idleUntil(dialogSays("投票成功,是否立即查看投票结果?"));
		// Answering yes reloads the question as results: permitted turns false and every option
		// gets its percentage in lv.
		answer(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(sized(q.questionGroups, 1));
		assertFalse(q.permitted);
		List answers = (List) ((Map) q.questionGroups.get(0)).get("AnswerItem");
		assertEquals(50, ((Map) answers.get(0)).get("lv"));
		assertEquals(50, ((Map) answers.get(1)).get("lv"));
	}

	@Test
	public void surveyVoteShowsPercentagesAndASecondVoteIsRefused() throws Exception {
		SurveyActivity a = Robolectric.buildActivity(SurveyActivity.class, fromMain("调查")).setup().get();
		TestSupport.idleUntil(sized(a.items, 2));
		a.listView.performItemClick(null, 2, 0);
		Intent intent = next(a, SurveyQuestionActivity.class);
		assertEquals("DC2024001", intent.getStringExtra("su_issueid"));
		final SurveyQuestionActivity q = openQuestions(SurveyQuestionActivity.class, intent, 2);
		// The second screen is opened before any vote, so its later submit reaches the service and
		// is refused there.
		SurveyQuestionActivity other = openQuestions(SurveyQuestionActivity.class, intent, 2);

		choose(q, 0, 0);
		q.findViewById(R.id.ra_submit).performClick();
		// Submitting with a question unanswered names that question in the dialog.
		assertEquals("您还有 [您对安保服务是否满意？] 问题没有投票.", LoginJobsTest.dialogText());
		choose(q, 1, 2);
		q.findViewById(R.id.ra_submit).performClick();
		TestSupport.idleUntil(dialogSays("投票成功,是否立即查看投票结果?"));
		answer(DialogInterface.BUTTON_POSITIVE);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !q.permitted && q.questionGroups.size() == 2;
			}
		});
		// lv is each option's share of the votes in percent, here 50, 50 and 0 over three options.
		List first = (List) ((Map) q.questionGroups.get(0)).get("AnswerItem");
		assertEquals(50, ((Map) first.get(0)).get("lv"));
		assertEquals(50, ((Map) first.get(1)).get("lv"));
		assertEquals(0, ((Map) first.get(2)).get("lv"));

		choose(other, 0, 1);
		choose(other, 1, 1);
		other.findViewById(R.id.ra_submit).performClick();
		TestSupport.idleUntil(dialogSays("您已经投过票了"));
		// The refused vote adds no rows: the customer still has two vote rows, one per question
		// from the first screen.
		assertEquals(2, stub.store().select(stub.store().table("community", "votes"), "idcustomer", "C001").size());
	}

	@Test
	public void guideLeadsToItsDetailImages() throws Exception {
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, fromMain("办事指南")).setup().get();
		final LinearLayout host = (LinearLayout) g.findViewById(R.id.ra_content);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Guide categories are laid out as rows of columns in ra_content. The wait is for
				// its six children.
				return host.getChildCount() == 6;
			}
		});
		// The first column of the third row; child 1 of a column is its label.
		LinearLayout column = (LinearLayout) ((LinearLayout) host.getChildAt(2)).getChildAt(0);
		assertEquals("社保", ((TextView) column.getChildAt(1)).getText().toString());
		column.performClick();
		GuideListActivity l = Robolectric.buildActivity(GuideListActivity.class, next(g, GuideListActivity.class)).setup().get();
		TestSupport.idleUntil(sized(l.items, 2));
		l.listView.performItemClick(null, 1, 0);
		final GuideDetailActivity d = Robolectric.buildActivity(GuideDetailActivity.class,
				next(l, GuideDetailActivity.class)).setup().get();
		assertEquals("社保卡办理", text(d, R.id.ra_title_txt));
		TestSupport.idleUntil(sized(d.items, 3));
		final Object before = d.items.get(0);
		// Pull-to-refresh reloads the steps. The new item objects replace the old ones, and the
		// identity check on item 0 detects that.
		d.listView.triggerHeaderRefresh(0);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return d.items.size() == 3 && d.items.get(0) != before;
			}
		});
		// Only rows with an image feed the pager, so imageNames can be shorter than items.
		assertEquals(2, d.imageNames.size());
		d.adapter.getView(1, null, d.listView).findViewById(R.id.ra_img).performClick();
		Intent pager = next(d, ImagePagerActivity.class);
		// The pager opens at the tapped image's index in imageNames, and the URL list follows the
		// same order.
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertTrue(pager.getStringArrayExtra("image_urls")[1].contains("s01_2.png"));
		// Building the pager checks only that it starts with these extras.
		Robolectric.buildActivity(ImagePagerActivity.class, pager).setup();
	}

	@Test
	public void policeNoticeReadsWithItsImages() throws Exception {
		final PoliceActivity p = Robolectric.buildActivity(PoliceActivity.class, fromMain("社区民警")).setup().get();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return p.adapter.getCount() == 2;
			}
		});
		View officer = p.adapter.getView(0, null, p.listView);
		// Officer rows show the name with the number in brackets.
		assertEquals("李建国(1001)", ((TextView) officer.findViewById(R.id.policename)).getText().toString());
		p.findViewById(R.id.ra_police_wraning).performClick();
		PoliceListActivity l = Robolectric.buildActivity(PoliceListActivity.class, next(p, PoliceListActivity.class)).setup().get();
		TestSupport.idleUntil(sized(l.items, 2));
		l.listView.performItemClick(null, 1, 0);
		PoliceDetailActivity d = Robolectric.buildActivity(PoliceDetailActivity.class,
				next(l, PoliceDetailActivity.class)).setup().get();
		assertEquals("近期电信诈骗警情通报", text(d, R.id.ra_title_txt));
		TestSupport.idleUntil(sized(d.items, 2));
		// Row 1 is bound into the view made for row 0, so every field must be rebound. The
		// instruction text shows row 1 replaced row 0's.
		View recycled = d.adapter.getView(1, d.adapter.getView(0, null, d.listView), d.listView);
		assertTrue(((TextView) recycled.findViewById(R.id.ra_instruction)).getText().toString().contains("安全账户"));
		recycled.findViewById(R.id.ra_img).performClick();
		Intent pager = next(d, ImagePagerActivity.class);
		assertEquals(1, pager.getIntExtra("image_index", -1));
		// Both notice images go to the pager, with the tapped one at index 1.
		assertEquals(2, pager.getStringArrayExtra("image_urls").length);
	}

	/** Image of the row bound into a view first used for row first. */
	static View image(BaseAdapter adapter, ListView list, int first, int row) {
		return adapter.getView(row, adapter.getView(first, null, list), list).findViewById(R.id.ra_img);
	}

	@Test
	public void detailPagersSkipRowsWithoutImagesAndABadReplyEmptiesTheList() throws Exception {
		TestSupport.initImageLoader();
		// Seeds one extra guide step and one notice step, each with an image, so the guide has
		// four rows and the notice two.
		stub.store().table("community", "steps").put(new JSONObject().put("idservice", "S01").put("iditems", "4")
				.put("instruction", "领卡后激活。").put("filename", "s01_4.png").put("piclayout", "0"));
		stub.store().table("community", "affairsteps").put(new JSONObject().put("idaffairs", "A02").put("iditems", "2")
				.put("instruction", "发现可疑人员请报警。").put("filename", "a02_2.png").put("piclayout", "0"));
		GuideDetailActivity g = Robolectric.buildActivity(GuideDetailActivity.class,
				new Intent().putExtra("idservice", "S01")).setup().get();
		TestSupport.idleUntil(sized(g.items, 4));
		// Row 2 has no image and is bound into row 0's view, so it has to hide the image that view
		// already showed.
		assertEquals(View.GONE, image(g.adapter, g.listView, 0, 2).getVisibility());
		View img = image(g.adapter, g.listView, 2, 3);
		assertEquals(View.VISIBLE, img.getVisibility());
		img.performClick();
		// Row 3's image is pager index 2 because row 2 is skipped: indices count only rows with
		// images, here rows 0, 1 and 3.
		assertEquals(2, next(g, ImagePagerActivity.class).getIntExtra("image_index", -1));
		PoliceDetailActivity p = Robolectric.buildActivity(PoliceDetailActivity.class,
				new Intent().putExtra("idaffairs", "A02")).setup().get();
		TestSupport.idleUntil(sized(p.items, 2));
		img = image(p.adapter, p.listView, 0, 1);
		assertEquals(View.VISIBLE, img.getVisibility());
		img.performClick();
		// Row 0 of this notice has no image, so row 1's image is the first one, index 0.
		assertEquals(0, next(p, ImagePagerActivity.class).getIntExtra("image_index", -1));

		// An empty object empties each screen's items. getCount still includes the list's own
		// non-item rows, so 2 remain.
		g.saveResponse("{}");
		p.parseResponse("{}");
		assertEquals(2, g.listView.getCount());
		assertEquals(2, p.listView.getCount());
	}

	@Test
	public void eventsHubOpensRepairHistoryAndCallsTheServiceLine() throws Exception {
		// right after logging in the project list is not cached: the screen loads it for the number
		final EventActivity e = Robolectric.buildActivity(EventActivity.class, fromMain("报修")).setup().get();
		// The service number appears only after the project list has been loaded.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(e, R.id.ra_event_phone).equals("4008001234");
			}
		});
		e.findViewById(R.id.ra_bx_public_layout).performClick();
		// The public-repair tile opens TaskAddActivity with servclass 公共.
		assertEquals("公共", next(e, TaskAddActivity.class).getStringExtra("servclass"));
		e.findViewById(R.id.ra_bx_history_layout).performClick();
		Intent history = next(e, TaskListActivity.class);
		// The history tile opens TaskListActivity with type BX, titled 我的报修.
		assertEquals("BX", history.getStringExtra("type"));
		TaskListActivity t = Robolectric.buildActivity(TaskListActivity.class, history).setup().get();
		assertEquals("我的报修", text(t, R.id.ra_title_txt));
		e.findViewById(R.id.ra_event_phone).performClick();
		// Tapping the number asks first. The positive button then starts ACTION_CALL with that
		// tel: URI.
		assertEquals("是否拨打电话：4008001234", LoginJobsTest.dialogText());
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());

		// the house line switches the house it shows
		assertEquals("张三(阳光花园1栋1单元101)", text(e, R.id.ra_event_user));
		e.findViewById(R.id.ra_event_user).performClick();
		Intent users = next(e, UserListActivity.class);
		UserListActivity u = Robolectric.buildActivity(UserListActivity.class, users).setup().get();
		((ListView) u.findViewById(R.id.ra_user_list)).performItemClick(null, 0, 0);
		// As in ChargeJobsTest, only the result code is passed back, yet the user line shows the
		// newly picked house.
		shadowOf(e).receiveResult(users, shadowOf(u).getResultCode(), null);
		assertEquals("张三(阳光花园6栋1单元502)", text(e, R.id.ra_event_user));
	}

	@Test
	public void withoutAnAssetDecisionsShowTheNoHouseTip() throws Exception {
		// Logs out, then enters as guest through the login screen, so the session has no asset
		// when decisions open.
		LoginSession.saveCurrentUser(app);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ra_guest).performClick();
		TestSupport.idleUntil(LoginJobsTest.finishing(login));
		// The no-asset dialog is already shown during setup, without any wait for the service.
		Robolectric.buildActivity(DecisionActivity.class).setup();
		assertEquals("没发现您有资产,或 需要您重新登录。", LoginJobsTest.dialogText());
	}
}
