/*
 * Form screen for one receiver address, filled from intent extras when editing. Tapping save
 * checks for a logged-in customer and for the three required fields. It then packs every field,
 * with tag and locationId, into a JSON body and posts it, and UpdateReceiverAddressHandler closes
 * the screen once the reply is accepted. tag and locationId are set in onCreate and only read back
 * by saveAddress.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import org.json.JSONObject;

/**
 * Adds (extra tag "add") or edits (tag "edit", with the address extras) a receiver address.
 * A saved address returns result 1, so the address list reloads.
 */
public class UpdateReceiverAddressActivity extends BaseActivity {
	/**
	 * Sent in the request as it stands; stays "add" unless the launching intent carries tag
	 * "edit".
	 */
	String tag = "add";
	/**
	 * Stays empty for a new address; in edit mode it takes the idlocation extra, which is null if
	 * the intent lacks it.
	 */
	String locationId = "";
	EditText receiverEdit, destinationEdit, telcodeEdit, mailtoEdit, notesEdit;
	CheckBox oftenCheck;

	@SuppressLint("HandlerLeak")
	Handler handler = new UpdateReceiverAddressHandler(this);

	/**
	 * Checks receiver, then destination, then phone. The first empty one gets an inline error and
	 * focus and stops the save, so only one error shows at a time. Mail, notes and the often flag
	 * are optional and may be sent empty.
	 */
	final void saveAddress() {
		UserInfo user = LoginSession.getCustomer(this);
		// Without a customer there is no idcustomer or auth to send, so the user is sent to log in
		// instead.
		if (user == null) {
			redirectToLogin();
			return;
		}
		String receiver = receiverEdit.getText().toString().trim();
		String destination = destinationEdit.getText().toString().trim();
		String telcode = telcodeEdit.getText().toString().trim();
		if (receiver.equals("")) {
			receiverEdit.setError("请填写收货人");
			receiverEdit.requestFocus();
			return;
		}
		if (destination.equals("")) {
			destinationEdit.setError("请填写收货地址");
			destinationEdit.requestFocus();
			return;
		}
		if (telcode.equals("")) {
			telcodeEdit.setError("请填写联系电话");
			telcodeEdit.requestFocus();
			return;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("tag", tag);
			data.put("idlocation", locationId);
			data.put("idcustomer", user.idcustomer);
			data.put("receiver", receiver);
			data.put("destination", destination);
			data.put("telcode", telcode);
			data.put("mailto", mailtoEdit.getText().toString().trim());
			data.put("notes", notesEdit.getText().toString().trim());
			// The checkbox is sent as 1 or 0, the same encoding onCreate reads from the often
			// extra.
			data.put("often", oftenCheck.isChecked() ? 1 : 0);
			data.put("auth", user.auth);
			data.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		} catch (Exception e) {
			showToast("准备请求数据出错.");
			return;
		}
		// Progress starts only after validation and body building have passed, so their early
		// returns never leave a spinner open; the handler hides it when the reply arrives.
		showProgress("保存中...");
		new HttpRequestTask(this, "", false, handler, ServiceUrls.updateReceiverAddressUrl(this),
				"application/json", HttpRequestTask.encodeBody(data.toString()), 1, 2).send();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_receiver_address);

		View titleHost = findViewById(R.id.ra_g_common_title_host);
		Button back = (Button) titleHost.findViewById(R.id.ra_back);
		back.setOnClickListener(new UpdateReceiverAddressCloseListener(this));
		TextView submit = (TextView) titleHost.findViewById(R.id.ra_submit);
		submit.setText("保存");
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(new UpdateReceiverAddressSaveListener(this));

		receiverEdit = (EditText) findViewById(R.id.receiver);
		destinationEdit = (EditText) findViewById(R.id.destination);
		telcodeEdit = (EditText) findViewById(R.id.telcode);
		mailtoEdit = (EditText) findViewById(R.id.mailto);
		notesEdit = (EditText) findViewById(R.id.notes);
		oftenCheck = (CheckBox) findViewById(R.id.often);

		TextView title = (TextView) titleHost.findViewById(R.id.ra_title_txt);
		// Any tag other than "edit", including a missing one, leaves the form in add mode with
		// empty fields.
		if ("edit".equals(getIntent().getStringExtra("tag"))) {
			tag = "edit";
			title.setText("修改收货地址");
			locationId = getIntent().getStringExtra("idlocation");
			receiverEdit.setText(getIntent().getStringExtra("receiver"));
			destinationEdit.setText(getIntent().getStringExtra("destination"));
			telcodeEdit.setText(getIntent().getStringExtra("telcode"));
			mailtoEdit.setText(getIntent().getStringExtra("mailto"));
			notesEdit.setText(getIntent().getStringExtra("notes"));
			// A missing often extra defaults to 0, which leaves the box unchecked.
			oftenCheck.setChecked(getIntent().getIntExtra("often", 0) == 1);
		} else {
			title.setText("新增收货地址");
		}
	}
}
