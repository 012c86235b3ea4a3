/*
 * Lets a logged-in customer send a written suggestion. onCreate wires the title bar's back and
 * save buttons to listener objects built with this activity. submit checks for a login and
 * non-empty text, then packs the text into a JSON request with fixed placeholder fields. It shows
 * a progress message and sends the request, with replies going to a FeedBackResultHandler.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
	/**
	 * Looked up again on every submit rather than once in onCreate.
	 */
	EditText contentEdit;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new FeedBackResultHandler(this);
	
	// 提交数据
	public void submit(){
		
		// Used only as the login check and for its idcustomer; the auth value is read separately
		// from LoginSession.
		UserInfo customer = LoginSession.getCustomer(this);
		
		if(customer == null){
			showMessage("请先登录");
			return;
		}
		contentEdit = (EditText)findViewById(R.id.ra_webvoice);
		String content = contentEdit.getText().toString();
		// An empty box stops the submit and moves focus to it; text made only of spaces passes.
		if(content == null || "".equals(content) ){
			showMessage("请填写业主建议");
			contentEdit.requestFocus();
			return;
		}
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("auth",LoginSession.getAuth(this));
			jsonobj.put("curdate","");
			jsonobj.put("echodate","");
			jsonobj.put("echo","");
			jsonobj.put("echoed",0);
			jsonobj.put("echotext","ECHO_TEXT_PLACEHOLDER");
			jsonobj.put("idcustomer",customer.idcustomer);
			jsonobj.put("tag",0);
			// webvoice is a two-element array: the typed text followed by an empty string.
			JSONArray arr = new JSONArray();
			arr.put(content);
			arr.put("");
			jsonobj.put("webvoice", arr);
		} catch (Exception e) {
			showToast("准备请求数据出错.");
			return ;
		}
		// Shown before send so the wait is visible while the request runs.
		showProgress("提交中..."); 
		String szUrl = ServiceUrls.updateSuggestUrl(this);
		HttpRequestTask server = new HttpRequestTask(
				this, "反馈意见新增", true, handler , szUrl, "application/json", 
				HttpRequestTask.encodeBody(jsonobj.toString()), 
				1, 2);
		server.send();
		Log.w("ActivityMarketAdd",szUrl);
	}
	
	// 画面加载
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// 返回按钮
		View v = findViewById(R.id.ra_title);
		// The back and save buttons are looked up inside the title view, but the title text is
		// looked up across the whole layout.
		Button finishTitle = (Button)v.findViewById(R.id.ra_back);
		finishTitle.setOnClickListener(new FeedBackFinishListener(this));
		// 设置标题
		TextView titleTxt = (TextView)findViewById(R.id.ra_title_txt);
		titleTxt.setText(this.getResources().getString(R.string.set_suggest));
		//  提交按钮
		Button submit = (Button)v.findViewById(R.id.ra_submit);
		submit.setText("保存");
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(new FeedBackSubmitListener(this));
	}	
	
}
