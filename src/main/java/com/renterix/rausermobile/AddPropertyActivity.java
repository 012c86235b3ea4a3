/*
 * Lets the user pick a project and submit it to the register-append service. Tapping the connkey
 * label calls openProjectPicker, which starts DBsActivity with request code 1, and
 * onActivityResult stores the returned iddb as connkey and shows its description. The save button
 * calls submit, which posts connkey with the customer's signature and auth through handler, and
 * handleResult reads the service reply.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.util.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddPropertyActivity extends BaseActivity {
	TextView connkeyView;
	String connkey, connkeyDesc;
	@SuppressLint("HandlerLeak")
	Handler handler = new AddPropertyHandler(this);
	
	final void openProjectPicker() {		
		Intent intent = new Intent();	
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);	
		intent.setClass(this, DBsActivity.class);
		startActivityForResult(intent, 1);
	}
	
	final void submit() {
		// connkey is set only from the picker result, so submitting before a project is picked
		// stops here.
		if(connkey == null || connkey.equals("")) {
			showMessage("请选择项目");
			return;
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("signature", LoginSession.getCustomer(this).signature);
			jo.put("auth", LoginSession.getAuth(this));
			jo.put("connkey", connkey);
			jo.put("echotext", "YOUR_ECHO_TEXT");
		}
		catch(JSONException ex) {
			showMessage("新增信息出错");
			return;
		}
		//request
		showProgress("新增中...");
		String url = ServiceUrls.registerAppendUrl(this);
		String data = jo.toString();
		HttpRequestTask task = new HttpRequestTask(this, "新增资产", false, handler, url, "application/json", HttpRequestTask.encodeBody(data), 1, 2);
		task.send();
		Log.w("RegisterUserActivity", url);
	}
	
	final void handleResult(String message) {
    	try {
			// Expects State, Result and StateInfo in the reply. checkResultAndShow decides
			// success, and only then does a dialog open whose dismissal goes to
			// AddPropertyDismissListener; any parse error or missing key shows the failure
			// message.
			JSONTokener jsonParser = new JSONTokener(message);
			JSONObject jo = new JSONObject(jsonParser);
    		int state = jo.getInt("State");
    		int result = jo.getInt("Result");
    		String info = jo.getString("StateInfo");
    		String title = null;
    		
    		if(checkResultAndShow(state, result, info, false)) {		
				title = "新增资产成功.";
    			showDialogWithDismiss(title, new AddPropertyDismissListener(this));	
    		}
    	}
    	catch(Exception ex) {
    		showMessage("新增资产失败.");
    	}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 1 from the picker counts. connkey is replaced even when the description
		// is empty, and in that case the label keeps its old text.
		if(requestCode == 1 && resultCode == 1) {
			if(data != null) {
				connkey = data.getStringExtra("iddb");
				connkeyDesc = data.getStringExtra("desc");
				if(connkeyDesc == null || connkeyDesc.equals("")) {
				}
				else {
					TextView cv = (TextView)findViewById(R.id.ra_connkey);
					cv.setText(connkeyDesc);
				}
			}
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addproperty);

        View header = findViewById(R.id.ra_title);
        Button cancelButton = (Button)header.findViewById(R.id.ra_back);
        cancelButton.setOnClickListener(new AddPropertyCancelListener(this));
        ((TextView)header.findViewById(R.id.ra_title_txt)).setText("切换社区");
        
        connkeyView = (TextView)findViewById(R.id.ra_connkey);
        connkeyView.setOnClickListener(new AddPropertyConnkeyClickListener(this));
        
        // The shared title bar's submit button is made visible for this screen and wired to
        // submit.
        Button saveButton = (Button)header.findViewById(R.id.ra_submit);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new AddPropertySubmitClickListener(this));
    }

}
