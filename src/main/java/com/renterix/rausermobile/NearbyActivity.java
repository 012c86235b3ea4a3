/*
 * Builds the nearby-services screen and its ad pager. onCreate attaches listeners to the title
 * back button, the join, banner and web controls and the seven service tiles, then calls loadAds.
 * loadAds posts the customer's auth to the ads URL with handler as the receiver. parseAds turns
 * the reply into one ImageView per ad in adViews, which NearbyAdPagerAdapter reads directly.
 * scrollThread is started at most once, after the first non-empty ad list, and is interrupted in
 * onDestroy.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周边服务: the service tiles, a water banner, joining, and an ad pager that advances every 5 s
 * once the ads are loaded.
 */
public class NearbyActivity extends BaseActivity {
	@SuppressLint("HandlerLeak")
	Handler handler = new NearbyMessageHandler(this);
	/**
	 * Null until parseAds runs, and NearbyAdPagerAdapter reports 0 pages while it is null.
	 */
	List<View> adViews;
	/**
	 * Set back to 0 on every parse, so each new ad list starts from its first page.
	 */
	int adIndex;
	ViewPager adPager;
	/**
	 * Created with the activity but not started; a Java Thread can be started only once, which is
	 * why parseAds checks its state.
	 */
	Thread scrollThread = new Thread(new NearbyPollingThread(this));

	/** Reply of request 10: one image per ad; the pager starts turning once they are in. */
	final void parseAds(String text) {
		// A new list is made before parsing, so a failed reply leaves either no ads or the ads
		// built before the failing entry.
		adViews = new ArrayList<View>();
		try {
			JSONArray items = new JSONObject(text).getJSONArray("Item");
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.accept_img_loading)
					.showImageOnFail(R.drawable.accept_img_failure).cacheInMemory(true).build();
			for (int i = 0; i < items.length(); i++) {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// optString gives an empty description when "title" is absent, while a missing
				// "img" throws from getString and ends the loop.
				iv.setContentDescription(items.getJSONObject(i).optString("title"));
				ImageLoader.getInstance().displayImage(
						ServiceUrls.adImgUrl(this, items.getJSONObject(i).getString("img")), iv, options);
				adViews.add(iv);
			}
		} catch (Exception e) {
			showMessage("加载数据出错.");
		}
		adIndex = 0;
		adPager.setAdapter(new NearbyAdPagerAdapter(this));
		// The thread starts only when there is at least one ad and it has never run; starting it
		// again would throw IllegalThreadStateException.
		if (adViews.size() > 0 && scrollThread.getState() == Thread.State.NEW) {
			scrollThread.start();
		}
	}

	private void loadAds() {
		UserInfo user = LoginSession.getCustomer(this);
		// Without a logged-in customer, no request is sent and no progress is shown, so the pager
		// stays empty.
		if (user == null) {
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("auth", user.auth);
			body.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		} catch (Exception e) {
			return;
		}
		showProgress("加载中...");
		// Request code 10 is the one the parseAds comment refers to.
		new HttpRequestTask(this, "", false, handler, ServiceUrls.adsUrl(this), "application/json",
				HttpRequestTask.encodeBody(body.toString()), 10, 2).send();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);

		View titleHost = findViewById(R.id.ra_g_common_title_host);
		((TextView) titleHost.findViewById(R.id.ra_title_txt)).setText("周边服务");
		((Button) titleHost.findViewById(R.id.ra_back)).setOnClickListener(new NearbyCloseClickListener(this));

		findViewById(R.id.ra_join).setOnClickListener(new NearbyJoinClickListener(this));
		findViewById(R.id.water_banner).setOnClickListener(new NearbyWaterClickListener(this));
		findViewById(R.id.ra_web).setOnClickListener(new NearbyWebClickListener(this));
		// A single listener instance serves all seven service tiles.
		NearbyServiceMenuClickListener menuListener = new NearbyServiceMenuClickListener(this);
		int[] menuIds = { R.id.bll_water, R.id.bll_storage, R.id.bll_nearby, R.id.bll_weather,
				R.id.bll_sell, R.id.bll_secondhand, R.id.bll_wash };
		for (int i = 0; i < menuIds.length; i++) {
			findViewById(menuIds[i]).setOnClickListener(menuListener);
		}
		// adPager is looked up before loadAds, because parseAds needs it to set the adapter when
		// the reply arrives.
		adPager = (ViewPager) findViewById(R.id.ad_pager);

		loadAds();
	}

	@Override
	public void onDestroy() {
		// The thread is interrupted before the base class tears the activity down.
		scrollThread.interrupt();
		super.onDestroy();
	}
}
