package com.renterix.rausermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.WSResult;
import com.renterix.util.WsResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void updateScreenDownloadsTheNewVersion() throws Exception {
		ServiceStub stub = TestSupport.startStub(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final CheckVersionActivity a = Robolectric.buildActivity(CheckVersionActivity.class).setup().get();
		final TextView link = (TextView) a.findViewById(R.id.ra_version_link);
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return link.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(((TextView) a.findViewById(R.id.ra_version_info)).getText().toString().contains("新增扫码功能"));
		link.performClick();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ProgressBar) a.findViewById(R.id.ra_download_progress)).getProgress() == 100;
			}
		});
		assertEquals(View.VISIBLE, a.findViewById(R.id.ra_download_install).getVisibility());
		stub.stop();
	}

	@Test
	public void serverConfigNeedsAHostAndBuildsTheBaseUrl() {
		assertFalse(ServiceUrls.hasServerConfig(app));
		assertNull(ServiceUrls.loadServerConfig(app));
		ServiceUrls.saveServerConfig(app, "localhost", "/api/", "");
		assertEquals("http://localhost/api", ServiceUrls.baseUrl(app));
		assertEquals("http://localhost/api/areas?connkey=P%201", ServiceUrls.areasUrl(app, "P 1"));
		ServiceUrls.saveServerConfig(app, " ", "", "80");
		assertFalse(ServiceUrls.hasServerConfig(app));
	}

	@Test
	public void envelopeResultsDecideSuccessMessageAndLogout() throws Exception {
		StringBuilder sb = new StringBuilder();
		assertTrue(WsResponseParser.parseJsonResponse(app, "{\"State\":1,\"Result\":1,\"StateInfo\":\"x\"}", sb));
		assertEquals("", sb.toString());
		assertFalse(WsResponseParser.handleCallResult(app, 1, -1, "用户名或密码错误", sb));
		assertEquals("用户名或密码错误", sb.toString());
		sb.setLength(0);
		assertFalse(WsResponseParser.handleCallResult(app, 1, 7, "x", sb));
		assertEquals("未知错误[c]", sb.toString());
		sb.setLength(0);
		assertFalse(WsResponseParser.handleCallResult(app, 0, 1, "服务停止", sb));
		assertEquals("服务停止", sb.toString());
		assertFalse(WsResponseParser.parseJsonResponse(app, "{\"State\":1}", new StringBuilder()));

		ServiceStub stub = TestSupport.startStub(app);
		TestSupport.login(app, stub, "13800000001", "123456");
		assertTrue(LoginSession.isLoggedIn(app));
		WsResponseParser.handleCallResult(app, 1, -1000, "", new StringBuilder());
		assertFalse(LoginSession.isLoggedIn(app));
		stub.stop();
	}

	@Test
	public void transportFailuresGetTheirCodesAndTexts() throws Exception {
		ServiceStub stub = TestSupport.startStub(app);
		String base = "http://127.0.0.1:" + stub.port() + "/";
		assertEquals(0, code(base + "noSuchCall"));
		stub.stop();
		assertEquals(-99996, code(base + "login"));
		assertEquals("无法连接到服务器,请您先检查网络.[C]", text(-99996));
		assertEquals("抱歉！服务器不存在该服务.[C]", text(0));
		assertEquals("抱歉！服务器内部发生了错误.[C]", text(500));
		assertEquals("抱歉！调用服务期间发生了错误.[C]", text(2));
	}

	static String text(int resultCode) {
		WSResult r = new WSResult();
		r.resultCode = resultCode;
		Message msg = Message.obtain();
		msg.arg1 = 1;
		msg.getData().putParcelable("CALL_WS_RESULT", r);
		StringBuilder sb = new StringBuilder();
		WsResponseParser.handleWsMessage(RuntimeEnvironment.getApplication(), msg, sb);
		return sb.toString();
	}

	static int code(String url) throws Exception {
		final List<WSResult> got = new ArrayList<WSResult>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add((WSResult) msg.getData().getParcelable("CALL_WS_RESULT"));
			}
		};
		new HttpRequestTask(RuntimeEnvironment.getApplication(), "", false, h, url, null, null, 5, 1).send();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !got.isEmpty();
			}
		});
		assertEquals(5, got.get(0).requestCode);
		return got.get(0).resultCode;
	}
}
