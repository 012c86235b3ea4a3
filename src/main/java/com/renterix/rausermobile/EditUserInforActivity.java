/*
 * Edits the customer's contact phone. save checks for a stored customer and a valid phone, then
 * posts the phone with the customer's id, auth and connkey as request 10. onSaveResponse stores
 * the returned login data and finishes with result 1. onCreate fills the box from the stored
 * customer.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.MoneyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料: the customer's contact phone, saved to the server and into the stored login.
 */
public class EditUserInforActivity extends BaseActivity {
	Handler handler = new EditUserInfoResultHandler(this);
	EditText telcodeEdit;

	/** 保存 */
	void save() {
		UserInfo customer = LoginSession.getCustomer(this);
		if (customer == null) {
			redirectToLogin();
			return;
		}
		// Trimmed first, so spaces around the number do not fail the phone check.
		String telcode = telcodeEdit.getText().toString().trim();
		if (!MoneyUtil.isValidPhone(telcode)) {
			showMessage("请输入有效手机号");
			return;
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("idcustomer", customer.idcustomer);
			jo.put("auth", customer.auth);
			jo.put("connkey", customer.connkey);
			jo.put("telcode", telcode);
			jo.put("echotext", "YOUR_ECHO_TEXT");
		} catch (JSONException e) {
			showMessage("准备请求数据出错");
			return;
		}
		showProgress("保存中...");
		new HttpRequestTask(this, "修改个人资料", false, handler, ServiceUrls.updateUserInfoUrl(this),
				"application/json", HttpRequestTask.encodeBody(jo.toString()), 10, 2).send();
	}

	/** The reply carries the customer's login data again; it replaces the stored one. */
	void onSaveResponse(String data) {
		try {
			// The boolean from saveLogin is not checked; only a parse failure keeps the screen
			// open.
			LoginSession.saveLogin(this, new JSONObject(data));
		} catch (JSONException e) {
			showMessage("加载数据出错");
			return;
		}
		showToast("保存成功.");
		// Result 1 is set only after a reply that parsed.
		setResult(1);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_info);
		View title = findViewById(R.id.ra_title);
		title.findViewById(R.id.ra_back).setOnClickListener(new EditUserInfoFinishListener(this));
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("个人资料");
		Button save = (Button) title.findViewById(R.id.ra_submit);
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(new EditUserInfoSaveListener(this));
		telcodeEdit = (EditText) findViewById(R.id.ra_telcode);
		// With no stored customer the box stays empty, and save then redirects to login.
		UserInfo customer = LoginSession.getCustomer(this);
		if (customer != null) {
			telcodeEdit.setText(customer.telcode);
		}
	}
}
