/*
 * Stand-in for the app's backend servers, which cannot be had here: one small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 (setting stubs.address) port 80, and 443 for the one https URL, serving the URLs the app names
 * and an image for every path under /img/. Both serve one request at a time on one thread, so the state needs no locks.
 * The host names are pointed at this machine by stubs/hosts (-Djdk.net.hosts.file). It keeps its state in
 * memory; the content an operator would load comes from stubs/backend-data.json. Replies are
 * {"State": ..., "Context": ..., "Token": ...} as DataUtil and the screens parse them.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	/** A request as the handlers see it: the path, the query and the JSON body (empty when the body is not a JSON object). */
	public static class Request {
		public final String path;
		public final String query;
		public final JSONObject body;

		Request(String path, String query, byte[] raw) {
			this.path = path;
			this.query = query == null ? "" : query;
			JSONObject parsed = null;
			try {
				Object o = JSON.parse(new String(raw, StandardCharsets.UTF_8));
				if (o instanceof JSONObject) parsed = (JSONObject) o;
			} catch (RuntimeException e) {
				// not JSON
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

	/** A handler for the account that the request's UserPhone and Token name. */
	public interface UserHandler {
		Reply handle(Request r, Store.Account a) throws Exception;
	}

	/** Rows a page (records, messages). */
	public static final int PAGE = 10;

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
			ExecutorService one = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			});
			HttpServer http = HttpServer.create(new InetSocketAddress(address(), 80), 0);
			http.createContext("/", Backend::serve);
			http.setExecutor(one);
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
				https.setExecutor(one);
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

	/** Routes a path (case does not matter, as on the real server) to a handler. */
	public static void route(String path, Handler h) {
		routes.put(path.toLowerCase(), h);
	}

	/** Routes a path to a handler of the request's account; without one (the token is not the one given) the reply is expired(). */
	public static void routeUser(String path, UserHandler h) {
		route(path, r -> {
			Store.Account a = store.user(r);
			return a == null ? expired() : h.handle(r, a);
		});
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
			if (h == null && path.startsWith("/img/")) h = r -> png(r.path);
			if (h == null) {
				reply = new Reply(404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				reply = h.handle(new Request(path, ex.getRequestURI().getQuery(), buf.toByteArray()));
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

	/**
	 * {"State": state, "Context": context} and, when given, "Token". Null fields are kept (an unset address reads
	 * "null" in the app, as from the real server).
	 */
	public static Reply json(String state, Object context, String token) {
		JSONObject o = new JSONObject(true);
		o.put("State", state);
		o.put("Context", context);
		if (token != null) o.put("Token", token);
		return new Reply(200, "application/json; charset=utf-8", JSON.toJSONString(o, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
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

	/** A plain png of one colour, which the path picks. */
	public static Reply png(String path) throws java.io.IOException {
		BufferedImage img = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return file("image/png", out.toByteArray());
	}

	/** The value as an int, or otherwise when it is not one. */
	public static int intOf(Object value, int otherwise) {
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** One page of rows, as below; 206 past the end. */
	public static Reply page(Request r, List<JSONObject> rows, String token, Function<JSONObject, JSONObject> map) {
		return page(r, rows, token, map, true);
	}

	/** One page of rows (Page from 1, PAGE a page; not a number: 1), each mapped for the reply; past the end 206 when endIs206, else 200 and an empty list. */
	public static Reply page(Request r, List<JSONObject> rows, String token, Function<JSONObject, JSONObject> map, boolean endIs206) {
		int from = (Math.max(1, intOf(r.get("Page"), 1)) - 1) * PAGE;
		if (endIs206 && from > 0 && from >= rows.size()) return fail("206", "已无更多数据");
		JSONArray out = new JSONArray();
		for (int i = from; i < Math.min(rows.size(), from + PAGE); i++) out.add(map.apply(rows.get(i)));
		return json("200", out, token);
	}
}
