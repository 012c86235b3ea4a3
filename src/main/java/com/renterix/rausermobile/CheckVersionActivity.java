/*
 * Checks for a newer app version and downloads and installs it. onCreate shows the current version
 * and starts VersionChecker. Its result is passed to handleVersionCheck, which offers a download
 * link when a newer version exists. prepareInstall starts FileDownloader. Its progress comes back
 * through updateHandler as arrays that handleDownloadProgress turns into the bar, the percent text
 * and the cancel, retry or install button.
 */
package com.renterix.rausermobile;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renterix.api.VersionChecker;
import com.renterix.data.AppVersion;
import com.renterix.util.FileDownloader;

//版本更新界面
public class CheckVersionActivity extends BaseActivity {

    /**
     * Receives the download callback's messages, which have arg1 2.
     */
    Handler updateHandler = new CheckVersionHandler(this);
    /**
     * Stays null until prepareInstall runs, which is why the install listener checks for null.
     */
    FileDownloader apkDownloader;

    String apkTitle;
    String apkUrl;

    TextView infoText;
    TextView linkText;
    View downloadHost;
    ProgressBar downloadBar;
    TextView percentText;
    Button cancelButton;
    Button retryButton;
    Button installButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_version);

        View customTitle = findViewById(R.id.ra_title);
        Button backButton = (Button) customTitle.findViewById(R.id.ra_back);
        backButton.setOnClickListener(new CheckVersionFinishListener(this));
        ((TextView) findViewById(R.id.ra_title_txt)).setText(getResources().getString(R.string.check_version));

        // Its versionCode is what the checker compares against, and its versionName may be null.
        AppVersion curVersion = getAppVersion();
        ((TextView) findViewById(R.id.ra_cur_version)).setText("当前版本: "
                + (curVersion.versionName == null ? "未知" : curVersion.versionName));

        infoText = (TextView) findViewById(R.id.ra_version_info);
        linkText = (TextView) findViewById(R.id.ra_version_link);
        downloadHost = findViewById(R.id.ra_download_host);
        downloadBar = (ProgressBar) findViewById(R.id.ra_download_progress);
        percentText = (TextView) findViewById(R.id.ra_download_percent);
        cancelButton = (Button) findViewById(R.id.ra_download_cancel);
        cancelButton.setOnClickListener(new CheckVersionCancelListener(this));
        retryButton = (Button) findViewById(R.id.ra_download_retry);
        retryButton.setOnClickListener(new CheckVersionRetryListener(this));
        installButton = (Button) findViewById(R.id.ra_download_install);
        installButton.setOnClickListener(new CheckVersionInstallListener(this));

        showProgress("正在检查新版本...");
        new VersionChecker(this, new CheckVersionCallback(this), false, false).checkVersion(curVersion.versionCode);
    }

    /**
     * Both v[0] and v[1] must be "1" for an update to be offered. v[2] is shown as the version and
     * file name, v[3] goes to the link listener, and v[4] holds the feature text or, in other
     * cases, a message.
     */
    void handleVersionCheck(String[] v) {
        if ("1".equals(v[0]) && "1".equals(v[1])) {
            infoText.setText("发现新版本: " + v[2] + "\n新版特性:\n" + v[4]);
            linkText.setText("下载 " + v[2] + ".apk");
            linkText.setVisibility(View.VISIBLE);
            linkText.setOnClickListener(new CheckVersionLinkListener(this, v[2], v[3]));
        } else if (v[4] == null || v[4].equals("")) {
            infoText.setText("检查新版本失败");
        } else {
            infoText.setText(v[4]);
        }
    }

    void handleDownloadProgress(String[] v) {
        int percent = 0;
        try {
            // A progress string that is not an integer counts as 0.
            percent = Integer.parseInt(v[0]);
        } catch (Exception e) {
        }
        downloadHost.setVisibility(View.VISIBLE);
        // An error flag of "1" hides the bar controls except Retry and shows the error text, or a
        // default message if it is empty.
        if ("1".equals(v[1])) {
            percentText.setText(v[2] == null || v[2].equals("") ? "文件下载出错." : v[2]);
            cancelButton.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            installButton.setVisibility(View.GONE);
            return;
        }
        downloadBar.setProgress(percent);
        // At 100 or more, only the install button remains.
        if (percent >= 100) {
            percentText.setText("下载完成");
            cancelButton.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            installButton.setVisibility(View.VISIBLE);
        } else {
            percentText.setText("正在下载 " + percent + "%");
            cancelButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            installButton.setVisibility(View.GONE);
        }
    }

    void prepareInstall(String title, String url) {
        // The title and URL are kept in fields so they are still available after this call
        // returns.
        apkTitle = title;
        apkUrl = url;
        linkText.setVisibility(View.GONE);
        downloadHost.setVisibility(View.VISIBLE);
        downloadBar.setProgress(0);
        percentText.setText("正在下载 0%");
        cancelButton.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        installButton.setVisibility(View.GONE);

        // The file is saved with the .apk extension, and every update is reported through
        // CheckVersionDownloadCallback.
        apkDownloader = new FileDownloader(this, url, title, ".apk",
                new CheckVersionDownloadCallback(this), true, false, null);
        apkDownloader.startDownload();
    }
}
