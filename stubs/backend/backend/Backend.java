/*
 * Stand-in for the app's backend servers, which cannot be had here: one small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 (setting stubs.address) port 80, and 443 for the one https URL, serving the URLs the app names.
 * The host names are pointed at this machine by stubs/hosts (-Djdk.net.hosts.file). It keeps its state in
 * memory; the content an operator would load comes from stubs/backend-data.json. Replies are
 * {"State": ..., "Context": ..., "Token": ...} as DataUtil and the screens parse them.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	/** A request as the handlers see it: the path, the UserPhone header and the JSON body. */
	public static class Request {
		public final String path;
		public final String query;
		public final String userPhone;
		public final JSONObject body;
		public final byte[] raw;

		Request(String path, String query, String userPhone, byte[] raw) {
			this.path = path;
			this.query = query == null ? "" : query;
			this.userPhone = userPhone;
			this.raw = raw;
			JSONObject parsed = null;
			try {
				Object o = JSON.parse(new String(raw, StandardCharsets.UTF_8));
				if (o instanceof JSONObject) parsed = (JSONObject) o;
			} catch (RuntimeException e) {
				// not JSON: the handler reads raw
			}
			this.body = parsed == null ? new JSONObject() : parsed;
		}

		public String get(String key) {
			String v = body.getString(key);
			return v == null ? "" : v;
		}
	}

	/** What a handler answers: a JSON reply, or raw bytes with their content type. */
	public static class Reply {
		final int status;
		final String type;
		final byte[] bytes;

		Reply(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}
	}

	public interface Handler {
		Reply handle(Request r) throws Exception;
	}

	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	/** The server's log, where an SMS code is "sent". */
	public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/** The operator's content, from stubs/backend-data.json (tests may change it). */
	public static JSONObject data;
	public static final Store store = new Store();
	private static boolean started;

	public static synchronized void start() {
		if (started) return;
		try {
			data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.data", "stubs/backend-data.json"))), StandardCharsets.UTF_8));
			Api.register();
			HttpServer http = HttpServer.create(new InetSocketAddress(address(), 80), 0);
			http.createContext("/", Backend::serve);
			http.setExecutor(Executors.newCachedThreadPool(daemons()));
			http.start();
			String ks = System.getProperty("javax.net.ssl.trustStore");
			if (ks != null && Files.exists(Paths.get(ks))) {
				KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
				char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
				try (InputStream in = new FileInputStream(ks)) {
					keys.load(in, pass);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keys, pass);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", Backend::serve);
				https.setExecutor(Executors.newCachedThreadPool(daemons()));
				https.start();
			}
			started = true;
			log("backend started");
		} catch (Exception e) {
			throw new IllegalStateException("backend could not start", e);
		}
	}

	/** The loopback address stubs/hosts points the app's host names at. */
	private static String address() {
		return System.getProperty("stubs.address", "127.0.0.1");
	}

	private static java.util.concurrent.ThreadFactory daemons() {
		return r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		};
	}

	/** Routes a path (case does not matter, as on the real server) to a handler. */
	public static void route(String path, Handler h) {
		routes.put(path.toLowerCase(), h);
	}

	public static void log(String line) {
		log.add(line);
		System.out.println("[backend] " + line);
	}

	private static void serve(HttpExchange ex) throws java.io.IOException {
		Reply reply;
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				in.transferTo(buf);
			}
			String path = ex.getRequestURI().getPath();
			Handler h = routes.get(path.toLowerCase());
			if (h == null) {
				reply = new Reply(404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				String phone = ex.getRequestHeaders().getFirst("UserPhone");
				reply = h.handle(new Request(path, ex.getRequestURI().getQuery(), phone == null ? "" : phone, buf.toByteArray()));
			}
			log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.bytes);
		}
	}

	/** {"State": state, "Context": context} and, when given, "Token". */
	public static Reply json(String state, Object context, String token) {
		JSONObject o = new JSONObject(true);
		o.put("State", state);
		o.put("Context", context);
		if (token != null) o.put("Token", token);
		return new Reply(200, "application/json; charset=utf-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	public static Reply ok(Object context) {
		return json("200", context, null);
	}

	public static Reply fail(String state, String message) {
		return json(state, message, null);
	}

	/** The reply to a request whose UserPhone and Token do not match. */
	public static Reply expired() {
		return fail("205", "登录已失效，请重新登录");
	}

	/** The time now as the app's screens read it, yyyy-MM-ddTHH:mm:ss. */
	public static String now() {
		return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	public static Reply file(String type, byte[] bytes) {
		return new Reply(200, type, bytes);
	}
}
