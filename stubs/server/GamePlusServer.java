/*
 * Stand-in for the GamePlus platform's server (what ServerConfig.gameplusUrl, mobileUrl and pushUrl name), not the real
 * one: an HTTP server on loopback that answers the SDK's requests in the form GLRequest parses ({"code", "message",
 * "data"}, a code starting with "100" is success), computed from the request and its own state. The state is seeded from
 * gameplus-server.properties beside this file, and a test may change it through the setters below.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

public final class GamePlusServer {

	/** A request as it reached the server (query: the raw query string, "" when none). headers' keys are case-insensitive. */
	public static final class Request {
		public final String method;
		public final String path;
		public final String query;
		public final String body;
		public final Map<String, String> headers;

		Request(String method, String path, String query, String body, Map<String, String> headers) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
			this.headers = headers;
		}
	}

	static final String OK = "1000";
	static final String FAIL = "2000";

	/** Profile's fields, as user.php answers them. */
	static final List<String> PROFILE = Arrays.asList("userid", "nickname", "sex", "avatar", "email", "points", "level",
			"percent", "integral", "bitth", "mood", "gamenum", "achnum", "msgnum", "sysnoticenum", "msgcount", "friendnum",
			"friendinvitenum", "nicknamemodifynum", "reply_num");
	/** PushNotice's fields; a notice's "userid" (empty: every user) only chooses whom it goes to. */
	static final List<String> NOTICE = Arrays.asList("type", "title", "message", "target", "packageName", "versionCode",
			"versionName", "gameName", "callback");
	/** Fields holding a URL: a value starting with "/" is a path on this server. */
	static final Set<String> URLS = new HashSet<String>(Arrays.asList("avatar", "target", "url", "ad_login_page",
			"ad_logout_page"));

	private static HttpServer httpServer;
	private static String baseUrl;
	private static final List<Request> requests = new ArrayList<Request>();

	private static Map<String, String> newUser;
	private static int nextUserId;
	private static Map<String, Map<String, String>> users;
	private static Map<String, String> sessions;
	private static Map<String, String> sids;
	private static Map<String, String> pushConfig;
	private static String pushAdUrl;
	private static String pushInterval;
	private static Map<String, Map<String, String>> games;
	private static List<Map<String, String>> notices;
	private static Set<String> delivered;
	private static Map<String, byte[]> files;

	/** Starts the server on a free loopback port (once) and returns its base URL, "http://127.0.0.1:PORT". */
	public static synchronized String start() throws IOException {
		if (httpServer == null) {
			load();
			httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			httpServer.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					try {
						serve(exchange);
					} finally {
						exchange.close();
					}
				}
			});
			httpServer.start();
			baseUrl = "http://127.0.0.1:" + httpServer.getAddress().getPort();
		}
		return baseUrl;
	}

	/** Stops the server; the next start begins again from the seed file. */
	public static synchronized void stop() {
		if (httpServer != null) {
			httpServer.stop(0);
			httpServer = null;
			requests.clear();
		}
	}

	/** The requests received so far, oldest first. */
	public static synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	public static synchronized void clearRequests() {
		requests.clear();
	}

	/** Sets a field of the push config (Pushconfig's names, e.g. "ad_login_show"). */
	public static synchronized void setPushConfig(String field, String value) {
		pushConfig.put(field, value);
	}

	/** Sets the page that push.php?action=pushadv hands out. */
	public static synchronized void setPushAdUrl(String url) {
		pushAdUrl = url;
	}

	/** Sets a game's latest version and the message game.php?action=upgrade sends for it. */
	public static synchronized void setLatestVersion(String gameId, String versionCode, String versionName, String message) {
		Map<String, String> game = new HashMap<String, String>();
		game.put("versioncode", versionCode);
		game.put("versionname", versionName);
		game.put("message", message);
		games.put(gameId, game);
	}

	/** Adds a notice (PushNotice's field names, plus "userid" to address one user). */
	public static synchronized void addNotice(Map<String, String> notice) {
		notices.add(new HashMap<String, String>(notice));
	}

	/** Sets a field of a user the server made (a Profile field, "loginname", or the wallet's "g"). */
	public static synchronized void setUserField(String userId, String field, String value) {
		users.get(userId).put(field, value);
	}

	/** Serves the given bytes at path. */
	public static synchronized void putFile(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	private static void load() throws IOException {
		Properties seed = new Properties();
		InputStream in = GamePlusServer.class.getResourceAsStream("gameplus-server.properties");
		try {
			seed.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		newUser = new HashMap<String, String>();
		users = new HashMap<String, Map<String, String>>();
		sessions = new HashMap<String, String>();
		sids = new HashMap<String, String>();
		pushConfig = new LinkedHashMap<String, String>();
		games = new HashMap<String, Map<String, String>>();
		notices = new ArrayList<Map<String, String>>();
		delivered = new HashSet<String>();
		files = new HashMap<String, byte[]>();
		nextUserId = Integer.parseInt(seed.getProperty("nextuserid"));
		pushAdUrl = seed.getProperty("pushadv.url");
		pushInterval = seed.getProperty("push.interval");
		Map<Integer, Map<String, String>> numbered = new TreeMap<Integer, Map<String, String>>();
		for (String key : new TreeSet<String>(seed.stringPropertyNames())) {
			String value = seed.getProperty(key);
			if (key.startsWith("newuser.")) {
				newUser.put(key.substring(8), value);
			} else if (key.startsWith("pushconfig.")) {
				pushConfig.put(key.substring(11), value);
			} else if (key.startsWith("game.")) {
				String id = key.substring(5, key.lastIndexOf('.'));
				if (!games.containsKey(id)) {
					games.put(id, new HashMap<String, String>());
				}
				games.get(id).put(key.substring(key.lastIndexOf('.') + 1), value);
			} else if (key.startsWith("notice.")) {
				Integer n = Integer.valueOf(key.substring(7, key.lastIndexOf('.')));
				if (!numbered.containsKey(n)) {
					numbered.put(n, new HashMap<String, String>());
				}
				numbered.get(n).put(key.substring(key.lastIndexOf('.') + 1), value);
			} else if (key.startsWith("file.")) {
				files.put(key.substring(5), value.getBytes("UTF-8"));
			}
		}
		notices.addAll(numbered.values());
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
		ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
			bodyBytes.write(buffer, 0, read);
		}
		String body = bodyBytes.toString("UTF-8");
		Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (String name : exchange.getRequestHeaders().keySet()) {
			headers.put(name, exchange.getRequestHeaders().getFirst(name));
		}
		Map<String, String> params = new HashMap<String, String>();
		parseForm(query, params);
		String contentType = headers.get("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			parseForm(body, params);
		}

		String reply;
		byte[] file;
		synchronized (GamePlusServer.class) {
			requests.add(new Request(method, path, query, body, Collections.unmodifiableMap(headers)));
			file = files.get(path);
			reply = answer(path, params, headers.get("SID"));
		}
		if (reply != null) {
			send(exchange, 200, "application/json; charset=UTF-8", reply.getBytes("UTF-8"));
		} else if (file != null) {
			send(exchange, 200, path.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream", file);
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}

	/** The JSON reply for an API path, or null when path is none. */
	private static String answer(String path, Map<String, String> params, String sid) {
		String action = String.valueOf(params.get("action"));
		if (path.equals("/hz.php") && action.equals("active")) {
			return reply(OK, "激活成功", "\"\"");
		} else if (path.equals("/misc.php") && (action.equals("thirdlog") || action.equals("log_login"))) {
			return reply(OK, "已记录", "\"\"");
		} else if (path.equals("/logout.php")) {
			if (sid != null) {
				sids.remove(sid);
			}
			return reply(OK, "已退出", "\"\"");
		} else if (path.equals("/autologin.php")) {
			String session = params.get("oa_sessionid");
			if (session == null || session.equals("")) {
				return reply(FAIL, "登录会话无效", "\"\"");
			}
			String userId = sessions.get(session);
			if (userId == null) {
				userId = String.valueOf(nextUserId++);
				Map<String, String> user = new HashMap<String, String>(newUser);
				user.put("userid", userId);
				user.put("loginname", newUser.get("loginname") + userId);
				user.put("nickname", newUser.get("nickname") + userId);
				users.put(userId, user);
				sessions.put(session, userId);
			}
			String newSid = UUID.randomUUID().toString().replace("-", "");
			sids.put(newSid, userId);
			Map<String, String> auth = new LinkedHashMap<String, String>();
			auth.put("sid", newSid);
			auth.put("userid", userId);
			auth.put("loginname", users.get(userId).get("loginname"));
			auth.put("token", UUID.randomUUID().toString().replace("-", ""));
			return reply(OK, "登录成功", object(auth));
		} else if (path.equals("/user.php") && (action.equals("profile") || action.equals("datanum"))) {
			Map<String, String> user = users.get(params.get("userid"));
			if (user == null) {
				return reply(FAIL, "用户不存在", "\"\"");
			}
			List<String> fields = action.equals("profile") ? PROFILE
					: Arrays.asList("msgcount", "sysnoticenum", "friendinvitenum");
			Map<String, String> data = new LinkedHashMap<String, String>();
			for (String field : fields) {
				data.put(field, user.get(field));
			}
			return reply(OK, "", object(data));
		} else if (path.equals("/wallet.php") && action.equals("getwallet")) {
			String userId = sid == null ? null : sids.get(sid);
			if (userId == null) {
				return reply(FAIL, "未登录", "\"\"");
			}
			Map<String, String> wallet = new LinkedHashMap<String, String>();
			wallet.put("userid", userId);
			wallet.put("g", users.get(userId).get("g"));
			return reply(OK, "", object(wallet));
		} else if (path.equals("/ggglogin.php")) {
			String userId = params.get("ggg_sid") == null ? null : sids.get(params.get("ggg_sid"));
			if (userId == null) {
				return reply(FAIL, "会话无效", "\"\"");
			}
			return reply(OK, "", object(Collections.singletonMap("userid", userId)));
		} else if (path.equals("/push.php") && action.equals("pushconfig")) {
			return reply(OK, "", object(pushConfig));
		} else if (path.equals("/push.php") && action.equals("pushadv")) {
			return reply(OK, "", object(Collections.singletonMap("url", pushAdUrl)));
		} else if (path.equals("/game.php") && action.equals("upgrade")) {
			Map<String, String> game = games.get(params.get("gameid"));
			if (game == null || Integer.parseInt(game.get("versioncode")) <= Integer.parseInt(params.get("vercode"))) {
				return reply(FAIL, "已是最新版本", "\"\"");
			}
			return reply(OK, "", object(Collections.singletonMap("string1", game.get("message"))));
		} else if (path.equals("/open/getpushmessage.php")) {
			StringBuilder list = new StringBuilder("[");
			for (Map<String, String> notice : due(path, params)) {
				list.append(list.length() > 1 ? "," : "").append(notice(notice));
			}
			return reply(OK, "", "{\"interval\":" + string(pushInterval) + ",\"notices\":" + list.append("]") + "}");
		} else if (path.equals("/fetch.php")) {
			List<Map<String, String>> due = due(path, params);
			return reply(OK, "", due.isEmpty() ? "\"\"" : notice(due.get(0)));
		}
		return null;
	}

	/** The notices not yet handed to this user and device on this path; they count as handed out now. */
	private static List<Map<String, String>> due(String path, Map<String, String> params) {
		String userId = params.get("userid");
		List<Map<String, String>> due = new ArrayList<Map<String, String>>();
		for (int i = 0; i < notices.size(); i++) {
			String to = notices.get(i).get("userid");
			String key = path + "|" + userId + "|" + params.get("deviceid") + "|" + i;
			if ((to == null || to.equals("") || to.equals(userId)) && !delivered.contains(key)) {
				due.add(notices.get(i));
				delivered.add(key);
				if (path.equals("/fetch.php")) {
					break;
				}
			}
		}
		return due;
	}

	private static String notice(Map<String, String> notice) {
		Map<String, String> data = new LinkedHashMap<String, String>();
		for (String field : NOTICE) {
			data.put(field, notice.get(field));
		}
		return object(data);
	}

	private static String reply(String code, String message, String data) {
		return "{\"code\":" + string(code) + ",\"message\":" + string(message) + ",\"data\":" + data + "}";
	}

	private static String object(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String value = entry.getValue();
			if (value != null && value.startsWith("/") && URLS.contains(entry.getKey())) {
				value = baseUrl + value;
			}
			sb.append(sb.length() > 1 ? "," : "").append(string(entry.getKey())).append(':').append(string(value));
		}
		return sb.append('}').toString();
	}

	private static String string(String s) {
		if (s == null) {
			return "\"\"";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
		if (form == null || form.equals("")) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
