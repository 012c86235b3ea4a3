/*
 * Shows the logged-in user's own listings in an expandable list, with each listing as a group and
 * its comments as children. A header refresh calls requestMarketData; the reply reaches
 * MyMarketHandler and is loaded by parseMarketData. Deleting and commenting send their own
 * requests through the same handler. showCommentBox sets idSundries and toIdCustomer, and
 * submitComment reads them, so the box must be opened before a comment is sent.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.OnGroupScrollListener;
import com.renterix.controls.RoundImageView;
import com.renterix.controls.XExpandableListView;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发布: the user's own listings with their comments. A listing opens for editing, its delete
 * mark removes it, a comment can be answered.
 */
public class MyMarketActivity extends BaseActivity implements OnGroupScrollListener {
	XExpandableListView marketList;
	MyMarketExpandableAdapter adapter;
	/**
	 * The "Item" array from the last list reply, or null after a parse failure. Group positions
	 * and view tags index into it.
	 */
	JSONArray marketData;
	LinearLayout commentHost;
	EditText commentInput;
	/**
	 * Listing and addressee of the next comment. Both are reset whenever the box opens, and
	 * toIdCustomer stays empty for a plain comment.
	 */
	String idSundries = "";
	String toIdCustomer = "";
	/**
	 * Re-read from LoginSession on each list request; null means no logged-in user.
	 */
	UserInfo currentUser;

	/**
	 * Every request on this screen is sent with this handler; they differ in the trailing numbers
	 * 1, 2 and 3.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new MyMarketHandler(this);

	void setHeadImage(String idCustomer, String size, RoundImageView imageView) {
		// size is passed through to headImgUrl. The default avatar shows both while loading and on
		// failure.
		String url = ServiceUrls.headImgUrl(this, idCustomer, size);
		ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_headimg)
				.showImageOnFail(R.drawable.default_headimg)
				.cacheInMemory(true).cacheOnDisc(true).build());
	}

	void setPictureImage(String idSundries, String img, String size, ImageView imageView) {
		// A listing without this image hides the view instead of showing a placeholder.
		if (img != null && !img.equals("")) {
			String url = ServiceUrls.marketImgSizedUrl(this, idSundries, img, size);
			ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.accept_img_loading)
					.showImageOnFail(R.drawable.accept_img_failure)
					.cacheInMemory(true).cacheOnDisc(true).build());
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	void showImagePopup(int index, List<String> imgs, String idSundries) {
		// An empty list opens nothing. Otherwise every name becomes a large ("l") URL, and index
		// picks the page shown first.
		if (imgs.size() > 0) {
			String[] urls = new String[imgs.size()];
			for (int i = 0; i < imgs.size(); i++) {
				urls[i] = ServiceUrls.marketImgSizedUrl(this, idSundries, imgs.get(i), "l");
			}
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", index);
			startActivity(intent);
		}
	}

	/** The row's tag is "group|child"; one's own comment gets no reply. */
	public void showCommentBox(View v, boolean isReply) {
		// Cleared first, so a lookup that fails carries nothing over from an earlier box.
		idSundries = "";
		toIdCustomer = "";
		// Example: tag "2|0" with isReply set picks listing 2 and its first comment; without
		// isReply only "2" is used.
		String[] tags = v.getTag().toString().split("[|]");
		int groupId = Integer.parseInt(tags[0]);
		try {
			JSONObject item = marketData.getJSONObject(groupId);
			idSundries = item.getString("idsundries");
			if (isReply) {
				JSONObject comment = item.getJSONArray("Comms").getJSONObject(Integer.parseInt(tags[1]));
				toIdCustomer = comment.getString("idcustomer");
				if (toIdCustomer.equals(currentUser.idcustomer)) {
					return;
				}
				commentInput.setHint("回复" + comment.getString("signature"));
			}
		} catch (JSONException e) {
			// Malformed data leaves the box hidden.
			return;
		}
		commentHost.setVisibility(View.VISIBLE);
		commentInput.requestFocus();
	}

	/**
	 * Hides the box, clears its text and focus, then dismisses the soft keyboard bound to the
	 * input's window.
	 */
	final void resetCommentInput() {
		commentHost.setVisibility(View.GONE);
		commentInput.setText("");
		commentInput.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	final void submitComment() {
		String comment = commentInput.getText().toString().trim();
		// Blank or whitespace-only text, or no user, sends nothing.
		if (comment.equals("") || currentUser == null) {
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("comment", comment);
			request.put("idsundries", idSundries);
			// Empty for a comment on the listing itself, and set to the addressee's id for a
			// reply.
			request.put("toIdcustomer", toIdCustomer);
			request.put("auth", currentUser.auth);
			request.put("idcustomer", currentUser.idcustomer);
			request.put("echotext", "YOUR_ECHO_TEXT");
		} catch (JSONException e) {
			showToast("准备请求数据出错.");
			return;
		}
		// The JSON text goes through HttpRequestTask.encodeBody and is posted to the comment URL.
		new HttpRequestTask(this, "", false, handler, ServiceUrls.updateMarketCommentUrl(this), "application/json",
				HttpRequestTask.encodeBody(request.toString()), 3, 2).send();
	}

	/** The view's tag is the listing's group position. */
	void del(View v) {
		int position = ((Integer) v.getTag()).intValue();
		JSONObject request = new JSONObject();
		try {
			// Any failure while reading the listing, including a null marketData or a missing
			// user, lands in the catch, and nothing is sent.
			request.put("idsundries", marketData.getJSONObject(position).getString("idsundries"));
			request.put("idcustomer", currentUser.idcustomer);
			request.put("auth", currentUser.auth);
			request.put("echotext", "YOUR_ECHO_TEXT");
		} catch (Exception e) {
			showToast("准备请求数据出错.");
			return;
		}
		new HttpRequestTask(this, "", false, handler, ServiceUrls.deleteMarketUrl(this), "application/json",
				HttpRequestTask.encodeBody(request.toString()), 2, 2).send();
	}

	/** MarketAddActivity edits the listing; result 1 means it was saved. */
	void openMarketEdit(int position) {
		try {
			Intent intent = new Intent(this, MarketAddActivity.class);
			// The whole listing travels as a JSON string in the "data" extra.
			intent.putExtra("data", marketData.getJSONObject(position).toString());
			startActivityForResult(intent, 1);
		} catch (JSONException e) {
		}
	}

	void requestMarketData() {
		// Re-read on every refresh, so a login or logout since the last request takes effect.
		currentUser = LoginSession.getCustomer(this);
		if (currentUser == null) {
			// The header spinner must be stopped on each early exit, because no reply will come to
			// stop it.
			marketList.stopHeaderRefresh();
			showToast("请先登录.");
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("auth", currentUser.auth);
			request.put("idcustomer", currentUser.idcustomer);
			request.put("echotext", "YOUR_ECHO_TEXT");
		} catch (JSONException e) {
			marketList.stopHeaderRefresh();
			showToast("准备请求数据出错.");
			return;
		}
		new HttpRequestTask(this, "", false, handler, ServiceUrls.myMarketListUrl(this), "application/json",
				HttpRequestTask.encodeBody(request.toString()), 1, 2).send();
	}

	void parseMarketData(String body) {
		try {
			// A body that is not JSON or has no "Item" sets marketData to null before the adapter
			// is notified.
			marketData = new JSONObject(body).getJSONArray("Item");
		} catch (JSONException e) {
			marketData = null;
		}
		adapter.notifyDataSetChanged();
		// Every group is expanded after each load, so comments show without a tap. getGroupCount
		// is read after the notify, so it counts the new data.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			marketList.expandGroup(i);
		}
	}

	@Override
	public void onGroupScrollUp(XExpandableListView listView, int page, int index) {
		// Each call reloads the full list; page and index are not used.
		requestMarketData();
	}

	@Override
	public void onGroupScrollDown(XExpandableListView listView, int page, int index) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 from the editor means the listing was saved. The reload runs through the
		// header, so its spinner shows.
		if (requestCode == 1 && resultCode == 1) {
			marketList.triggerHeaderRefresh(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_market);
		// Read before the first refresh, which reads it again in requestMarketData.
		currentUser = LoginSession.getCustomer(this);

		View title = findViewById(R.id.ra_g_common_title_host);
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("我的发布");
		((Button) title.findViewById(R.id.ra_back)).setOnClickListener(new MyMarketCloseClickListener(this));

		commentHost = (LinearLayout) findViewById(R.id.comment_host);
		commentInput = (EditText) findViewById(R.id.ra_comment);
		((Button) findViewById(R.id.ra_send_btn)).setOnClickListener(new MyMarketSendClickListener(this));

		adapter = new MyMarketExpandableAdapter(this, this);
		marketList = (XExpandableListView) findViewById(R.id.market_list);
		// Only the header refresh is enabled, because requestMarketData asks for no page.
		marketList.setPullLoadEnable(false);
		marketList.setXListViewListener(this);
		marketList.setAdapter(adapter);
		marketList.setOnGroupClickListener(new MyMarketGroupClickListener(this));
		// Starts the first load as though the user had pulled to refresh.
		marketList.triggerHeaderRefresh(0);
	}
}
