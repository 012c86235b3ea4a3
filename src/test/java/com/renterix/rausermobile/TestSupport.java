/*
 * Sets up Robolectric tests that run the app against a local HTTP service stub. startStub starts
 * the stub and writes its port into the app's saved server config. login posts straight to the
 * stub, as post does, and stores the reply as the app's session. idleUntil runs queued main-thread
 * work until a condition holds, so replies from background requests get handled. open, next and
 * text build a screen, check which screen it started and read what its views show.
 */
package com.renterix.rausermobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.util.HttpRequestTask;

import stubserver.ServiceStub;

/** Shared test steps: start the service stand-in, wait for replies, log in. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Call this first in a test: login and post need the started stub, and the app finds the stub
	 * only through the server config saved here.
	 */
	public static ServiceStub startStub(Context ctx) {
		// no login left from an earlier test (LoginSession keeps the parsed login in a static)
		LoginSession.saveCurrentUser(ctx);
		// The relative path is resolved against the working directory of the test run.
		ServiceStub stub = new ServiceStub(new File("stubs/data"));
		// start returns the port it listens on; String.valueOf turns it into text because the
		// server config takes a string.
		int port = stub.start(0);
		ServiceUrls.saveServerConfig(ctx, "127.0.0.1", "", String.valueOf(port));
		return stub;
	}

	/** The image loader, set up as MainActivity does at start (tests open screens directly). */
	static void initImageLoader() {
		// ImageLoader is a process-wide singleton, so the check lets every test call this while
		// only the first call initializes it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
		}
	}

	/**
	 * Each round first runs the main looper's due tasks, so results posted back from background
	 * threads are handled before cond is checked. The 25 ms sleep gives those threads time to
	 * finish. 400 rounds allow about 10 seconds plus the idling time before the test fails. A null
	 * or false result counts as not yet met, and an exception from cond ends the wait at once.
	 */
	public static void idleUntil(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 400; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(cond.call())) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("condition not met in time");
	}

	/**
	 * Logs in without the login screen; the stub must already be started. The user name goes in as
	 * signature. Any Result other than 1 fails with the reply's StateInfo, or with empty text when
	 * the reply has none.
	 */
	public static void login(Context ctx, ServiceStub stub, String name, String pwd) throws Exception {
		JSONObject body = new JSONObject();
		body.put("platform", "android");
		body.put("version", 1);
		body.put("connkey", "");
		body.put("signature", name);
		body.put("pwd", pwd);
		body.put("echotext", "ECHO_TEXT_PLACEHOLDER");
		JSONObject reply = post(stub, "login", body);
		if (reply.getInt("Result") != 1) {
			throw new AssertionError("login failed: " + reply.optString("StateInfo"));
		}
		// A reply that saveLogin refuses also fails here, so later steps never run without a
		// stored login.
		if (!LoginSession.saveLogin(ctx, reply)) {
			throw new AssertionError("login not saved");
		}
	}

	/** Calls the stand-in directly (as another device would) and returns its reply. */
	public static JSONObject post(ServiceStub stub, String name, JSONObject body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + stub.port() + "/" + name).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return new JSONObject(HttpRequestTask.read(conn.getInputStream()));
	}

	public static <T extends Activity> T open(Class<T> k, Intent i) {
		// setup drives the activity through create, start and resume and makes it visible, so its
		// views can be read right away.
		return Robolectric.buildActivity(k, i).setup().get();
	}

	/** The intent the activity started last, checked to name the expected screen. */
	public static Intent next(Activity a, Class<?> expected) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call moves on
		// to the screen started after the previous one.
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		Assert.assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	public static String text(Activity a, int id) {
		// The view must be a TextView or a subclass of it, such as a Button; any other view throws
		// a ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		// The same lookup inside a given view, such as an inflated list row.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
