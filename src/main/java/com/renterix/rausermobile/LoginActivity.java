/*
 * Login screen. It takes a username and password and posts them as JSON to the login URL through
 * HttpRequestTask, with the reply going to handler. onLoginResponse parses a reply, caches
 * session, guest and connkey data, and finishes with result 1. Saved accounts are read from the
 * local logininfo table into savedUsers and shown in a dropdown list, and saveUserInfo writes the
 * typed account back. Server settings, registration and easy login open as child activities, and
 * onActivityResult acts on request codes 100000 and 3. onCreate must find every view and create
 * savedUsers and userAdapter before bindListeners and loadSavedUsers use them.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.renterix.api.ConnkeyPrefs;
import com.renterix.api.GuestPrefs;
import com.renterix.api.LoginSession;
import com.renterix.api.ProjectCache;
import com.renterix.api.ServiceUrls;
import com.renterix.api.UserDatabaseHelper;
import com.renterix.api.VersionChecker;
import com.renterix.data.AppVersion;
import com.renterix.data.GuestInfo;
import com.renterix.data.StringPair;
import com.renterix.util.HttpRequestTask;

/**
 * 登录窗口
 */
public class LoginActivity extends BaseActivity {

    /**
     * 输入用户名
     */
    EditText usernameInput;
    /**
     * 输入密码
     */
    EditText passwordInput;
    /**
     * 登录按钮
     */
    Button loginButton;
    /**
     * 登录内容区域
     */
    RelativeLayout loginHostBox;
    /**
     * 下拉按钮,切换账户列表的显示
     */
    ImageButton dropdownButton;
    /**
     * 记住密码
     */
    CheckBox rememberCheck;
    /**
     * 存储相关账户信息的结合容器
     */
    ArrayList savedUsers;
    /**
     * 账号密码页的适配器
     */
    LoginUserAdapter userAdapter;
    /**
     * 账户列表的容器
     */
    RelativeLayout userListHost;
    /**
     * 账户信息列表
     */
    ListView userListView;
    /**
     * Filled in onCreate. Its versionCode is used by the version check and sent in the login body.
     */
    AppVersion appInfo;
    boolean longPressArmed = false;

    /**
     * Receives the results of both the normal and the guest login requests.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new LoginHandler(this);

    /**
     * 显示或隐藏账户列表
     */
    void setUserListVisible(boolean visible) {
        // The list opens only when at least one account is saved. The "up"/"down" tag records the
        // state and is later read by toggleUserList.
        if (visible && savedUsers.size() > 0) {
            hideKeyboard();
            dropdownButton.setImageResource(R.drawable.login_up);
            dropdownButton.setTag("up");
            userListHost.setVisibility(View.VISIBLE);
        } else {
            dropdownButton.setImageResource(R.drawable.login_down);
            dropdownButton.setTag("down");
            userListHost.setVisibility(View.GONE);
        }
    }


    private void checkVersion() {
        // Checks against the running app's versionCode. The outcome goes to VersionCheckListener.
        new VersionChecker(this, new VersionCheckListener(this), false, false).checkVersion(appInfo.versionCode);
    }

    private String trimText(String inputString) {
        // A null input stays null, so callers still check for null after trimming.
        return inputString != null ? inputString.trim() : inputString;
    }

    final void openCheckVersion() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, CheckVersionActivity.class);
        startActivity(intent);
    }

    private void bindListeners() {
        usernameInput.setOnClickListener(new LoginUsernameClickListener(this));
        loginButton.setOnClickListener(new LoginButtonListener(this));
        dropdownButton.setOnClickListener(new LoginDropdownListener(this));
        loginHostBox.setOnClickListener(new LoginHideListener(this));
        userListView.setOnItemClickListener(new LoginAccountItemClickListener(this));
    }

    /**
     * 跳转到注册画面
     */
    final void openRegister() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, RegisterUserActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * 跳转到易登录画面
     */
    final void openEasyLogin() {

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, EasyLoginActivity.class);
        // Under request code 3, a result of 1 from easy login is passed up through
        // onActivityResult and this screen closes as well.
        startActivityForResult(intent, 3);


    }

    /**
     * Sends the saved connkey and the saved guest id. Either one is sent as an empty string when
     * nothing is stored, and a failure to build the JSON stops before any request.
     */
    final void guestLogin() {
        JSONObject data = new JSONObject();
        String xqKey = "";
        String guestId = "";
        StringPair connkey = ConnkeyPrefs.loadConnkey(this);
        if (connkey != null) {
            xqKey = connkey.first;
        }
        GuestInfo guest = GuestPrefs.loadGuest(this);
        if (guest != null) {
            guestId = guest.idcustomer;
        }
        try {
            data.put("connkey", xqKey);
            data.put("idcustomer", guestId);
            data.put("echotext", "ECHO_TEXT_PLACEHOLDER");
        } catch (JSONException ce) {
            showMessage("准备请求参数出错");
            return;
        }

        showProgress("登录...");
        String url = ServiceUrls.guestLoginUrl(this);
        String body = data.toString();

        // The reply goes to the same handler as a normal login.
        new HttpRequestTask(this, "游客登录", true, handler, url, "application/json", HttpRequestTask.encodeBody(body), 20, 2).send();

        Log.w("FitmentAddActivity", url);
        Log.w("FitmentAddActivity_data", body);
    }


    /**
     * 读取保存的用户
     */
    private void loadSavedUsers() {

        // Does nothing unless both the list and its adapter exist, which onCreate ensures before
        // calling.
        if (savedUsers != null && userAdapter != null) {

            // The list is cleared first, so a reload after a settings change does not duplicate
            // rows.
            savedUsers.clear();
            userAdapter.notifyDataSetChanged();

            UserDatabaseHelper dbHelper = new UserDatabaseHelper(this);

            SQLiteDatabase db = null;
            String sql = "select * from logininfo";
            Cursor c = null;

            // The table's row count. It decides whether the dropdown shows and whether the
            // single-account rule applies, and it stays 0 if the query fails.
            int loginCount = 0;

            try {
                boolean defaultSet = false;

                db = dbHelper.getReadableDatabase();

                c = db.rawQuery(sql, null);
                loginCount = c.getCount();
                String mgname = "";
                String pwd = "";
                int autologin = 0;
                while (c.moveToNext()) {
                    HashMap<String, String> rowData = new HashMap<String, String>();

                    mgname = c.getString(c.getColumnIndex("mgname"));
                    pwd = c.getString(c.getColumnIndex("pwd"));
                    autologin = c.getInt(c.getColumnIndex("autologin"));

                    rowData.put("mgname", mgname);
                    rowData.put("pwd", pwd);
                    rowData.put("autologin", autologin + "");
                    // 第一个自动登录的账户填入输入框
                    if (defaultSet == false && autologin == 1) {

                        // For example, with rows A (autologin 0), B (1) and C (1), B fills the
                        // inputs and C is only listed.
                        usernameInput.setText(mgname);
                        passwordInput.setText(pwd);

                        rememberCheck.setChecked(true);
                        defaultSet = true;
                    }

                    savedUsers.add(rowData);

                }
                // 如果数据为单个账户，记住密码
                if (loginCount == 1 && defaultSet == false) {

                    // After the loop, mgname and pwd still hold the single row's values. Remember
                    // is ticked only when that password is not empty, so an empty stored password
                    // fills the name and leaves the box unticked.
                    usernameInput.setText(mgname);
                    passwordInput.setText(pwd);

                    if (pwd == null || pwd.equals("")) {

                    } else {
                        rememberCheck.setChecked(true);
                    }

                }


            } catch (Exception ce) {
                Log.w("getAutoLoginUser", ce.getMessage());
            }

            // The cursor, the database and the helper are closed in separate tries, so a failing
            // close does not skip the others.
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception ce) {
            }

            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception ce) {
            }

            try {
                if (dbHelper != null) {
                    dbHelper.close();
                }
            } catch (Exception ce) {
            }

            userAdapter.notifyDataSetChanged();

            // Hides the dropdown when no account is saved or the read failed.
            if (loginCount <= 0) {
                dropdownButton.setVisibility(View.GONE);
            } else {
                dropdownButton.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * 改变账号列表显示隐藏按钮背景
     */
    final void toggleUserList() {

        // The tag is set by setUserListVisible. Until it has been set, a click here does nothing.
        if (dropdownButton.getTag() != null) {

            String status = "" + dropdownButton.getTag();

            if (status.equals("up")) {
                setUserListVisible(false);
            } else {
                setUserListVisible(true);

            }

        }

    }

    /**
     * 保存用户信息
     */
    final void saveUserInfo() {

        String mgName = usernameInput.getText().toString();
        String pwd = "";

        // The password is stored only when remember is ticked. Otherwise an empty string is saved,
        // which replaces any password stored earlier for the same name.
        if (rememberCheck.isChecked()) {
            pwd = passwordInput.getText().toString();
        }

        UserDatabaseHelper dbHelper = new UserDatabaseHelper(this);

        SQLiteDatabase db = null;
        String sql = "select mgname from logininfo where mgname = ?";
        String[] sqlParams = {mgName};
        Cursor c = null;
        int loginCount = 0;

        try {

            db = dbHelper.getWritableDatabase();

            // An exact-name lookup chooses between update and insert, keeping one row per name.
            c = db.rawQuery(sql, sqlParams);
            loginCount = c.getCount();

            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception ce) {
            }

            if (loginCount > 0) {

                ContentValues content = new ContentValues();
                content.put("pwd", pwd);
                // autologin is reset to 0 on every save, so afterwards only the single-account
                // rule in loadSavedUsers can prefill the inputs.
                content.put("autologin", 0);
                db.update("logininfo", content, "mgname = ?", sqlParams);

            } else {

                ContentValues content = new ContentValues();
                content.put("mgname", mgName);
                content.put("pwd", pwd);
                content.put("autologin", 0);

                db.insert("logininfo", "", content);
            }

        } catch (Exception ce) {
            Log.w("SaveUserInfoToLocal", ce.getMessage());
        }

        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception ce) {
        }

        try {
            if (dbHelper != null) {
                dbHelper.close();
            }
        } catch (Exception ce) {
        }
    }

    /**
     * 登录
     */
    public void login() {
        // Without a server config the settings screen opens instead of logging in.
        if (ServiceUrls.hasServerConfig(this)) {

            // Reads the same fields as usernameInput and passwordInput. Trimming makes input of
            // only spaces count as empty, and the trimmed password is what gets sent.
            String userName = ((EditText) findViewById(R.id.ra_username)).getText().toString();
            userName = trimText(userName);

            if (!(userName == null || userName.equals(""))) {

                String pwd = ((EditText) findViewById(R.id.ra_password)).getText().toString();
                pwd = trimText(pwd);

                if (!(pwd == null || pwd.equals(""))) {
                    JSONObject data = new JSONObject();
                    StringPair connkey = ConnkeyPrefs.loadConnkey(this);
                    String xqKey = "";
                    if (connkey != null) {
                        xqKey = connkey.first;
                    }

                    try {
                        data.put("platform", "android");
                        data.put("version", appInfo.versionCode);
                        data.put("connkey", xqKey);
                        data.put("signature", userName);
                        data.put("pwd", pwd);
                        data.put("echotext", "ECHO_TEXT_PLACEHOLDER");
                    } catch (Exception ce) {
                        showMessage("准备登录信息发生错误");
                        return;
                    }

                    showProgress("登录...");
                    String url = ServiceUrls.loginUrl(this);
                    String body = data.toString();
                    // The reply goes to handler; a failure to build the JSON returned earlier
                    // without sending anything.
                    new HttpRequestTask(this, "登录", false, handler, url, "application/json", HttpRequestTask.encodeBody(body), 10, 2).send();

                    Log.w("doLogin", url);

                } else {//无密码
                    showMessage("请输入密码");
                }


            } else {
                showMessage("请填写用户名");
            }

        } else {
            openSettings();
        }
    }

    /**
     * 网络连接设置
     */
    public void openSettings() {

        Intent intent = new Intent();
        intent.setClass(this, LoginSetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 100000);

    }


    /**
     * 处理登录返回信息
     */
    public void onLoginResponse(String respText) {
        try {
            JSONTokener jsonParser = new JSONTokener(respText);
            JSONObject o = new JSONObject(jsonParser);
            // Success is judged by checkResultAndShow from State, Result and StateInfo. Non-JSON
            // text or any missing key throws and shows 加载数据出错.
            boolean result = checkResultAndShow(o.getInt("State"), o.getInt("Result"), o.getString("StateInfo"), false);

            if (result) {

                String signature = o.getString("signature");
                String idcustomer = o.getString("idcustomer");
                String auth = o.getString("auth");
                String connkey = o.getString("connkey");
                String curConnkey = o.getString("curConnkey");
                String imgName = o.getString("imgName");
                String a_key = o.getString("a_key");
                String conname = o.getString("conname");
                int isguest = o.getInt("isguest");
                int review = o.getInt("review");
                String telcode = o.getString("telcode");

                StringPair newConnection = new StringPair();
                GuestInfo newGuest = null;

                // Guest info is built only when isguest is 1, and it takes curConnkey rather than
                // connkey.
                if (isguest == 1) {
                    newGuest = new GuestInfo();
                    newGuest.auth = auth;//auth
                    newGuest.connkey = curConnkey;//curConnkey
                    newGuest.conname = conname;//conname
                    newGuest.idcustomer = idcustomer;//idcustomer
                }

                // The connection saved for later logins pairs curConnkey with conname.
                newConnection.first = curConnkey;//curConnkey
                newConnection.second = conname;//conname

                // The saves run in order, and the first failure shows its message and leaves the
                // screen open. Only when all succeed is result 1 set and the activity finished.
                if (!LoginSession.saveLogin(this, o)) {
                    showMessage("无法缓存用户登录信息");
                } else if (newGuest != null && !GuestPrefs.saveGuest(this, newGuest)) {
                    showMessage("无法缓存游客登录信息");
                } else if (!ConnkeyPrefs.saveConnkey(this, newConnection)) {
                    showMessage("无法缓存帐套信息");
                } else {
                    setResult(1);
                    finish();
                }

            }
        } catch (Exception ce) {
            showMessage("加载数据出错");
        }
    }

    /**
     * 处理设置页和易登录页的返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Result 1 from LoginSetActivity means new server settings. The current user is saved, the
        // cached connkey and projects are cleared, and the account list is reloaded.
        if (requestCode == 100000 && resultCode == 1) {

            LoginSession.saveCurrentUser(this);

            ConnkeyPrefs.clearConnkey(this);

            ProjectCache.clearProjects(this);

            loadSavedUsers();

        }
        else if (requestCode == 3 && resultCode == 1) {
            setResult(1);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // With no server config, settings open at once, and the rest of onCreate still runs
        // underneath.
        if (!ServiceUrls.hasServerConfig(this)) {
            openSettings();
        }

        appInfo = getAppVersion();

        View g_common_title = findViewById(R.id.ra_title);
        // The title's back button is reused as the register button, with its icon removed.
        Button reg = (Button) g_common_title.findViewById(R.id.ra_back);
        reg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        reg.setText(getResources().getString(R.string.login_reg));
        reg.setOnClickListener(new LoginRegisterListener(this));


        TextView titleText = (TextView) findViewById(R.id.ra_title_txt);
        titleText.setText(getResources().getString(R.string.login_login));
        Button titleSet = (Button) g_common_title.findViewById(R.id.ra_set);


        titleText.setClickable(true);
        titleText.setOnClickListener(new LoginEnableLongPressListener(this));
        // A long press on the title gets the settings button passed to its listener, while a plain
        // click goes to LoginEnableLongPressListener.
        titleText.setOnLongClickListener(new LoginLongClickListener(this, titleSet));
        titleSet.setOnClickListener(new LoginSettingsListener(this));

        usernameInput = (EditText) findViewById(R.id.ra_username);
        passwordInput = (EditText) findViewById(R.id.ra_password);
        loginButton = (Button) findViewById(R.id.ra_login);

        TextView easyLogin = (TextView) findViewById(R.id.ra_login_easy);
        // The icon font is loaded from assets so the easy-login text can render its glyphs.
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        easyLogin.setTypeface(iconfont);
        easyLogin.setOnTouchListener(new LoginTouchColorListener(this));
        easyLogin.setOnClickListener(new LoginForgotListener(this));

        ((TextView) findViewById(R.id.ra_guest)).setOnClickListener(new LoginGuestListener(this));



        loginHostBox = (RelativeLayout) findViewById(R.id.activity_login_host_box);
        dropdownButton = (ImageButton) findViewById(R.id.ra_username_op);
        rememberCheck = (CheckBox) findViewById(R.id.ra_remember_pwd);
        userListHost = (RelativeLayout) findViewById(R.id.ra_username_list_data_host);
        userListView = (ListView) findViewById(R.id.ra_username_list_data);

        // The list is created before the adapter that wraps it and before loadSavedUsers fills it.
        savedUsers = new ArrayList();
        userAdapter = new LoginUserAdapter(this, this, savedUsers);
        userListView.setAdapter(userAdapter);

        bindListeners();
        loadSavedUsers();
        checkVersion();
    }



    /**
     * 按返回键时将应用退到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back sends the whole task to the background instead of finishing, so this screen is
        // never popped by the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            moveTaskToBack(true);
        } else {
            flag =   super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
