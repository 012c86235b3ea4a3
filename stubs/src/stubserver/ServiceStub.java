// Stand-in for the app's backend service (which can't be had): the HTTP server.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the app's calls on 127.0.0.1. A call is named by the last segment of the request path;
 * the areas are asked in turn and the first non-null answer is sent.
 */
public final class ServiceStub {
	private final Store store;
	private final List<Area> areas = new ArrayList<Area>();
	private HttpServer server;
	private ExecutorService executor;

	public ServiceStub(File dataDir) {
		store = new Store(dataDir);
		areas.add(new AccountArea());
		areas.add(new ShopArea());
		areas.add(new CommunityArea());
		areas.add(new TaskArea());
		areas.add(new DevicesArea());
		areas.add(new FitmentArea());
		areas.add(new ProfileArea());
		areas.add(new MarketArea());
		areas.add(new ChargeArea());
		areas.add(new StorageArea());
		areas.add(new OrdersArea());
	}

	public Store store() {
		return store;
	}

	/** Starts serving; port 0 takes any free port. Returns the port. */
	public synchronized int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind port " + port, e);
		}
		server.createContext("/", new Dispatcher());
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return port();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public synchronized int port() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	/** The last SMS code issued for this (plain) phone number, or null. */
	public String lastCode(String phone) {
		return store.lastCode(phone);
	}

	Object dispatch(String name, Call call) throws Exception {
		synchronized (store) {
			for (Area area : areas) {
				Object result = area.call(name, call);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	private class Dispatcher implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			try {
				String path = ex.getRequestURI().getPath();
				String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
				String text = new String(readAll(ex.getRequestBody()), "UTF-8").trim();
				JSONObject body;
				try {
					body = text.length() == 0 ? new JSONObject() : new JSONObject(text);
				} catch (JSONException e) {
					send(ex, 400, "text/plain; charset=utf-8", ("body is not a JSON object: " + e.getMessage()).getBytes("UTF-8"));
					return;
				}
				Call call = new Call(body, parseQuery(ex.getRequestURI().getRawQuery()), store);
				Object result;
				try {
					result = dispatch(name, call);
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
					return;
				}
				if (result instanceof JSONObject) {
					send(ex, 200, "application/json; charset=utf-8", result.toString().getBytes("UTF-8"));
				} else if (result instanceof String) {
					send(ex, 200, "text/html; charset=utf-8", ((String) result).getBytes("UTF-8"));
				} else if (result instanceof byte[]) {
					send(ex, 200, "application/octet-stream", (byte[]) result);
				} else {
					send(ex, 404, "text/plain; charset=utf-8", ("no such service: " + name).getBytes("UTF-8"));
				}
			} finally {
				ex.close();
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw == null || raw.length() == 0) {
			return query;
		}
		for (String pair : raw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return query;
	}
}
