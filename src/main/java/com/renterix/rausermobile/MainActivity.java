/*
 * Home screen with a fixed list of rows. Each label comes from ENTRIES, and a tap opens the
 * activity class paired with it. onCreate sets up the shared ImageLoader once and sends a user who
 * is not logged in to the login screen. The scanner entry is started for a result, and the scanned
 * code then opens FacilityActivity.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renterix.api.LoginSession;

import java.util.ArrayList;

/**
 * 首页: one entry for each screen that no other screen opens.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Each row is {label, activity class} or {label, activity class, task type}. The list position
	 * equals the array index, so reordering this array changes which row opens what.
	 */
	static final Object[][] ENTRIES = {
			{ "关于我们", AboutUsActivity.class },
			{ "消息", MessageActivity.class },
			{ "周边服务", NearbyActivity.class },
			{ "公告", BulletinActivity.class },
			{ "决策", DecisionActivity.class },
			{ "调查", SurveyActivity.class },
			{ "办事指南", GuideActivity.class },
			{ "社区民警", PoliceActivity.class },
			{ "报修", EventActivity.class },
			{ "违章查询", TrafficMainActivity.class },
			{ "扫一扫", QRCaptureActivity.class },
			{ "装修", FitmentActivity.class },
			{ "我", MeActivity.class },
			{ "资产申请", EditPropertyActivity.class },
			{ "个人资料", EditUserInforActivity.class },
			{ "房屋租售", HouseSellListActivity.class },
			{ "物业缴费", ChargeActivity.class },
			{ "投诉建议", TaskListActivity.class, "TS|JY" },
			{ "随手拍", TaskListActivity.class, "SP" },
	};
	/**
	 * Request code that ties the scanner's reply back to onActivityResult.
	 */
	static final int SCAN = 1;

	void openEntry(int position) {
		Intent i = new Intent(this, (Class) ENTRIES[position][1]);
		// 任务列表: its type and name, as EventMenuClickListener passes them for 报修
		if (ENTRIES[position].length > 2) {
			i.putExtra("type", (String) ENTRIES[position][2]);
			i.putExtra("typename", (String) ENTRIES[position][0]);
		}
		// 扫码的结果是设备编号，打开设备档案
		if (ENTRIES[position][1] == QRCaptureActivity.class) {
			startActivityForResult(i, SCAN);
		} else {
			startActivity(i);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans and results for other request codes are ignored.
		if (requestCode == SCAN && resultCode == RESULT_OK) {
			// The scanner's "code" extra becomes FacilityActivity's "id" extra.
			startActivity(new Intent(this, FacilityActivity.class).putExtra("id", data.getStringExtra("code")));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The loader is set up only once per process, so recreating this screen does not configure
		// it again.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
		}
		ArrayList labels = new ArrayList();
		for (int i = 0; i < ENTRIES.length; i++) {
			labels.add(ENTRIES[i][0]);
		}
		ListView list = (ListView) findViewById(R.id.ra_main_list);
		list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new MainEntryClickListener(this));
		// This check runs on every creation of the screen, after the list is already built.
		if (!LoginSession.isLoggedIn(this)) {
			redirectToLogin();
		}
	}
}
