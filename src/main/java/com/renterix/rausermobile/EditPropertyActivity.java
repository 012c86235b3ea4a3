/*
 * Collects an asset application and posts it. The project and the area come back through
 * onActivityResult, from DBsActivity as request 1 and AreasActivity as request 2. The relation
 * comes from the four row listeners, and the house number, name and phone are copied from the text
 * boxes by readFields. saveProperty checks the login and each choice in turn, then posts the
 * fields with the stored signature and auth, and onSaveResponse shows a dialog. The area depends
 * on the project, so choosing a project clears it.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资产申请: project, area, relation and the house/owner fields, sent for audit.
 */
public class EditPropertyActivity extends BaseActivity {
	/**
	 * Result handler that saveProperty passes to HttpRequestTask.
	 */
	Handler handler = new EditPropertyResultHandler(this);
	TextView connkeyView;
	TextView areaView;
	TextView relationView;
	LinearLayout relationList;
	EditText addressEdit;
	EditText usernameEdit;
	EditText telcodeEdit;
	/**
	 * Chosen values sent on save; each is null until picked, and idarea is set back to null
	 * whenever the project changes.
	 */
	String connkey, idarea, relation;
	/**
	 * Copies of the text boxes, refreshed only by readFields; saveProperty reads these copies
	 * instead of the boxes.
	 */
	String address, username, telcode;

	void openProjectPicker() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, DBsActivity.class);
		startActivityForResult(intent, 1);
	}

	void openAreaPicker() {
		// An area list needs a project's connkey, which is passed on as an extra.
		if (connkey == null || connkey.equals("")) {
			showMessage("请先选择项目");
			return;
		}
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, AreasActivity.class);
		intent.putExtra("connkey", connkey);
		startActivityForResult(intent, 2);
	}

	void toggleRelationList() {
		// Flips the list between shown and gone, so the same call both opens and closes it.
		relationList.setVisibility(relationList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** Takes the typed fields. */
	void readFields() {
		address = addressEdit.getText().toString().trim();
		username = usernameEdit.getText().toString().trim();
		telcode = telcodeEdit.getText().toString().trim();
	}

	void saveProperty() {
		UserInfo customer = LoginSession.getCustomer(this);
		if (customer == null) {
			redirectToLogin();
			return;
		}
		if (connkey == null || connkey.equals("")) {
			showMessage("请选择项目");
			return;
		}
		if (idarea == null || idarea.equals("")) {
			showMessage("请选择小区");
			return;
		}
		if (relation == null || relation.equals("")) {
			showMessage("请选择关系");
			return;
		}
		// address is never null here because readFields runs in onCreate; a blank entry stops the
		// save and moves focus to the box.
		if (address.equals("")) {
			showMessage("请填写房号");
			addressEdit.requestFocus();
			return;
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("signature", customer.signature);
			jo.put("auth", customer.auth);
			jo.put("connkey", connkey);
			jo.put("idarea", idarea);
			jo.put("relation", relation);
			jo.put("address", address);
			jo.put("username", username);
			jo.put("telcode", telcode);
			jo.put("echotext", "YOUR_ECHO_TEXT");
		} catch (JSONException e) {
			showMessage("准备请求数据出错");
			return;
		}
		showProgress("提交中...");
		// Request code 1 tags this call for the result handler.
		new HttpRequestTask(this, "资产申请", false, handler, ServiceUrls.registerAppendUrl(this),
				"application/json", HttpRequestTask.encodeBody(jo.toString()), 1, 2).send();
	}

	/**
	 * The reply body is not read; any reply that reaches here is reported as submitted.
	 */
	void onSaveResponse(String data) {
		showDialogWithDismiss("资产申请已提交, 等待审核.", new EditPropertyDismissListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with data counts; a cancelled picker leaves the current choices as
		// they are.
		if (resultCode != 1 || data == null) {
			return;
		}
		// A new project makes the old area meaningless, so idarea and its label are cleared and an
		// area must be picked again before saving.
		if (requestCode == 1 && data.getStringExtra("iddb") != null) {
			connkey = data.getStringExtra("iddb");
			connkeyView.setText(data.getStringExtra("desc"));
			idarea = null;
			areaView.setText("");
		} else if (requestCode == 2 && data.getStringExtra("idarea") != null) {
			idarea = data.getStringExtra("idarea");
			areaView.setText(data.getStringExtra("areaname"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_property);
		View title = findViewById(R.id.ra_title);
		title.findViewById(R.id.ra_back).setOnClickListener(new EditPropertyFinishListener(this));
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("资产申请");
		Button save = (Button) title.findViewById(R.id.ra_submit);
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(new EditPropertySaveListener(this));

		connkeyView = (TextView) findViewById(R.id.ra_connkey);
		connkeyView.setOnClickListener(new EditPropertyProjectClickListener(this));
		areaView = (TextView) findViewById(R.id.ra_area);
		areaView.setOnClickListener(new EditPropertyAreaClickListener(this));
		relationView = (TextView) findViewById(R.id.ra_relation);
		relationView.setOnClickListener(new EditPropertyRelationClickListener(this));
		relationList = (LinearLayout) findViewById(R.id.ra_relation_list);
		findViewById(R.id.ra_relation_1).setOnClickListener(new EditPropertyFirstRelationListener(this));
		findViewById(R.id.ra_relation_2).setOnClickListener(new EditPropertySecondRelationListener(this));
		findViewById(R.id.ra_relation_3).setOnClickListener(new EditPropertyThirdRelationListener(this));
		findViewById(R.id.ra_relation_4).setOnClickListener(new EditPropertyFourthRelationListener(this));
		findViewById(R.id.ra_relation_cancel).setOnClickListener(new EditPropertyRelationCancelListener(this));

		addressEdit = (EditText) findViewById(R.id.ra_address);
		usernameEdit = (EditText) findViewById(R.id.ra_username);
		telcodeEdit = (EditText) findViewById(R.id.ra_telcode);
		// Each of the three boxes gets its own focus-lost and editor-action listener, bound to
		// this activity.
		EditText[] edits = { addressEdit, usernameEdit, telcodeEdit };
		for (int i = 0; i < edits.length; i++) {
			edits[i].setOnFocusChangeListener(new EditPropertyFocusLostListener(this));
			edits[i].setOnEditorActionListener(new EditPropertyEditorActionListener(this));
		}
		// Fills address, username and telcode at once, so saveProperty never meets them null.
		readFields();
	}
}
