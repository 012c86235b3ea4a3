// Stand-in for the Alipay payment SDK (a billing service that can't be had here). It never takes
// money: every pay call answers "not paid" (status 6001) unless a test first calls answerNextPaid,
// which makes the next call answer "paid" (status 9000).
package com.renterix.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renterix.util.PayResult;

public final class Alipay {
	private static boolean nextPaid;

	private Alipay() {
	}

	/** For tests: the next pay call answers status 9000. */
	public static synchronized void answerNextPaid() {
		nextPaid = true;
	}

	private static synchronized boolean takePaid() {
		boolean paid = nextPaid;
		nextPaid = false;
		return paid;
	}

	/**
	 * Starts paying orderInfo; false when there is nothing to pay. The outcome reaches handler as a
	 * message with arg1 PayResult.MSG_PAY_RESULT and a PayResult under "_Pay_RESULT".
	 */
	public static boolean pay(Activity activity, final Handler handler, final String orderInfo,
			final Bundle params, final int flag) {
		if (handler == null || orderInfo == null || orderInfo.length() == 0) {
			return false;
		}
		final boolean paid = takePaid();
		new Thread() {
			public void run() {
				PayResult r = new PayResult();
				r.state = "2";
				r.params = params;
				r.code = flag;
				r.result = paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
						: "resultStatus={6001};memo={用户中途取消};result={}";
				Message msg = handler.obtainMessage();
				msg.arg1 = PayResult.MSG_PAY_RESULT;
				Bundle data = new Bundle();
				data.putParcelable("_Pay_RESULT", r);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
		return true;
	}
}
