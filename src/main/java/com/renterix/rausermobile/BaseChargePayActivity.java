/*
 * Abstract activity that pays a charge order through Alipay and then settles or cancels it with
 * the server. pay checks for a selected user, calls beforePay, and packs the username, order
 * number, connkey and amount into a Bundle for Alipay.pay. When the payment message returns,
 * handlePayResult hides the waiting state and, on result status "9000", calls settleOrder with the
 * values carried in that Bundle. cancelOrder and settleOrder send HttpRequestTask requests tagged
 * with cancelRequestCode and settleRequestCode. handleCancelResponse and handleSettleResponse
 * parse the response text of those requests.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;
import com.renterix.pay.Alipay;
import com.renterix.pay.AlipayResult;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.PayResult;

import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseChargePayActivity extends BaseActivity {
	/**
	 * The code the cancel request hands back to the handler. settleRequestCode plays the same role
	 * for settlement.
	 */
	protected int cancelRequestCode = 8888;
	protected int settleRequestCode = 3;
	/**
	 * Called just before Alipay.pay; hideWaiting undoes it on every failure path in pay and in
	 * handlePayResult.
	 */
	public abstract void beforePay();
	
	public abstract void hideWaiting();

	protected void cancelOrder(String orderNo, Handler handler) {
		// An empty order number shows a message and sends no request.
		if (orderNo == null || orderNo.equals("")) {
			showMessage("订单号有误");
			return;
		}

		showProgress("取消订单中...");

		// url
		String url = ServiceUrls.cancelChargeOrderUrl(this, orderNo);

		// call
		new HttpRequestTask(this, null, false, handler, url, "", null,
		// 返回识别码, 回调时候用
				cancelRequestCode,
				// 消息类型
				1).send();
	}

	@SuppressLint("SimpleDateFormat")
	public void pay(String orderInfo,String orderno,double curpay,Handler handler){
		try {
			// user is the selected asset loaded by BaseActivity; without it nothing is sent to
			// Alipay.
			if (user == null) {
				showMessage("请选择一个资产.");
				return;
			} else {
				beforePay();
			}

			Bundle orderParams = new Bundle();

			// 登录用户名
			orderParams.putString("username",user.username);

			// 哪个订单需要支付
			orderParams.putString("orderno", orderno);

			// 当前支付的网关
			orderParams.putString("connkey", user.connkey);

			orderParams.putDouble("curpay", curpay);

			// A false return or an exception both end in hideWaiting followed by an error dialog.
			if (!Alipay.pay(this, handler, orderInfo,
					orderParams, 0)) {
				hideWaiting();
				showMessage("支付失败.");
			}
		} catch (Exception ex) {
			hideWaiting();
			showMessage("支付发生错误.");
		}
	}

	protected void settleOrder(String chargeconnkey,String username, String orderno,
			double payment, Handler handler) {
		// 如果没有选中资产，不能支付
		if (user == null) {
			showMessage("请选择一个资产");
			return;
		}

		UserInfo currentUser = LoginSession.getCustomer(this);
		if (currentUser == null) {
			showMessage("请先登录,然后才可以结算.");
			return;
		}

		// Only an amount of exactly zero is rejected here.
		if (payment == 0) {
			showMessage("结算金额不能为空.");
			return;
		}

		// request
		try {

			JSONObject jsonBody = new JSONObject();

			jsonBody.put("connkey", chargeconnkey);
			jsonBody.put("username", username);
			jsonBody.put("orderno", orderno);
			jsonBody.put("payment", payment);
			jsonBody.put("auth", currentUser.auth);
			jsonBody.put("echotext", "ECHO_TEXT_PLACEHOLDER");

			showProgress("结算订单中...");

			// 充值数据
			String url = ServiceUrls.chargeOrderUrl(this);

			// call
			new HttpRequestTask(this, null, false, handler, url,
					"application/json",
					HttpRequestTask.encodeBody(jsonBody.toString()),
					settleRequestCode, 2).send();
			Log.w("chargeOrder", url);

		} catch (Exception ex) {
			// Only the progress dialog is hidden here; no request was sent.
			hideProgress();
			showMessage("准备结算订单信息发生错误");
		}
	}
	
	protected boolean handlePayResult(Message msg, Handler handler) {
		if (msg == null) {
			return false;
		}

		// Messages not tagged as payment results return false and are left for the caller to
		// handle.
		if (msg.arg1 != PayResult.MSG_PAY_RESULT) {
			return false;
		}

		// 消除 等待
		hideWaiting();

		PayResult payResult = msg.getData().getParcelable(
				"_Pay_RESULT");
		// Any state other than "2" returns false after the waiting state has already been hidden.
		if (payResult == null || !"2".equals(payResult.state)) {
			return false;
		}
		AlipayResult ar = new AlipayResult(payResult.result);

		if ("9000".equals(ar.getResultStatus())) {
			// A return value of true means settlement was requested; its outcome arrives later
			// through handleSettleResponse.
			setResult(1);
			showToast("支付成功,等待结算");

			// 支付成功，如果网关不为空,充值
			if (payResult.params != null) {
				String orderno = payResult.params.getString("orderno");
				String username = payResult.params.getString("username");
				settleOrder(payResult.params.getString("connkey"), username, orderno,
						payResult.params.getDouble("curpay"), handler);
			}
			return true;
		} else {
			String memo = ar.getMessage();
			if (memo != null && !memo.equals("")) {
				showToast(memo);
			}
		}

		return false;
	}

	/**
	 * 取消订单
	 */
	protected void handleCancelResponse(String response) {
		try {
			// 转换
			JSONTokener tokener = new JSONTokener(response);
			JSONObject jsonObj = new JSONObject(tokener);

			// handle
			// 检查调用
			if (checkResultAndShow(jsonObj.getInt("State"),
					jsonObj.getInt("Result"), jsonObj.getString("StateInfo"),
					false)) {
				showDialogWithDismiss("成功取消", new DialogDismissListener(this));
			}
		} catch (Exception ex) {
			showMessage("取消订单失败.");
		}
	}

	protected void handleSettleResponse(String response) {
		try {
			// 转换
			JSONTokener tokener = new JSONTokener(response);
			JSONObject jsonObj = new JSONObject(tokener);

			// handle
			// 检查调用
			if (checkResultAndShow(jsonObj.getInt("State"),
					jsonObj.getInt("Result"), jsonObj.getString("StateInfo"),
					false)) {

				showMessage("结算订单成功.");
			}
		} catch (Exception ex) {
			showMessage("结算订单失败.");
		}
	}

}
