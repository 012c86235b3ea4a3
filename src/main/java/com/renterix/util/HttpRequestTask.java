/*
 * Performs one HTTP call on a shared thread pool and reports back through the caller's Handler.
 * send queues the task. run calls call, which opens the connection, writes the body for POST, and
 * turns the response or exception into a WSResult carrying requestCode. run then posts that
 * result, so it arrives on whatever thread the Handler is bound to.
 */
package com.renterix.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the service off the UI thread and hands a WSResult to the handler (arg1 1, key
 * "CALL_WS_RESULT"). method 1 = GET, 2 = POST with body.
 */
public class HttpRequestTask implements Runnable {
	/**
	 * Static and shared by every task. A cached pool reuses idle threads and adds threads when all
	 * are busy, so concurrent requests do not queue behind one another.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private final Handler handler;
	private final String url;
	private final String contentType;
	private final String body;
	private final int requestCode;
	private final int method;

	public HttpRequestTask(Context context, String title, boolean flag, Handler handler, String url,
			String contentType, String body, int requestCode, int method) {
		this.handler = handler;
		this.url = url;
		this.contentType = contentType;
		this.body = body;
		this.requestCode = requestCode;
		this.method = method;
	}

	/** The request body is the JSON text itself, sent as UTF-8. */
	public static String encodeBody(String json) {
		return json;
	}

	public void send() {
		executor.execute(this);
	}

	public void run() {
		// call catches every Exception, so a result message is posted even when the request fails.
		WSResult result = call();
		Message msg = handler.obtainMessage();
		msg.arg1 = 1;
		Bundle data = new Bundle();
		data.putParcelable("CALL_WS_RESULT", result);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	WSResult call() {
		WSResult result = new WSResult();
		result.requestCode = requestCode;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (contentType != null && contentType.length() > 0) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			// Any method value other than 2 keeps HttpURLConnection's default GET and sends no
			// body.
			if (method == 2) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write((body == null ? "" : body).getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			if (status == 200) {
				result.resultCode = 1;
				result.data = read(conn.getInputStream());
			} else {
				// Non-200 statuses fold into three codes: 404 gives 0, 500 and above give 500, and
				// anything else, such as 401, gives 2. data keeps the status as text, e.g. "HTTP
				// 503".
				result.resultCode = status == 404 ? 0 : (status >= 500 ? 500 : 2);
				result.data = "HTTP " + status;
			}
			conn.disconnect();
		} catch (ConnectException e) {
			result.resultCode = -99996;
			result.data = e.toString();
		} catch (UnknownHostException e) {
			result.resultCode = -99996;
			result.data = e.toString();
		} catch (Exception e) {
			result.resultCode = 2;
			result.data = e.toString();
		}
		return result;
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
