/*
 * Stand-in for the school platform's servers (its long-link server and its web servers), which
 * can't be had here. In-process: it keeps what the app sends in memory, seeded from
 * stubs/standin/seed.json (system property standin.seed), answers long-link requests by module
 * and cmd through the handlers registered for them, and HTTP requests on this machine's loopback
 * at the address the setting standin.http gives (default 127.0.0.1 with a free port). A request
 * with no handler fails the way a dead link does. Each area's handlers stand in a file of their
 * own (AccountHandlers, GameHandlers, ...); Handlers.registerAll registers them all.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StandInServer {

	/** Answers one long-link request; throwing means the request fails. */
	public interface MarsHandler {
		byte[] handle(StandInServer server, long userid, byte[] request) throws Exception;
	}

	/** Answers one HTTP request with a body, or null for "not found". */
	public interface HttpRoute {
		byte[] answer(StandInServer server, Map<String, String> query, byte[] body) throws Exception;
	}

	/** The connected client, to which the server pushes. */
	public interface PushTarget {
		void push(long userid, int module, int cmd, byte[] data);
	}

	private static StandInServer instance;
	public PushTarget pushTarget;

	public final JSONObject seed;
	public final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final Map<String, String> captchas = new HashMap<String, String>();
	public final List<String> verifiedPhones = new ArrayList<String>();
	/** userid to the session key of its login, and to the web session the shop hands out. */
	public final Map<Long, String> sessions = new HashMap<Long, String>();
	public final Map<Long, String> webSessions = new HashMap<Long, String>();
	private final Map<Integer, MarsHandler> marsHandlers = new HashMap<Integer, MarsHandler>();
	private final Map<String, HttpRoute> routes = new HashMap<String, HttpRoute>();
	private final Random random = new Random();
	private HttpServer http;
	private String base;

	public static synchronized StandInServer get() {
		if (instance == null) {
			instance = new StandInServer(System.getProperty("standin.seed", "stubs/standin/seed.json"));
			Handlers.registerAll(instance);
		}
		return instance;
	}

	/** Drops all state: the next get() starts again from the seed. */
	public static synchronized void reset() {
		if (instance != null && instance.http != null) {
			instance.http.stop(0);
		}
		instance = null;
	}

	private StandInServer(String seedPath) {
		try {
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server: cannot read its seed " + seedPath, e);
		}
		JSONArray list = seed.optJSONArray("users");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject user = list.optJSONObject(i);
			users.put(user.optLong("userid"), user);
		}
	}

	public void register(int module, int cmd, MarsHandler handler) {
		marsHandlers.put(module * 100000 + cmd, handler);
	}

	public void route(String path, HttpRoute route) {
		routes.put(path, route);
	}

	/** The long-link side: the reply to one request, or an exception when it fails. */
	public byte[] mars(int module, int cmd, long userid, byte[] request) throws Exception {
		MarsHandler handler;
		synchronized (this) {
			handler = marsHandlers.get(module * 100000 + cmd);
		}
		if (handler == null) {
			throw new IOException("no answer for " + module + "/" + cmd);
		}
		synchronized (this) {
			return handler.handle(this, userid, request);
		}
	}

	/** Pushes a message to the user, when connected. */
	public void push(long userid, int module, int cmd, byte[] data) {
		PushTarget target = pushTarget;
		if (target != null) {
			target.push(userid, module, cmd, data);
		}
	}

	/** http://host:port of the HTTP side, started on first use. */
	public synchronized String baseUrl() {
		if (http == null) {
			try {
				String[] address = System.getProperty("standin.http", seed.optString("http", "127.0.0.1:0")).split(":");
				http = HttpServer.create(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 0);
				http.createContext("/", this::serve);
				http.start();
				base = "http://" + address[0] + ":" + http.getAddress().getPort();
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server: cannot listen", e);
			}
		}
		return base;
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] answer = null;
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				query.putAll(parseQuery(new String(body.toByteArray(), StandardCharsets.UTF_8)));
			}
			// the web session a page or request carries, for the routes that know the user by it
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				query.put("Cookie", cookie);
			}
			HttpRoute route;
			synchronized (this) {
				route = routes.get(path);
			}
			if (route != null) {
				synchronized (this) {
					answer = route.answer(this, query, body.toByteArray());
				}
			} else if (path.startsWith("/file/")) {
				synchronized (this) {
					answer = files.get(path.substring(6));
				}
			}
		} catch (Exception e) {
			answer = null;
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		}
		exchange.close();
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return map;
	}

	/** The URL template of a web api: the seed's, else /module/key, on the HTTP side. */
	public String webApi(String module, String key) {
		JSONObject apis = seed.optJSONObject("webapi");
		JSONObject moduleApis = apis == null ? null : apis.optJSONObject(module);
		String path = moduleApis == null ? null : moduleApis.optString(key, null);
		return baseUrl() + (path == null ? "/" + module + "/" + key : path);
	}

	public String webConfig(String section, String key) {
		JSONObject config = seed.optJSONObject("webconfig");
		JSONObject values = config == null ? null : config.optJSONObject(section);
		String value = values == null ? "" : values.optString(key, "");
		return value.startsWith("/") ? baseUrl() + value : value;
	}

	public String time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Stores a file the app uploads and returns its resource id. */
	public synchronized String store(String name, byte[] data) {
		String resid = Long.toHexString(System.nanoTime()) + Integer.toHexString(random.nextInt(0x10000));
		int dot = name.lastIndexOf('.');
		resid += dot < 0 ? "" : name.substring(dot);
		files.put(resid, data);
		return resid;
	}

	/** The user whose phone number this is, or null (a user without a phone has none to match). */
	public synchronized JSONObject userByPhone(String phone) {
		for (JSONObject user : users.values()) {
			if (user.has("phone") && user.optString("phone").equals(phone)) {
				return user;
			}
		}
		return null;
	}

	/** Account or phone number to user, or null. */
	public synchronized JSONObject user(String account) {
		try {
			JSONObject user = users.get(Long.parseLong(account));
			if (user != null) {
				return user;
			}
		} catch (NumberFormatException e) {
			// not an account number: try it as a phone number
		}
		return userByPhone(account);
	}

	/** 1: logged in (its session key kept); 2: no such user; 3: wrong password. */
	public synchronized int login(String account, String password) {
		JSONObject user = user(account);
		if (user == null) {
			return 2;
		}
		if (!user.optString("password").equals(password)) {
			return 3;
		}
		sessions.put(user.optLong("userid"), Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime()));
		return 1;
	}

	public synchronized void logout(long userid) {
		sessions.remove(userid);
		webSessions.remove(userid);
	}

	/** Sends a captcha to the phone (kept here, as the text message would be). */
	public synchronized String sendCaptcha(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.put(phone, code);
		verifiedPhones.remove(phone);
		return code;
	}

	public synchronized boolean checkCaptcha(String phone, String code) {
		boolean right = code != null && code.equals(captchas.get(phone));
		if (right) {
			captchas.remove(phone);
			verifiedPhones.add(phone);
		}
		return right;
	}
}
