/*
 * Registers a new user in two stages on one screen. First the phone number and SMS code are
 * checked in `verifyLayout`; then `registerLayout` collects the project and the password. Each
 * server call goes through `HttpRequestTask` with the shared `responseHandler` and a request id:
 * 999 to send the code, 1000 to verify it, and 2 to register. The `handle*` methods parse the JSON
 * replies and pass `State`, `Result` and `StateInfo` to `checkResultAndShow` before acting. The
 * project key comes back from `DBsActivity` (request 1), and a missing server configuration opens
 * `LoginSetActivity` (request 3).
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterix.api.ProjectCache;
import com.renterix.api.ServiceUrls;
import com.renterix.util.CryptoUtils;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.MoneyUtil;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterUserActivity extends BaseActivity {
	@SuppressLint("HandlerLeak") 
	Handler responseHandler;//消息回调
    /**
     * Must be non-empty before `doRegister` sends anything. In this class it is set from the
     * project picker result, and it is also passed to `ProjectCache.saveProjects`.
     */
    String connKey;//项目键值
    String projectDesc;//项目名称
    /**
     * Filled from the SMS reply; `doRegister` and `checkVerifyCode` send the text typed into
     * `vcodeInput` instead.
     */
    String vcode;//获取的短信验证码
    EditText vcodeInput,phoneInput,pwdInput,confirmPwdInput;//输入框
    TextView projectView;//项目名称显示框
    Button getCodeButton;//验证码按钮
    LinearLayout verifyLayout,registerLayout;//注册和验证的窗体
	final int VCODE_REQUEST_ID = 999;//请求短信验证码
	/**
	 * Starting value of the resend countdown, in seconds.
	 */
	int countdownSeconds = 60;//倒计时秒数
	Timer countdownTimer;//倒计时计时器
	Button nextButton,submitButton;//验证,注册按钮
	
	/*
	 * 构造函数
	 */
	public RegisterUserActivity() {
		connKey = "";
		projectDesc = "";
		vcode = "";
		responseHandler = new RegisterHandler(this);
	} 
	
	/*
	 * 启动验证码发送倒计时
	 */
	final void startCountdown() {
		this.getCodeButton.setEnabled(false);
		this.getCodeButton.setClickable(false);
		this.getCodeButton.setTextColor(this.getResources().getColor(
				R.color.gray_b6));
		if (this.countdownTimer == null) {
			this.countdownTimer = new Timer();
		}
		//计时器再发送后1秒开始执行.间隔1秒执行一次
		this.countdownTimer.schedule(new RegisterCountdownTask(this), 1000,
				1000);
	}
	
	/**
	 * 短信验证码验证,处理请求结果
	 * @param text
	 */
	final void handleVerifyResult(String text) {
		try {
			JSONTokener tokener = new JSONTokener(text);
			JSONObject json = new JSONObject(tokener);
			if (this.checkResultAndShow(json.getInt("State"),json.getInt("Result"),
					json.getString("StateInfo"),false)) {
				this.verifyLayout.setVisibility(View.GONE);
				this.registerLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception ee) {
			this.showMessage("验证失败");
		}
	}
	
	/**
	 * Does nothing when `projectView` is absent. On success it caches the `DBItem` array under
	 * `connKey` and shows the description that `saveProjects` returns. On an error the hint is
	 * changed and a message is shown.
	 */
	final void handleProjectResult(String text) {
		if (this.projectView != null) {
			String msg = "";
			try {
				JSONTokener tokener = new JSONTokener(text);
				JSONObject json = new JSONObject(tokener);
				if (this.checkResultAndShow(json.getInt("State"),
						json.getInt("Result"),
						json.getString("StateInfo"),false)) {
					this.projectDesc = ProjectCache.saveProjects(this,
							json.getJSONArray("DBItem"), connKey);
					this.projectView.setText(this.projectDesc);
				}
			} catch (Exception ee) {
				this.projectView.setHint("获取项目错误..");
				msg = "缓存项目数据出错.";
			}
			if (!msg.equals("")) {
				this.showMessage(msg);
			}
		}
	}

	final void handleRegisterResult(String text) {
		try {
			JSONTokener tokener = new JSONTokener(text);
			JSONObject json = new JSONObject(tokener);
			if (this.checkResultAndShow(json.getInt("State"),json.getInt("Result"),
					json.getString("StateInfo"),false)) {
				this.showDialogWithDismiss("注册成功.",new RegisterDismissListener(this));
			}
		} catch (Exception ee) {
			this.showMessage("注册失败.");
		}
	}
	
	/**
	 * The "code sent" toast is shown before the reply is parsed, so it appears even when the reply
	 * then fails.
	 */
	final void handleSmsResult(String text) {
		try {
			this.showToast("短信验证码已发送");
			JSONTokener tokener = new JSONTokener(text);
			JSONObject json = new JSONObject(tokener);
			if (this.checkResultAndShow(json.getInt("State"),json.getInt("Result"),json.getString("StateInfo"),false)) {
				this.vcode = json.getString("vcode");
			}
		} catch (Exception ee) {
			this.showMessage("发送短信验证码失败.");
		}
	}

    /**
     * Null passes through unchanged instead of throwing.
     */
    private String trimText(String s) {
        return s != null ? s.trim() : s;
    }

	/**
	 * 没有服务器配置的话,打开服务器配置
	 */
	private void openLoginSettings(){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, LoginSetActivity.class);
        startActivityForResult(intent, 3);
	}
	
	/*
	 * 打开项目
	 */
	final void openProjectPicker(){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, DBsActivity.class);
        startActivityForResult(intent, 1);
	}
	
	/**
	 * 注册用户
	 */
	final void doRegister() {
		if (!ServiceUrls.hasServerConfig(this)) {
			this.openLoginSettings();
			return;
		}
		String vcode = vcodeInput.getText().toString();
		if (this.connKey == null || this.connKey.equals("")) {
			this.showMessage("请选择项目");
			return;
		}
		String username = this.trimText(phoneInput.getText().toString());
		String pwd = this.trimText(pwdInput.getText().toString());
		String confirmPwd = this.trimText(confirmPwdInput.getText().toString());
		String idc = "";
		if (username == null || username.equals("")) {
			this.showMessage("电话不能为空");
			return;
		}
		if (pwd == null || pwd.equals("") || pwd.length() < 6) {
			this.showMessage("密码不能为空,且不能小于6位.");
			return;
		}
		if (!pwd.equals(confirmPwd)) {
			this.showMessage("密码 与 确认密码必须一样.");
			return;
		}
		JSONObject json = new JSONObject();
		String signature = "";
		try {
			json.put("connkey", this.connKey);
			json.put("signature", signature);
			json.put("phone", username);
			json.put("idc", idc);
			json.put("pwd", pwd);
			json.put("vcode", vcode);
			json.put("echotext","ECHO_TEXT_PLACEHOLDER");
		} catch (JSONException e) {
			this.showMessage("准备注册信息出错");
			return ;
		}
		this.showProgress("注册中...");
		String url = ServiceUrls.registerUserUrl(this);
		HttpRequestTask task = new HttpRequestTask(this, "注册用户", false,responseHandler, url,
				"application/json", HttpRequestTask.encodeBody(json.toString()),2,
				2);
		task.send();
		Log.w("RegisterUserActivity", url);
	}
	
	/**
	 * 请求发送短信验证码
	 * @return 请求是否已发出
	 */
	public boolean sendVerifyCode() {
		boolean res = false;
		String phone = this.phoneInput.getText().toString().trim();
		if(!MoneyUtil.isValidPhone(phone)){
			this.showMessage("请输入有效手机号");
			return res;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("phone",CryptoUtils.desEncryptWithFixedKey(phone));
			json.put("type", "register");
			json.put("echotext", CryptoUtils.desEncryptWithFixedKey("ECHO_TEXT_PLACEHOLDER"));
		} catch (JSONException e) {
			this.showMessage("准备信息出错");
			return res;
		}
		
		HttpRequestTask task = new HttpRequestTask(this, "", false,
				responseHandler, ServiceUrls.sendVCodeUrl(this), "application/json",
				HttpRequestTask.encodeBody(json.toString()),
				this.VCODE_REQUEST_ID, 2);
		task.send();
		res = true;
		return res;
	}
	/**
	 * 提交验证码
	 */
	public void checkVerifyCode(){
		String phone = this.phoneInput.getText().toString().trim();
		if(!MoneyUtil.isValidPhone(phone)){
			this.showMessage("请输入有效手机号");
			return ;
		}
		String vcode = this.vcodeInput.getText().toString();
		if(vcode == null || vcode.equals("")){
			this.showMessage("请输入收到的短信验证码");
			return ;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("phone",phone);
			json.put("vcode",vcode);
			json.put("echotext","ECHO_TEXT_PLACEHOLDER");
		} catch (JSONException e) {
			this.showMessage("准备信息出错");
			return ;
		}
		String url = ServiceUrls.verifyVCodeUrl(this);
		String body = json.toString();
		HttpRequestTask task = new HttpRequestTask(this, "", false,responseHandler, 
				url,"application/json",
				HttpRequestTask.encodeBody(body),1000,
				2);
		task.send();
		Log.w("RegisterUserActivity", url);
		Log.w("RegisterUserActivity_data", body);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	//项目选择返回
        if (requestCode == 1 && resultCode == 1) {
        	if(data != null){
	            this.connKey = data.getStringExtra("iddb");
	            this.projectDesc = data.getStringExtra("desc");
	            this.projectView.setText(this.projectDesc);
        	}
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register_user);
		// Without a server configuration the settings screen is opened right away, but the view
		// setup below still runs.
		if (!ServiceUrls.hasServerConfig(this)) {
			this.openLoginSettings();
		}
		
		
		getCodeButton=(Button) findViewById(R.id.ra_getvcode_btn);
		//发送短信验证
		getCodeButton.setOnClickListener(new RegisterSendCodeClickListener(this));
		
		verifyLayout=(LinearLayout) this.findViewById(R.id.ra_verify_infor);
		registerLayout=(LinearLayout) this.findViewById(R.id.ra_reg_infor);
		
		vcodeInput=(EditText) findViewById(R.id.ra_vcode);
		vcodeInput.addTextChangedListener(new ButtonAlphaWatcher(this));
		
		phoneInput=(EditText) findViewById(R.id.ra_phone);
		pwdInput=(EditText) findViewById(R.id.ra_pwd);
		confirmPwdInput=(EditText) findViewById(R.id.ra_c_pwd);
		projectView=(TextView) findViewById(R.id.ra_connkey);
		//跳转到项目选择
		projectView.setOnClickListener(new RegisterProjectClickListener(this));
		
		nextButton = (Button) findViewById(R.id.ra_next_btn);
		// The next button starts at alpha 128 of 255, which is half opacity.
		nextButton.getBackground().setAlpha(128);
		//验证短信验证码
		nextButton.setOnClickListener(new RegisterConfirmClickListener(this));//实现接口的点击事件
	
		//返回控件                 
		View allData = this.findViewById(R.id.ra_g_common_title_host);
		Button btnBack = (Button) allData.findViewById(R.id.ra_back);
		TextView btnText = (TextView) allData.findViewById(R.id.ra_title_txt);
		btnText.setText("注册");
		btnBack.setOnClickListener(new RegisterCancelClickListener(this));//实现接口的点击事件
		
		submitButton = (Button) findViewById(R.id.ra_submit_btn);
		//注册点击
		submitButton.setOnClickListener(new RegisterSubmitClickListener(this));
	}
}
