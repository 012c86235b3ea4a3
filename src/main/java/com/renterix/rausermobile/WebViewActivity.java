/*
 * Builds the 服务说明 screen. The common title host gets its text and a BackClickListener, then the
 * WebView gets JavaScript and a plain WebViewClient before loading the address ServiceUrls builds
 * for this activity. On every key press onKeyDown checks the WebView's history first.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.renterix.api.ServiceUrls;

/**
 * 服务说明: the service's page about the nearby services, in a WebView that keeps links inside the
 * app; the back key goes back through the visited pages first.
 */
public class WebViewActivity extends BaseActivity {
	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		View title = findViewById(R.id.ra_g_common_title_host);
		((TextView) title.findViewById(R.id.ra_title_txt)).setText("服务说明");
		((Button) title.findViewById(R.id.ra_back)).setOnClickListener(new BackClickListener(this));

		webView = (WebView) findViewById(R.id.ra_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ServiceUrls.webPageUrl(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			// Returning true consumes the back key, so the activity stays open while the WebView
			// still has an earlier page.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
