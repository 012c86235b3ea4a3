/*
 * Logs a user in by phone and SMS code. sendVcode checks the phone, disables the code button,
 * starts a one-second Timer and posts the code request. Each timer tick comes back through
 * EasyLoginHandler to tick, which counts countdownSeconds down and re-enables the button at zero.
 * login posts the phone, the code and the stored connkey. The handler passes the request-10 reply
 * to onLoginResponse, which stores the login and the connkey and finishes with result 1. onDestroy
 * cancels any running timer.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renterix.api.ConnkeyPrefs;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.StringPair;
import com.renterix.util.CryptoUtils;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.MoneyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;

/**
 * 短信验证码登录
 */
public class EasyLoginActivity extends BaseActivity {
	/**
	 * Created while the activity is constructed, so it is bound to the main thread; both timer
	 * ticks (arg1 999) and request results (arg1 1) arrive here.
	 */
	Handler handler = new EasyLoginHandler(this);
	EditText phoneInput;
	EditText vcodeInput;
	Button getCodeButton;
	Timer countdownTimer;
	/**
	 * Seconds left before a new code may be asked for; set back to 60 when the countdown ends.
	 */
	int countdownSeconds = 60;

	void sendVcode() {
		String phone = phoneInput.getText().toString().trim();
		if (!MoneyUtil.isValidPhone(phone)) {
			showMessage("请输入有效手机号");
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("phone", CryptoUtils.desEncryptWithFixedKey(phone));
			json.put("type", "login");
			json.put("echotext", CryptoUtils.desEncryptWithFixedKey("ECHO_TEXT_PLACEHOLDER"));
		} catch (JSONException e) {
			showMessage("准备信息出错");
			return;
		}
		// The button stays disabled until tick reaches zero, so a second tap cannot start another
		// timer while one runs.
		getCodeButton.setEnabled(false);
		countdownTimer = new Timer();
		countdownTimer.schedule(new EasyLoginCountdownTask(this), 1000, 1000);
		new HttpRequestTask(this, "", false, handler, ServiceUrls.sendVCodeUrl(this),
				"application/json", HttpRequestTask.encodeBody(json.toString()), 999, 2).send();
	}

	void login() {
		String phone = phoneInput.getText().toString().trim();
		String vcode = vcodeInput.getText().toString().trim();
		if (!MoneyUtil.isValidPhone(phone)) {
			showMessage("请输入有效手机号");
			return;
		}
		if (vcode.equals("")) {
			showMessage("请输入收到的短信验证码");
			return;
		}
		StringPair connkey = ConnkeyPrefs.loadConnkey(this);
		JSONObject json = new JSONObject();
		try {
			json.put("platform", "android");
			json.put("version", getAppVersion().versionCode);
			// An empty connkey is sent when none has been stored yet.
			json.put("connkey", connkey != null ? connkey.first : "");
			json.put("phone", phone);
			json.put("vcode", vcode);
			json.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		} catch (JSONException e) {
			showMessage("准备登录信息发生错误");
			return;
		}
		showProgress("登录...");
		new HttpRequestTask(this, "登录", false, handler, ServiceUrls.easyLoginUrl(this),
				"application/json", HttpRequestTask.encodeBody(json.toString()), 10, 2).send();
	}

	void onLoginResponse(String data) {
		try {
			JSONObject o = new JSONObject(data);
			StringPair conn = new StringPair();
			conn.first = o.getString("curConnkey");
			conn.second = o.getString("conname");
			// Both saves must succeed for result 1; because of &&, the connkey is not saved when
			// saveLogin fails.
			if (LoginSession.saveLogin(this, o) && ConnkeyPrefs.saveConnkey(this, conn)) {
				setResult(1);
				finish();
			} else {
				showMessage("无法缓存用户登录信息");
			}
		} catch (JSONException e) {
			showMessage("加载数据出错");
		}
	}

	/**
	 * Runs once a second through the handler. Starting from 60, the first call shows 59 and the
	 * sixtieth reaches 0, cancels the timer, restores 60 and re-enables the button.
	 */
	void tick() {
		countdownSeconds--;
		if (countdownSeconds <= 0 && countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
			countdownSeconds = 60;
			getCodeButton.setEnabled(true);
			getCodeButton.setText("重新获取");
		} else {
			getCodeButton.setText(countdownSeconds + "秒后重发");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easy_login);
		findViewById(R.id.ra_title).findViewById(R.id.ra_back)
				.setOnClickListener(new EasyLoginBackListener(this));
		((TextView) findViewById(R.id.ra_title_txt)).setText("短信登录");
		phoneInput = (EditText) findViewById(R.id.ra_phone);
		vcodeInput = (EditText) findViewById(R.id.ra_vcode);
		getCodeButton = (Button) findViewById(R.id.ra_getvcode_btn);
		getCodeButton.setOnClickListener(new EasyLoginSendCodeListener(this));
		findViewById(R.id.ra_login).setOnClickListener(new EasyLoginSubmitListener(this));
	}

	@Override
	public void onDestroy() {
		// Stops further ticks once the screen is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
}
