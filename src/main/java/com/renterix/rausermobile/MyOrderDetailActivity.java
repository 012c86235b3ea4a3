/*
 * Shows one order and drives its status actions through the order service. Every request goes
 * through send, which adds the order number, auth and echo text, shows a progress message and
 * posts with a request code: 1 load, 2 payment string, 3 payment finished, 4 cancel, 5 confirm
 * receipt. Replies go to OrderDetailActivityHandler. Paying is a chain: submitOrder asks for a
 * payment string, handleOrderResult stores it and calls startPay, the payment result returns as a
 * message to handlePayResult, and a success is reported with request 3. updateOrderBox keeps the
 * action buttons in step with the status.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;
import com.renterix.pay.Alipay;
import com.renterix.pay.AlipayResult;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.PayResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One of my orders (extra "orderno"): its receiver, goods and status, with the actions the status
 * allows: pay and cancel while unpaid ("10"), cancel while waiting to ship ("20"), confirm receipt
 * once shipped ("21"), review the goods once done ("40").
 */
public class MyOrderDetailActivity extends BaseActivity {

	String orderInfo = "";
	String orderNo;
	JSONArray itemArray;

	@SuppressLint("HandlerLeak")
	Handler handler = new OrderDetailActivityHandler(this);

	/**
	 * Keys added here overwrite any the caller put under the same names. Without a login nothing
	 * is sent and no progress is shown.
	 */
	private void send(String url, JSONObject body, int requestCode, String progress) {
		UserInfo user = LoginSession.getCustomer(this);
		if (user == null) {
			showToast("请先登录.");
			return;
		}
		try {
			body.put("orderno", orderNo);
			body.put("auth", user.auth);
			body.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		} catch (Exception e) {
			showToast("准备请求数据出错.");
			return;
		}
		// Progress is shown only once the body is complete, so the early returns never leave a
		// spinner up.
		showProgress(progress);
		new HttpRequestTask(this, "", false, handler, url, "application/json",
				HttpRequestTask.encodeBody(body.toString()), requestCode, 2).send();
	}

	void loadOrder() {
		send(ServiceUrls.orderInfoUrl(this), new JSONObject(), 1, "加载中...");
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	void parseOrder(String data) {
		try {
			// A missing key or wrong type aborts the parse with a single message. Texts set before
			// the failure stay on screen.
			JSONObject order = new JSONObject(new JSONTokener(data));
			setText(R.id.orderno, "订单:" + order.getString("orderno"));
			setText(R.id.orderdate, order.getString("orderdate"));
			setText(R.id.status, order.getString("status_t"));
			setText(R.id.receiver, order.getString("receiver") + "  " + order.getString("telcode") + "\n"
					+ order.getString("destination"));
			setText(R.id.memo, order.getString("memo"));
			// A double prints with a decimal: total 12 shows "￥12.0", and 12.5 shows "￥12.5".
			setText(R.id.total, "￥" + order.getDouble("total"));
			itemArray = order.getJSONArray("Item");

			UserInfo user = LoginSession.getCustomer(this);
			LinearLayout list = (LinearLayout) findViewById(R.id.ra_list);
			// Rows are cleared first, so a reload after an action replaces the goods instead of
			// appending to them.
			list.removeAllViews();
			for (int i = 0; i < itemArray.length(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				// Passing list with attachToRoot false applies the row's layout params from list
				// without adding it; addView below does that.
				View row = getLayoutInflater().inflate(R.layout.my_order_list_child_item, list, false);
				OrderDetailViewHolder holder = new OrderDetailViewHolder(this);
				holder.icon = (ImageView) row.findViewById(R.id.img);
				holder.mercText = (TextView) row.findViewById(R.id.merc);
				holder.specsText = (TextView) row.findViewById(R.id.specs);
				holder.priceText = (TextView) row.findViewById(R.id.price);
				holder.countText = (TextView) row.findViewById(R.id.count);
				holder.mercText.setText(item.getString("merc"));
				holder.specsText.setText(item.getString("specsdesc"));
				holder.priceText.setText("￥" + item.getDouble("nowprice"));
				// buyin 3 shows as "x3".
				holder.countText.setText("x" + item.getInt("buyin"));
				// The image is fetched only for a logged-in user with a non-empty image name,
				// because the URL needs the user's connkey.
				if (user != null && !item.getString("img").equals("")) {
					ImageLoader.getInstance().displayImage(
							ServiceUrls.mercImgSizedUrl(this, item.getString("idmerc"), item.getString("img"), user.connkey, "s"),
							holder.icon, new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.accept_img_loading)
									.showImageOnFail(R.drawable.accept_img_failure)
									.cacheInMemory(true).cacheOnDisc(true).build());
				}
				list.addView(row);
			}
			// The reply already carries status_t, so fromReply true keeps that text and only the
			// buttons change.
			updateOrderBox(order.getString("status"), true);
		} catch (Exception e) {
			showMessage("加载订单出错.");
		}
	}

	/** 生成订单: asks for this unpaid order's payment string. */
	void submitOrder() {
		JSONObject body = new JSONObject();
		try {
			body.put("paytype", 1);
			body.put("payway", "alipay");
		} catch (Exception e) {
		}
		send(ServiceUrls.orderPayUrl(this), body, 2, "生成订单中...");
	}

	void handleOrderResult(String data) {
		try {
			JSONObject order = new JSONObject(new JSONTokener(data)).getJSONObject("order");
			// The order number from the reply replaces the one from the intent, and later requests
			// use it.
			orderNo = order.getString("orderno");
			orderInfo = order.getString("order");
			// An empty payment string ends the flow quietly: no payment starts and no message
			// shows.
			if (orderInfo != null && !orderInfo.equals("")) {
				startPay();
			}
		} catch (Exception e) {
			showMessage("生成订单失败.");
		}
	}

	void startPay() {
		try {
			// Progress goes up before the call. A false return means the payment did not start, so
			// progress comes down again.
			showPayProgress();
			if (!Alipay.pay(this, handler, orderInfo, null, 0)) {
				hidePayProgress();
				showMessage("支付失败.");
			}
		} catch (Exception e) {
			showMessage("支付发生错误.");
		}
	}

	/** As ActivityCreateOrder: "9000" reports the payment (request 3); any other status closes. */
	boolean handlePayResult(Message msg) {
		// Progress is hidden for any result message, even one that is not acted on below.
		hidePayProgress();
		PayResult resultObj = msg.getData().getParcelable("_Pay_RESULT");
		// Only state "2" is acted on; any other state returns false and the screen stays open.
		if (resultObj != null && "2".equals(resultObj.state)) {
			AlipayResult alipay = new AlipayResult(resultObj.result);
			// "9000" is the only result status treated as success. It sends request 3 and returns
			// true.
			if ("9000".equals(alipay.getResultStatus())) {
				showToast("支付成功");
				JSONObject body = new JSONObject();
				try {
					body.put("paytype", 1);
					body.put("payway", "alipay");
				} catch (Exception e) {
				}
				send(ServiceUrls.payFinishUrl(this), body, 3, "更新订单中...");
				return true;
			}
			String memo = alipay.getMessage();
			if (memo != null && !memo.equals("")) {
				showToast(memo);
			}
			// Any other result status shows the result message, if there is one, and closes the
			// screen.
			finish();
		}
		return false;
	}

	void cancelOrder() {
		send(ServiceUrls.cancelOrderUrl(this), new JSONObject(), 4, "取消订单中...");
	}

	void confirmReceipt() {
		send(ServiceUrls.confirmOrderUrl(this), new JSONObject(), 5, "确认收货中...");
	}

	/**
	 * Shows only the buttons the status allows; "--" (just received) shows none. Unless the text
	 * came with the order reply, the status text is set here.
	 */
	void updateOrderBox(String status, boolean fromReply) {
		if (!fromReply) {
			// Used after a cancel or a confirm: "30" shows 已取消, and every other status shows 已收货.
			setText(R.id.status, "30".equals(status) ? "已取消" : "已收货");
		}
		// Example: "20" leaves only the cancel button visible, while "--" or any unknown code
		// hides all four.
		findViewById(R.id.pay_btn).setVisibility("10".equals(status) ? View.VISIBLE : View.GONE);
		findViewById(R.id.cancel_btn).setVisibility(
				"10".equals(status) || "20".equals(status) ? View.VISIBLE : View.GONE);
		findViewById(R.id.confirm_btn).setVisibility("21".equals(status) ? View.VISIBLE : View.GONE);
		findViewById(R.id.review_btn).setVisibility("40".equals(status) ? View.VISIBLE : View.GONE);
	}

	void showPayProgress() {
		findViewById(R.id.pay_progress).setVisibility(View.VISIBLE);
	}

	void hidePayProgress() {
		findViewById(R.id.pay_progress).setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 1 reloads the order; other results leave the screen as it
		// is.
		if (requestCode == 1 && resultCode == 1) {
			loadOrder();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		// A missing extra leaves orderNo null, and org.json's put with a null value then leaves
		// orderno out of every body.
		orderNo = getIntent().getStringExtra("orderno");

		View title = findViewById(R.id.ra_g_common_title_host);
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("订单详情");
		((Button) title.findViewById(R.id.ra_back)).setOnClickListener(new OrderDetailBackClickListener(this));
		findViewById(R.id.pay_btn).setOnClickListener(new OrderDetailPayClickListener(this));
		findViewById(R.id.cancel_btn).setOnClickListener(new OrderDetailCancelClickListener(this));
		findViewById(R.id.confirm_btn).setOnClickListener(new OrderDetailConfirmClickListener(this));
		findViewById(R.id.review_btn).setOnClickListener(new OrderDetailReviewClickListener(this));
		((RelativeLayout) findViewById(R.id.pay_progress)).setOnClickListener(new OrderDetailEmptyClickListener(this));
		// Loads as request 1 straight away. The buttons keep their layout state until parseOrder
		// calls updateOrderBox.
		loadOrder();
	}
}
