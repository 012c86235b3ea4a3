/*
 * Edits or adds one invoice title. onCreate picks the title from the "tag" extra, fills the four
 * fields from extras and wires the back and save listeners. saveBill checks login and the title
 * field, then posts the new values together with the old invoice and title taken from the intent.
 * The server's answer arrives on handler, with request code 1 identifying the save.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import org.json.JSONObject;

/**
 * Adds (extra tag "add") or edits (tag "edit", with the row's fields) one invoice title and
 * returns result 1 once the server has saved it.
 */
public class UpdateBillActivity extends BaseActivity {

	/**
	 * Receives the save request's result, sent with request code 1.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new UpdateBillHandler(this);

	/**
	 * Trimmed text of an EditText; the id must belong to an EditText.
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	void saveBill() {
		UserInfo customer = LoginSession.getCustomer(this);
		if (customer == null) {
			showMessage("请先登录.");
			return;
		}
		// Only the title is required, so invoice, description and notes may be empty.
		if (text(R.id.update_bill_billtitle).equals("")) {
			showMessage("请填写发票抬头");
			return;
		}
		try {
			JSONObject body = new JSONObject();
			body.put("idcustomer", customer.idcustomer);
			body.put("tag", getIntent().getStringExtra("tag"));
			// The old values come from the launching intent; when an extra is missing,
			// JSONObject.put with null leaves that key out, as for an add.
			body.put("oldinvoice", getIntent().getStringExtra("invoice"));
			body.put("oldbilltitle", getIntent().getStringExtra("billtitle"));
			body.put("invoice", text(R.id.update_bill_invoice));
			body.put("billtitle", text(R.id.update_bill_billtitle));
			body.put("billdesc", text(R.id.update_bill_billdesc));
			body.put("notes", text(R.id.update_bill_notes));
			// A missing "often" extra is sent as 0.
			body.put("often", getIntent().getIntExtra("often", 0));
			body.put("auth", customer.auth);
			body.put("echotext", "ECHO_TEXT_PLACEHOLDER");
			String url = ServiceUrls.updateBillUrl(this);
			// Progress is shown only after send returns, and the URL is logged.
			new HttpRequestTask(this, "", false, handler, url, "application/json",
					HttpRequestTask.encodeBody(body.toString()), 1, 2).send();
			showProgress("保存中...");
			Log.w("updateBill", url);
		} catch (Exception e) {
			showMessage("准备数据出错.");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_bill);
		View title = findViewById(R.id.ra_g_common_title_host);
		((Button) title.findViewById(R.id.ra_back)).setOnClickListener(new UpdateBillCloseListener(this));
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("edit".equals(getIntent().getStringExtra("tag")) ? "修改发票抬头" : "新增发票抬头");
		// The save button is hidden in the shared title layout until it is made visible here.
		Button save = (Button) title.findViewById(R.id.ra_submit);
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(new UpdateBillSaveListener(this));
		((EditText) findViewById(R.id.update_bill_invoice)).setText(getIntent().getStringExtra("invoice"));
		((EditText) findViewById(R.id.update_bill_billtitle)).setText(getIntent().getStringExtra("billtitle"));
		((EditText) findViewById(R.id.update_bill_billdesc)).setText(getIntent().getStringExtra("billdesc"));
		((EditText) findViewById(R.id.update_bill_notes)).setText(getIntent().getStringExtra("notes"));
	}
}
