/*
 * Lets a logged-in customer change their password. onCreate binds four input fields and wires the
 * title bar's back and submit buttons. submit validates the trimmed input and posts it as JSON to
 * the password-update URL, and the reply goes to handler.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity{
	UserInfo  user;
	EditText oldPwdEdit;
	EditText newPwdEdit;
	EditText confirmPwdEdit;
	EditText rememberEdit;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ModifyPwdHandler(this);
	
	
	/**
	 * Without a customer it redirects to login. Only the new password is checked: after trimming
	 * it must be at least 6 characters and equal the confirmation. The old password and remember
	 * values are sent trimmed, without checks. Example: "  abc123 " trims to "abc123" (6
	 * characters) and passes if the confirmation trims to the same.
	 */
	final void submit(){
		if(this.user==null){
			this.redirectToLogin();
			return;
		}
		String oldPwdTrim = oldPwdEdit.getText().toString();
		String newPwdTrim = newPwdEdit.getText().toString();
		String confirmTrim = confirmPwdEdit.getText().toString();
		String rememberTrim = rememberEdit.getText().toString();
		
		oldPwdTrim = this.trimOrNull(oldPwdTrim);
		newPwdTrim = this.trimOrNull(newPwdTrim);
		confirmTrim = this.trimOrNull(confirmTrim);
		rememberTrim = this.trimOrNull(rememberTrim);
		
		
		
		if(newPwdTrim==null||newPwdTrim.equals("")||newPwdTrim.length()<6){
			this.showMessage("密码不能为空,且不能小于6位.");
			return;
		}
		// A null or differently trimmed confirmation fails here, since equals returns false for
		// null.
		if(!newPwdTrim.equals(confirmTrim)){
			this.showMessage("密码 与 确认密码必须一样.");
			return;
		}
		String url = ServiceUrls.updatePwdUrl(this);
		JSONObject data = new JSONObject();
		try {
			data.put("newPwd", newPwdTrim);
			data.put("oldPwd", oldPwdTrim);
			data.put("remember", rememberTrim);
			data.put("signature", user.idcustomer);
			data.put("auth", user.auth);
			data.put("connkey", user.connkey);
			data.put("echotext", "DF913BEE97F54535A79C6E623623E07A");
		} catch (JSONException e) {
			this.showMessage("准备请求数据出错");
			return;
		} 
		
		// Shown only after validation succeeds, so the early returns above never start the
		// progress indicator.
		this.showProgress("保存中...");
		HttpRequestTask httpRequest = new HttpRequestTask(this, "修改密码",false, handler, url, 
				"application/json",
				HttpRequestTask.encodeBody(data.toString()),10,2);
		httpRequest.send();
		Log.w("RegisterUserActivity",url);
	}
	
	/**
	 * Returns null unchanged; any other string loses its leading and trailing whitespace.
	 */
	private String trimOrNull(String s){
		if(s!=null){
			s = s.trim();
		}
		return s;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		// Read once here; this is the customer that submit checks and whose id, auth and connkey
		// it sends.
		user = LoginSession.getCustomer(this);
		
		View title = this.findViewById(R.id.ra_title);
		Button btnBack = (Button)title.findViewById(R.id.ra_back);
		btnBack.setOnClickListener(new ModifyPwdBackListener(this));
		TextView tvTitle = (TextView)title.findViewById(R.id.ra_title_txt);
		
		tvTitle.setText("修改密码");
		Button btnSubmit = (Button)title.findViewById(R.id.ra_submit);
		btnSubmit.setVisibility(View.VISIBLE);
		btnSubmit.setOnClickListener(new ModifyPwdSubmitListener(this));
		
		oldPwdEdit = (EditText)findViewById(R.id.ra_oldpwd);
		newPwdEdit = (EditText)findViewById(R.id.ra_pwd);
		confirmPwdEdit = (EditText)findViewById(R.id.ra_c_pwd);
		rememberEdit = (EditText)findViewById(R.id.ra_remember);
		
	}

}
