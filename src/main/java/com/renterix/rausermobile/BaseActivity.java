/*
 * Base class for app activities that keeps one live instance per concrete class, caches the
 * selected user, and wraps dialogs, progress display and keyboard hiding. onCreate finishes any
 * earlier instance of the same class and registers itself in a static map keyed by class name. It
 * then loads the user and tints the status bar for activities themed Default_NoTitleBar, except
 * MainActivity. Web-service results pass through checkResult or checkMessage, which delegate to
 * WsResponseParser and return false without showing anything once onDestroy has cleared the active
 * flag. A result from the user list screen drops and reloads the cached user.
 */
package com.renterix.rausermobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.renterix.api.LoginSession;
import com.renterix.controls.LoadingDialog;
import com.renterix.data.CustomerInfo;
import com.renterix.data.AppVersion;
import com.renterix.util.WsResponseParser;

import java.util.HashMap;

public class BaseActivity extends Activity {
    /**
     * Filled lazily by loadUser and left null if LoginSession throws; onActivityResult nulls it so
     * the next load fetches it again.
     */
    protected CustomerInfo user = null;

    /**
     * Shared by every subclass and keyed by the concrete class name, so it holds at most one
     * instance per class; a new instance of the same class finishes the old one in onCreate.
     */
    private static volatile HashMap activities = new HashMap();

    /**
     * Set to true in onCreate, onStart and onRestart, and to false in onDestroy; while false, the
     * result-checking methods return false and show no dialogs.
     */
    private boolean active = true;

    /**
     * The success value comes from WsResponseParser, which also appends any user-facing text to
     * the builder.
     */
    private boolean checkResult(int callMode, int resultCode,
            String dataContent, boolean isRedirect, boolean isShowTip) {
        if (active)
        {
            // 检查返回结果
            StringBuilder sb = new StringBuilder();
            boolean parseResult = WsResponseParser.handleCallResult(this,
                    callMode, resultCode, dataContent, sb);

            // 显示提示消息
            if (isShowTip && sb != null && sb.length() > 0) {
                showMessage(sb.toString());
            }

            // The redirect to login for result code -1000 does not depend on parseResult, so it
            // fires even when the parser reports success.
            if (isRedirect && resultCode == -1000) {
                redirectToLogin();
            }

            return parseResult;
        }

        return false;
    }

    /**
     * Fetches only when user is null, so a caller that wants fresh data must clear the field
     * first, as onActivityResult does.
     */
    private void loadUser() {

        try {
            if (user == null) {
                // 装载用户信息
                user = LoginSession.getSelectedUser(this);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Only hides the dialog, so showProgress can reuse the same instance; onDestroy cancels it and
     * drops the reference.
     */
    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    private LoadingDialog progressDialog = null;

    protected void showProgress(String message) {
        hideKeyboard();

        // The first call creates the dialog; later calls re-center it and swap the text on the
        // same instance instead of stacking new dialogs.
        if (progressDialog == null) {
            progressDialog = LoadingDialog.show(this, message,
                    Gravity.CENTER);
        } else {
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            progressDialog.showWithMessage(message);
        }
    }

    protected void showDialog(String message,
            DialogInterface.OnClickListener listener) {
        hideKeyboard();
        try {
            // A null or empty message shows nothing, so the listener never fires in that case.
            if (message == null || message.equals("")) {
                return;
            }

            new AlertDialog.Builder(this)
                    .setMessage("\n" + message + "\n")
                    .setNegativeButton("确认",
                            listener != null ? listener : null).show();
        } catch (Exception ex) {
        }
    }

    protected void showConfirmDialog(String message,
            DialogInterface.OnClickListener ok,
            DialogInterface.OnClickListener cancel) {
        showChoiceDialog(message, "确认", "取消", ok, cancel);
    }

    protected void showDialogWithDismiss(String message,
            DialogInterface.OnDismissListener listener) {
        hideKeyboard();
        try {
            if (message == null || message.equals("")) {
                return;
            }

            // The dismiss listener is attached to the shown dialog, so it runs however the dialog
            // closes, not only when the button is pressed.
            new AlertDialog.Builder(this)
                    .setMessage("\n" + message + "\n")
                    .setNegativeButton("确认", null).show()
                    .setOnDismissListener(listener);
        } catch (Exception ex) {
        }
    }

    protected void showChoiceDialog(String message, String okStr,
            String cancelStr, DialogInterface.OnClickListener ok,
            DialogInterface.OnClickListener cancel) {
        hideKeyboard();

        try {
            if (message == null || message.equals("")) {
                return;
            }

            new AlertDialog.Builder(this).setMessage("\n" + message + "\n")
                    .setPositiveButton(okStr, ok)
                    .setNegativeButton(cancelStr, cancel)
                    .show();
        } catch (Exception ex) {
        }
    }

    /**
     * 是否透明BAR
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on)
    {
        // Toggles only FLAG_TRANSLUCENT_STATUS in the window attributes; the flag needs API 19,
        // and onCreate checks SDK_INT before calling.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected boolean checkResultAndShow(int callMode, int resultCode,
            String dataContent, boolean isRedirect) {
        return checkResult(callMode, resultCode, dataContent, isRedirect, true);
    }

    protected boolean checkMessage(Message msg, StringBuilder errInfo) {
        if (active)
        {
            // Only messages whose arg1 is 1 are parsed; any other message returns false and leaves
            // errInfo untouched.
            return (msg.arg1 == 1) ? WsResponseParser
                    .handleWsMessage(this, msg, errInfo) : false;
        }

        return false;
    }

    protected void showMessage(String msg) {

        hideKeyboard();

        try {
            if (msg == null || msg.equals("")) {
                return;
            }

            new AlertDialog.Builder(this).setMessage("\n" + msg + "\n")
                    .setNegativeButton("确认", null).show();
        } catch (Exception ex) {
        }
    }

    protected boolean handleMessageAndShow(Message msg) {
        if (active) {
            StringBuilder errInfo = new StringBuilder();
            boolean bHandle = checkMessage(msg, errInfo);
            // The collected error text is shown once, then the builder is emptied.
            if (errInfo != null && errInfo.length() > 0) {
                showMessage(errInfo.toString());
                errInfo.delete(0, errInfo.length());
            }
            return bHandle;
        }

        return false;
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Looks up the entry by the current class name, finishes that activity and removes the entry.
     */
    protected void finishPrevious(String prefix) {
        if (activities != null && activities.containsKey(getClass().getName())) {
            Activity preActivity = (Activity) activities.get(getClass()
                    .getName());
            if (preActivity != null) {
                preActivity.finish();
                activities.remove(getClass().getName());
            }
        }
    }

    protected void redirectToLogin() {
        // The login screen never redirects to itself; SINGLE_TOP reuses an existing login activity
        // that is already on top.
        if (!(this instanceof LoginActivity)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 100001);
        }
    }

    protected void openUserList() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(this, UserListActivity.class);
        // This request code is matched in onActivityResult, which reloads the user after the list
        // screen returns.
        startActivityForResult(intent, 22226666);
    }

    protected void showNoAssetTip() {
        showMessage("没发现您有资产,或 需要您重新登录。");
    }

    protected void hideKeyboard() {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (manager != null) {
                View view = getCurrentFocus();
                if (view != null) {
                    manager.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception ex) {
        }
    }

    protected void showSelectAssetTip() {
        showDialog("请先选择资产", new DialogUserListClickListener(this));
    }

    /**
     * Returns an empty AppVersion if the package info can't be read, the version code is not
     * positive, or the name is empty.
     */
    protected AppVersion getAppVersion() {

        // 当前版本
        AppVersion curVersion = new AppVersion();
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
                    this.getApplication().getPackageName(), 0);

            int curVersionCode = packageInfo.versionCode;
            String curVersionName = packageInfo.versionName;

            // 无法获取时返回空的版本信息
            if (curVersionCode <= 0 || curVersionName.equals("")) {
                return curVersion;
            }

            curVersion.versionCode = curVersionCode;
            curVersion.versionName = curVersionName;
        } catch (Exception ex) {
        }

        return curVersion;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the user list, including a cancel, clears and reloads the cached user.
        if (requestCode == 22226666) {
            user = null;
            loadUser();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        active = true;

        // Any registered instance of this class is finished before this one takes its place in the
        // map.
        if (activities == null) {
            activities = new HashMap();
        } else {
            finishPrevious(getClass().getName());
        }

        activities.put(getClass().getName(), this);

        // 装载用户
        loadUser();
        // 如果需要实现沉浸式状态栏的Activity需要配置theme
        try {
            // The theme comes from the manifest entry for this activity; MainActivity is excluded
            // by its fully-qualified class name.
            int theme = this.getPackageManager().getActivityInfo(
                    this.getComponentName(), 0).theme;
            if (!getClass()
                    .getName()
                    .equals("com.renterix.rausermobile.MainActivity")&&
                    theme == R.style.Default_NoTitleBar) {

                if(android.os.Build.VERSION.SDK_INT >= 19)
                {
                    setTranslucentStatus(true);
                }

                // The tint manager runs on every SDK level; only the translucent flag is limited
                // to API 19 and above.
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.main_color);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared first so that callbacks arriving during teardown show nothing.
        active = false;
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog = null;
        }

        // The entry is removed only while it still points to this instance, so destroying an
        // older, already replaced instance does not evict the newer one.
        if (activities != null && activities.get(getClass().getName()) == this) {
            finishPrevious(getClass().getName());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // 释放内存
        System.gc();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Re-enables result handling and reloads the user if it was cleared while stopped.
        active = true;

        loadUser();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        active = true;

        loadUser();
    }
}
