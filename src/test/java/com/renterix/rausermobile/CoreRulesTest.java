/*
 * Covers the app's core rules against a local service stub and small local servers: the server
 * address config, how result codes become success or error texts and trigger logout, transport
 * failure codes, the update download, downloads with no length, and images that fail to decode.
 * Network calls report back asynchronously, so each test idles the looper until a callback has
 * filled a list, then checks what was collected. The text and code helpers build or capture the
 * WSResult message that WsResponseParser reads under the "CALL_WS_RESULT" key.
 */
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
import com.renterix.util.DownloadCallback;
import com.renterix.util.FileDownloader;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.ImageUtils;
import com.renterix.util.WSResult;
import com.renterix.util.WsResponseParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torrolio.comlib.HttpCall;
import com.torrolio.comlib.ResponseData;
import com.torrolio.comlib.ResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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
		// Version info arrives from the stub asynchronously. The download link only becomes
		// visible once that reply has been shown.
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return link.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(((TextView) a.findViewById(R.id.ra_version_info)).getText().toString().contains("新增扫码功能"));
		link.performClick();
		// The download is finished when the progress bar reaches 100. Only then does the install
		// button appear.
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
		// Nothing has been saved yet, so there is no config and loading returns null.
		assertFalse(ServiceUrls.hasServerConfig(app));
		assertNull(ServiceUrls.loadServerConfig(app));
		ServiceUrls.saveServerConfig(app, "localhost", "/api/", "");
		// Trailing slashes in the path are dropped and an empty port is left out of the URL.
		assertEquals("http://localhost/api", ServiceUrls.baseUrl(app));
		// The key is URL-encoded, so the space becomes %20.
		assertEquals("http://localhost/api/areas?connkey=P%201", ServiceUrls.areasUrl(app, "P 1"));
		// A host made only of whitespace does not count, and it replaces the earlier config.
		// Having a port and a path does not bring it back.
		ServiceUrls.saveServerConfig(app, " ", "", "80");
		assertFalse(ServiceUrls.hasServerConfig(app));
	}

	@Test
	public void envelopeResultsDecideSuccessMessageAndLogout() throws Exception {
		StringBuilder sb = new StringBuilder();
		assertTrue(WsResponseParser.parseJsonResponse(app, "{\"State\":1,\"Result\":1,\"StateInfo\":\"x\"}", sb));
		// On success nothing is written to the builder.
		assertEquals("", sb.toString());
		assertFalse(WsResponseParser.handleCallResult(app, 1, -1, "用户名或密码错误", sb));
		assertEquals("用户名或密码错误", sb.toString());
		// Each check empties the builder first, so it sees only that call's message.
		sb.setLength(0);
		assertFalse(WsResponseParser.handleCallResult(app, 1, 7, "x", sb));
		// With state 1, an unlisted result code gives a generic text ending in "[c]" instead of
		// the server's text.
		assertEquals("未知错误[c]", sb.toString());
		sb.setLength(0);
		// With state 0, the server's text is passed on as it is.
		assertFalse(WsResponseParser.handleCallResult(app, 0, 1, "服务停止", sb));
		assertEquals("服务停止", sb.toString());
		// A reply with State but no Result counts as a failure.
		assertFalse(WsResponseParser.parseJsonResponse(app, "{\"State\":1}", new StringBuilder()));

		ServiceStub stub = TestSupport.startStub(app);
		TestSupport.login(app, stub, "13800000001", "123456");
		assertTrue(LoginSession.isLoggedIn(app));
		// Result -1000 ends the stored login session.
		WsResponseParser.handleCallResult(app, 1, -1000, "", new StringBuilder());
		assertFalse(LoginSession.isLoggedIn(app));
		stub.stop();
	}

	@Test
	public void transportFailuresGetTheirCodesAndTexts() throws Exception {
		ServiceStub stub = TestSupport.startStub(app);
		String base = "http://127.0.0.1:" + stub.port() + "/";
		// A call the stub does not serve gives result code 0.
		assertEquals(0, code(base + "noSuchCall"));
		stub.stop();
		// With the stub stopped, the connection fails with -99996.
		assertEquals(-99996, code(base + "login"));
		// Each code maps to its own message ending "[C]". Code 2 is not one of the special cases.
		assertEquals("无法连接到服务器,请您先检查网络.[C]", text(-99996));
		assertEquals("抱歉！服务器不存在该服务.[C]", text(0));
		assertEquals("抱歉！服务器内部发生了错误.[C]", text(500));
		assertEquals("抱歉！调用服务期间发生了错误.[C]", text(2));
	}

	@Test
	public void destroyingTheOlderScreenLeavesTheNewerOneOpen() {
		ActivityController<AboutUsActivity> older = Robolectric.buildActivity(AboutUsActivity.class).setup();
		AboutUsActivity newer = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// Opening a second About screen finishes the first.
		assertTrue(older.get().isFinishing());
		older.destroy();
		// Destroying the older screen afterwards must not close the newer one.
		assertFalse(newer.isFinishing());
	}

	@Test
	public void aDownloadOfNoDeclaredLengthCompletes() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/f", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// A length of 0 makes the built-in HTTP server send a chunked reply with no
				// Content-Length. The downloader therefore cannot work out its progress from the
				// declared size.
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(new byte[5000]);
				ex.close();
			}
		});
		server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Synchronized because the downloader may report from another thread.
		final List<Integer> ends = Collections.synchronizedList(new ArrayList<Integer>());
		new FileDownloader(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/f", "f", ".bin",
				new DownloadCallback() {
					public boolean onDownloadUpdate(boolean downloading, int progress, boolean error, String msg) {
						if (!downloading) {
							// Only the final report is kept: -1 if it ended with an error,
							// otherwise its progress, which must reach 100.
							ends.add(error ? -1 : progress);
						}
						return true;
					}
				}, false, false, null).startDownload();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ends.isEmpty();
			}
		});
		assertEquals(Integer.valueOf(100), ends.get(0));
		server.stop(0);
	}

	@Test
	public void aFailingSuccessCallbackIsReportedAsAFailure() throws Exception {
		ServiceStub stub = TestSupport.startStub(app);
		final List<String> got = new ArrayList<String>();
		new HttpCall(app).get(ServiceUrls.getDbsUrl(app), new ResponseListener() {
			public void onSuccess(ResponseData data) {
				got.add("ok");
				// Throwing after success must turn into one onFailure call carrying the generic
				// service-error text. That makes two entries in all.
				throw new IllegalStateException();
			}

			public void onFailure(ResponseData data) {
				got.add(data.message);
			}
		});
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return got.size() == 2;
			}
		});
		assertEquals("亲！ 服务错误了哦~", got.get(1));
		stub.stop();
	}

	@Test
	public void anImageThatCannotBeDecodedIsNotSavedNorCopied() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's decoder now refuses non-image bytes, as a real decoder would.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File src = new File(app.getCacheDir(), "x.jpg");
		Files.write(src.toPath(), "no image".getBytes());
		String small = src.getPath() + ".s";
		String copy = src.getPath() + ".o";
		// The second round checks that a failed attempt leaves nothing behind that would let a
		// retry pass.
		for (int i = 0; i < 2; i++) {
			assertFalse(ImageUtils.compressImage(app, src.getPath(), small));
			assertFalse(ImageUtils.copyImageWithRotation(app, src.getPath(), copy));
		}
		assertFalse(new File(small).exists());
	}

	static String text(int resultCode) {
		WSResult r = new WSResult();
		r.resultCode = resultCode;
		Message msg = Message.obtain();
		// The test sets arg1 to 1 and stores the WSResult under the key handleWsMessage reads.
		msg.arg1 = 1;
		msg.getData().putParcelable("CALL_WS_RESULT", r);
		StringBuilder sb = new StringBuilder();
		WsResponseParser.handleWsMessage(RuntimeEnvironment.getApplication(), msg, sb);
		return sb.toString();
	}

	static int code(String url) throws Exception {
		final List<WSResult> got = new ArrayList<WSResult>();
		// Results are posted to the main looper, which is why idleUntil can wait for them here.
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
		// The request code 5 passed to HttpRequestTask comes back unchanged in the result.
		assertEquals(5, got.get(0).requestCode);
		return got.get(0).resultCode;
	}
}
