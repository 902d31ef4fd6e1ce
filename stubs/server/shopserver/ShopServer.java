package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop server the app calls (it can't be had): an HTTP server on 127.0.0.1:80
 * that answers every host by path. Its state lives in memory, seeded from stubs/seed.json, and
 * every answer is computed from the request and that state.
 */
public class ShopServer {
	/** A route's work: returns a JSONObject (JSON), a String (plain text) or bytes (an image). */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** One request: its path segments (original case), query and form values, and raw body. */
	public static class Req {
		public final String method;
		public final String[] seg;
		public final Map<String, String> q = new HashMap<>();
		public String body = "";

		Req(String method, String[] seg) {
			this.method = method;
			this.seg = seg;
		}

		/** A query or form value, matched without regard to case; "" when absent. */
		public String p(String name) {
			for (Map.Entry<String, String> e : q.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					return e.getValue();
				}
			}
			return "";
		}

		/** The path segment at i, "" when the path is shorter. */
		public String s(int i) {
			return i < seg.length ? seg[i] : "";
		}

		public int i(String name, int dflt) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
	}

	private static class Route {
		final String method;
		final String[] pattern;
		final Handler handler;

		Route(String method, String path, Handler handler) {
			this.method = method;
			this.pattern = split(path.toLowerCase(Locale.ROOT));
			this.handler = handler;
		}

		int literals() {
			int n = 0;
			for (String s : pattern) {
				if (!s.equals("*")) {
					n++;
				}
			}
			return n;
		}

		/** '*' matches one segment; a trailing '*' also matches a missing (empty) one. */
		boolean matches(String m, String[] seg) {
			if (!method.equals("*") && !method.equals(m)) {
				return false;
			}
			boolean optionalLast = pattern.length > 0 && pattern[pattern.length - 1].equals("*");
			if (seg.length != pattern.length && !(optionalLast && seg.length == pattern.length - 1)) {
				return false;
			}
			for (int i = 0; i < seg.length; i++) {
				if (!pattern[i].equals("*") && !pattern[i].equalsIgnoreCase(seg[i])) {
					return false;
				}
			}
			return true;
		}
	}

	private static final List<Route> routes = new ArrayList<>();
	private static HttpServer server;
	private static byte[] placeholder;
	/** The whole state: the seed's collections, changed in place by the routes. */
	public static JSONObject db;

	public static void get(String path, Handler h) {
		add("GET", path, h);
	}

	public static void post(String path, Handler h) {
		add("POST", path, h);
	}

	/** Either method. */
	public static void any(String path, Handler h) {
		add("*", path, h);
	}

	private static void add(String method, String path, Handler h) {
		Route r = new Route(method, path, h);
		int at = 0;
		while (at < routes.size() && routes.get(at).literals() >= r.literals()) {
			at++;
		}
		routes.add(at, r);
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		reset();
		Account.routes();
		Browse.routes();
		Buy.routes();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		server.createContext("/", ShopServer::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Reloads the seed, dropping whatever the routes changed. */
	public static synchronized void reset() {
		try {
			db = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stubs/seed.json", e);
		}
	}

	static String[] split(String path) {
		String p = path.replaceAll("/+", "/");
		if (p.startsWith("/")) {
			p = p.substring(1);
		}
		if (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p.isEmpty() ? new String[0] : p.split("/", -1);
	}

	private static void serve(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawSchemeSpecificPart().replaceFirst("\\?.*", "");
		Req r = new Req(ex.getRequestMethod(), split(decode(raw)));
		parse(ex.getRequestURI().getRawQuery(), r.q);
		try (InputStream in = ex.getRequestBody()) {
			r.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		if (!r.body.isEmpty()) {
			parse(r.body, r.q);
		}
		Object out;
		String type;
		try {
			out = answer(r, raw.toLowerCase(Locale.ROOT));
		} catch (Exception e) {
			e.printStackTrace();
			out = "{\"return\":\"500\"}";
		}
		byte[] bytes;
		if (out instanceof byte[]) {
			bytes = (byte[]) out;
			type = "image/png";
		} else {
			bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
			type = (out instanceof JSONObject ? "application/json" : String.valueOf(out).startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static Object answer(Req r, String path) throws Exception {
		if (path.contains("/imgupload/") || path.matches(".*\\.(jpg|jpeg|png|gif)$")) {
			return image();
		}
		synchronized (ShopServer.class) {
			for (Route route : routes) {
				if (route.matches(r.method, r.seg)) {
					return route.handler.handle(r);
				}
			}
		}
		return new JSONObject().put("return", "404");
	}

	/** Splits a=b&c=d leniently: empty pairs skipped, percent-decoded as UTF-8, raw bytes kept. */
	static void parse(String s, Map<String, String> into) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static synchronized byte[] image() throws IOException {
		if (placeholder == null) {
			BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < 8; y++) {
					img.setRGB(x, y, new Color(0x99, 0xbb, 0xdd).getRGB());
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			placeholder = png.toByteArray();
		}
		return placeholder;
	}

	// ---- helpers shared by the routes ----

	public static JSONArray table(String name) throws JSONException {
		if (!db.has(name)) {
			db.put(name, new JSONArray());
		}
		return db.getJSONArray(name);
	}

	/** The rows of a table whose key equals the value (case-insensitive). */
	public static List<JSONObject> where(String table, String key, String value) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.getJSONObject(i);
			if (o.optString(key).equalsIgnoreCase(value)) {
				out.add(o);
			}
		}
		return out;
	}

	public static JSONObject first(String table, String key, String value) throws JSONException {
		List<JSONObject> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	public static void remove(String table, JSONObject row) throws JSONException {
		JSONArray t = table(table);
		for (int i = t.length() - 1; i >= 0; i--) {
			if (t.get(i) == row) {
				t.remove(i);
			}
		}
	}

	/** pageIndex (from 1) and pageCount of the request applied to a list. */
	public static JSONArray page(Req r, List<JSONObject> all) {
		int size = r.i("pageCount", all.size());
		int index = Math.max(r.i("pageIndex", 1), 1);
		JSONArray out = new JSONArray();
		for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	public static JSONArray array(List<JSONObject> l) {
		return new JSONArray(l);
	}

	public static JSONObject ret(Object value) throws JSONException {
		return new JSONObject().put("return", value);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	public static String guid() {
		return UUID.randomUUID().toString();
	}
}
