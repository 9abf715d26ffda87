/*
 * Serves the app's portal paths over the JDK's HttpServer on the loopback address. Each request
 * goes through handle: it parses the query and body and calls route, which turns a
 * RuntimeException into a 500 plain-text reply. route is synchronized, so the in-memory maps are
 * touched by one request at a time; any path it does not match goes to media, which draws
 * solid-colour PNGs and returns media bytes. Sign-in runs createVerifyCode, then phoneLogin, which
 * stores the token that user later checks. The OAuth token path trades an EncryToken or a refresh
 * token once each for a new access and refresh pair. No purchase path can succeed, since the
 * protected paid always answers false.
 */
package com.belbera.portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the portal server the app talks to (the pages under /page and /user, /apk downloads, the
 * EPG OAuth paths and the media streams), on the JDK's built-in HTTP server. Content comes from
 * /portal-data.json; sign-in, favourites, play history and comments are kept in memory. Billing is a
 * plain stand-in that always answers "unpaid" ({@link #paid}).
 */
public class PortalServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String JSON = "application/json;charset=UTF-8", HTML = "text/html;charset=UTF-8";

	private record Reply(int status, String type, byte[] body) {
		static Reply of(String type, String text) {
			return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Catalog catalog;
	private final SecureRandom random = new SecureRandom();
	private final LocalDateTime started = LocalDateTime.now();

	private final Map<String, String> codes = new HashMap<>(); // phone -> verify code
	private final Map<String, String> sessions = new HashMap<>(); // phone -> token
	private final Map<String, String> unikeys = new HashMap<>(); // unikey from verifyToken -> phone
	private final Map<String, Set<String>> favorites = new HashMap<>(); // phone -> content ids, newest last
	private final Map<String, LinkedHashMap<String, JsonObject>> history = new HashMap<>(); // phone -> content id -> last position
	private final Map<String, List<JsonObject>> posts = new HashMap<>(); // channel|movieTitle -> comments
	private final Map<String, int[]> hotWords = new LinkedHashMap<>(); // word -> {hits}
	private final Map<String, String> encryTokens = new HashMap<>(); // OAuth userId -> EncryToken
	private final Map<String, String> accessTokens = new HashMap<>(); // access_token -> userId
	private final Map<String, String> refreshTokens = new HashMap<>(); // refresh_token -> userId

	protected PortalServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		catalog = new Catalog("http://127.0.0.1:" + server.getAddress().getPort());
		for (JsonElement w : catalog.data.getAsJsonArray("hotWords"))
			hotWords.put(w.getAsJsonArray().get(0).getAsString(), new int[] { w.getAsJsonArray().get(1).getAsInt() });
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a portal on 127.0.0.1; port 0 picks a free port. */
	public static PortalServer start(int port) throws IOException {
		return new PortalServer(port);
	}

	public String base() {
		return catalog.base;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Billing's answer to the play check: nothing has been bought here. */
	protected boolean paid(String phone, String contentId) {
		return false;
	}

	/** The verify code last issued to a phone and not yet used, or null. */
	public synchronized String issuedCode(String phone) {
		return codes.get(phone);
	}

	public static void main(String[] args) throws IOException {
		PortalServer portal = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(portal.base());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Reply r;
			try {
				r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), q, ex.getRequestHeaders().getFirst("Authorization"), body);
			} catch (RuntimeException e) {
				r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
			ex.getResponseBody().write(r.body);
		} finally {
			ex.close();
		}
	}

	/** Query or form parameters; a repeated name keeps its last value. */
	private static Map<String, String> params(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	private static Reply json(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2)
			o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
		return json(o);
	}

	private static Reply json(JsonElement e) {
		return Reply.of(JSON, GSON.toJson(e));
	}

	private static Reply html(String title, String body) {
		return Reply.of(HTML, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>");
	}

	private static final Reply NOT_FOUND = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));

	private static int num(Map<String, String> q, String key, int def) {
		try {
			return Integer.parseInt(q.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The phone of a signed-in user (phone + the token issued to it), else null. */
	private String user(String phone, String token) {
		return phone != null && token != null && !token.isEmpty() && token.equals(sessions.get(phone)) ? phone : null;
	}

	private boolean blocked(String phone) {
		for (JsonElement b : catalog.data.getAsJsonArray("blocked"))
			if (b.getAsString().equals(phone))
				return true;
		return false;
	}

	private String newToken() {
		return String.format("%032x", new java.math.BigInteger(128, random));
	}

	private synchronized Reply route(String method, String path, Map<String, String> q, String auth, String body) throws IOException {
		switch (path) {
		case "/page/unitv/index.jsp":
			return json(home());
		case "/page/unitv/verifyToken.jsp":
			return verifyToken(q);
		case "/user/user!createVerifyCode.action": {
			String phone = q.get("phone");
			if (phone == null || !phone.matches("1\\d{10}"))
				return json("success", false, "message", "手机号码不正确");
			if (blocked(phone))
				return json("success", false, "resultCode", 1001, "message", "该号码不在服务范围内");
			String code = String.format("%06d", random.nextInt(1_000_000));
			codes.put(phone, code);
			return json("success", true, "message", "验证码已发送", "code", code);
		}
		case "/user/user!phoneLogin.action": {
			String phone = q.get("phone"), code = q.get("verifyCode");
			if (blocked(phone))
				return json("success", false, "resultCode", 1001, "message", "该号码不在服务范围内");
			if (code == null || !code.equals(codes.get(phone)))
				return json("success", false, "message", "验证码不正确");
			codes.remove(phone);
			String token = newToken();
			sessions.put(phone, token);
			return json("success", true, "message", "登录成功", "phone", phone, "userId", phone, "token", token);
		}
		case "/page/unitv/uniLogin.jsp": {
			String phone = unikeys.get(q.get("unikey"));
			if (phone == null || !sessions.containsKey(phone))
				return json("success", false, "message", "未找到登录信息");
			return json("success", true, "phone", phone, "token", sessions.get(phone));
		}
		case "/page/js/channels.jsp":
		case "/page/unitv/live.jsp": {
			String id = q.getOrDefault("id", "15884423");
			return catalog.channels.containsKey(id) ? json(catalog.channel(id, true)) : json("success", false, "error", List.of("栏目不存在"));
		}
		case "/page/unitv/vod.jsp": {
			JsonArray list = new JsonArray();
			for (JsonElement c : catalog.channels.get("937376408").getAsJsonArray("children"))
				list.add(GSON.toJsonTree(Map.of("channelId", c.getAsJsonObject().get("id").getAsString(), "name", Catalog.str(c.getAsJsonObject(), "name"))));
			return json(list);
		}
		case "/page/js/list.jsp":
			return list(q);
		case "/page/js/properties.jsp":
			return json(catalog.properties(q.get("channelId")));
		case "/page/js/searchHot.jsp": {
			List<Map.Entry<String, int[]>> words = new ArrayList<>(hotWords.entrySet());
			words.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);
			JsonArray list = new JsonArray();
			for (int i = 0; i < words.size() && i < 10; i++)
				list.add(GSON.toJsonTree(Map.of("id", i + 1, "content", words.get(i).getKey(), "createTime", started.format(Catalog.TIME),
						"hits", words.get(i).getValue()[0], "type", 0)));
			return json(list);
		}
		case "/page/js/recommends.jsp": {
			JsonObject o = new JsonObject();
			List<String> props = q.containsKey("propertyIds") ? List.of(q.get("propertyIds").split(",")) : null;
			for (String tag : q.getOrDefault("ids", "").split(",")) {
				JsonArray ids = catalog.data.getAsJsonObject("recommends").getAsJsonArray(tag);
				JsonArray list = new JsonArray();
				if (ids != null)
					for (JsonObject m : catalog.items(ids)) {
						if (props != null)
							m.keySet().removeIf(k -> !k.equals("id") && !k.equals("name") && !props.contains(k));
						list.add(m);
					}
				o.add(tag, list);
			}
			return json(o);
		}
		case "/page/js/epg.jsp": {
			JsonObject live = catalog.contents.get(q.get("contentId"));
			if (live == null || !Catalog.isLive(live))
				return json("success", false, "epg", List.of());
			return json("success", true, "epg", catalog.epg(live, LocalDateTime.now()));
		}
		case "/page/js/topic.jsp": {
			for (JsonElement t : catalog.data.getAsJsonArray("topics"))
				if (t.getAsJsonObject().get("id").getAsString().equals(q.get("topicId")))
					return json("topic", topic(t.getAsJsonObject()), "contents", catalog.items(t.getAsJsonObject().getAsJsonArray("contents")));
			return json("success", false, "error", List.of("专题不存在"));
		}
		case "/page/unitv/detail.jsp":
			return detail(q);
		case "/page/unitv/userOptions.jsp":
			return userOptions(q);
		case "/page/unitv/bbs.jsp":
			return bbs(q);
		case "/page/unitv/getPullUrls.jsp": {
			JsonObject c = catalog.contents.get(q.get("contentId"));
			if (c == null)
				return json("success", false, "result", "节目不存在");
			String url = catalog.streamPath(q.get("contentId"), 1, catalog.bands(c).get(0)) + ".m3u8";
			if (q.containsKey("stime"))
				url += "?stime=" + q.get("stime") + "&dur=" + q.get("dur");
			return json("success", true, "result", url);
		}
		// Billing: the user has bought nothing, and buying is not possible here.
		case "/user/user!checkPlayPermissions.action":
			if (paid(q.get("userId"), q.get("contentId")))
				return json("success", true, "contentId", q.get("contentId"));
			return json("success", false, "message", "您还没有订购该节目", "contentId", q.get("contentId"));
		case "/page/unitv/buyList.jsp": {
			JsonObject c = catalog.contents.get(q.get("contentId"));
			if (c == null)
				return json("success", false, "error", List.of("节目不存在"));
			return json("success", true, "products", products(c), "error", List.of());
		}
		case "/page/unitv/orderFromApp.jsp":
			return orderPage(q);
		case "/page/unitv/fail.jsp":
			return html("订购未完成", "<p>本次订购没有完成。</p>");
		case "/user/user!operateOrder.action":
			return json("success", false, "message", "支付通道暂未开通", "error", List.of("支付通道暂未开通"));
		case "/user/getPlayUrl.jsp":
			return playUrl(q);
		case "/user/getPlayUrl.m3u8":
			return livePlayUrl(q);
		case "/page/unitv/checkUpdateAndroid.jsp": {
			JsonObject app = catalog.data.getAsJsonObject("app");
			return json("currentVersion", Catalog.str(app, "currentVersion"), "title", Catalog.str(app, "title"), "description",
					Catalog.str(app, "description"), "downloadUrl", base() + "/apk/download.jsp?fileName=" + Catalog.str(app, "fileName"));
		}
		case "/apk/download.jsp": {
			String name = q.get("fileName");
			if (!downloads().contains(name))
				return NOT_FOUND;
			return new Reply(200, "application/vnd.android.package-archive", Catalog.media(name, 100));
		}
		case "/apk/player.jsp":
		case "/page/unitv/download.html": {
			StringBuilder sb = new StringBuilder("<ul>");
			for (String name : downloads())
				sb.append("<li><a href=\"").append(base()).append("/apk/download.jsp?fileName=").append(name).append("\">").append(name).append("</a></li>");
			return html("客户端下载", sb.append("</ul>").toString());
		}
		case "/page/unitv/special.jsp":
		case "/page/unitv/activity.jsp": {
			StringBuilder sb = new StringBuilder("<ul>");
			for (JsonElement t : catalog.data.getAsJsonArray("topics")) {
				sb.append("<li>").append(Catalog.str(t.getAsJsonObject(), "name")).append("：").append(Catalog.str(t.getAsJsonObject(), "description"));
				if (path.endsWith("special.jsp")) // each movie links to its phone detail page
					for (JsonElement id : t.getAsJsonObject().getAsJsonArray("contents")) {
						JsonObject c = catalog.contents.get(id.getAsString());
						sb.append(" <a href=\"").append(base()).append("/page/hbMobile/detail4phone.jsp?contentId=").append(id.getAsString()).append("&channelId=")
								.append(Catalog.str(c, "channelId")).append("\">").append(Catalog.str(c, "MEDIA_NAME")).append("</a>");
					}
				sb.append("</li>");
			}
			return html(path.endsWith("special.jsp") ? "专题" : "活动", sb.append("</ul>").toString());
		}
		// EPG OAuth (OpenApiUtils)
		case "/EDS/jsp/AuthenticationURL":
			if (q.getOrDefault("UserID", "").isEmpty())
				return json("error", "invalid_request");
			return json("epgurl", base() + "/EPG/jsp/index.jsp?UserID=" + q.get("UserID"));
		case "/EPG/oauth/v2/authorize": {
			if (q.getOrDefault("userid", "").isEmpty())
				return json("error", "invalid_request");
			String encry = newToken();
			encryTokens.put(q.get("userid"), encry);
			return json("EncryToken", encry);
		}
		case "/EPG/oauth/v2/token": {
			String userId;
			if ("POST".equals(method)) {
				Map<String, String> form = params(body);
				userId = refreshTokens.remove(form.get("refresh_token"));
				if (!"refresh_token".equals(form.get("grant_type")) || userId == null)
					return json("error", "invalid_grant", "error_description", "refresh_token is not valid");
			} else {
				userId = q.get("UserID");
				// authinfo: 3DES of random$EncryToken$userId$clientId$ip$mac$...
				String[] info = authinfo(q.getOrDefault("authinfo", "")).split("\\$");
				String encry = encryTokens.get(userId);
				if (encry == null || info.length < 4 || !encry.equals(info[1]) || !info[2].equals(userId) || !info[3].equals(q.get("client_id")))
					return json("error", "invalid_grant", "error_description", "EncryToken or authinfo is not valid");
				encryTokens.remove(userId);
			}
			String access = newToken(), refresh = newToken();
			accessTokens.put(access, userId);
			refreshTokens.put(refresh, userId);
			return json("access_token", access, "expires_in", 3600, "refresh_token", refresh, "platform_type", 0, "heartbit_interval", 900);
		}
		case "/EPG/oauth/v2/logout":
			return json("success", auth != null && accessTokens.remove(auth.replaceFirst("^Bearer ", "")) != null);
		case "/EPG/interEpg/user/default/authorize":
			if (auth == null || !accessTokens.containsKey(auth.replaceFirst("^Bearer ", "")))
				return json("success", false, "error", "invalid_token");
			JsonObject play;
			try {
				play = GSON.fromJson(body, JsonObject.class);
			} catch (com.google.gson.JsonParseException e) {
				return json("success", false, "error", "invalid_request");
			}
			if (play == null || catalog.content(Catalog.str(play, "cid")) == null)
				return json("success", false, "error", "invalid_content");
			return json("success", false, "error", "not_subscribed", "cid", Catalog.str(play, "cid"));
		default:
			return media(path, q);
		}
	}

	/** The text of an EPG authinfo (hex of 3DES with the key shared with the app), or "" when it does not decrypt. */
	private static String authinfo(String hex) {
		try {
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
					com.belbera.util.ThreeDES.KEY_3DES.getBytes(StandardCharsets.UTF_8), "DESede"));
			return new String(cipher.doFinal(java.util.HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private List<String> downloads() {
		List<String> names = new ArrayList<>();
		names.add(Catalog.str(catalog.data.getAsJsonObject("app"), "fileName"));
		catalog.data.getAsJsonArray("files").forEach(f -> names.add(f.getAsString()));
		return names;
	}

	private JsonObject home() {
		JsonObject h = catalog.data.getAsJsonObject("home");
		JsonObject o = new JsonObject();
		o.add("marquee", h.get("marquee"));
		JsonArray slider = new JsonArray();
		for (JsonElement e : h.getAsJsonArray("slider")) {
			JsonObject s = e.getAsJsonObject(), item = new JsonObject();
			if (s.has("contentId")) {
				JsonObject c = catalog.contents.get(s.get("contentId").getAsString());
				item = catalog.item(c);
				item.addProperty("id", s.get("contentId").getAsString());
				item.addProperty("PC_MEDIA_POSTER_SMALL", catalog.image(item.get("id").getAsString()));
				item.addProperty("isSpecial", 0);
				item.addProperty("live", Catalog.isLive(c));
			} else {
				String id = s.has("topicId") ? s.get("topicId").getAsString() : "0";
				JsonObject t = s.has("topicId") ? topicData(id) : null;
				item.addProperty("id", id);
				item.addProperty("MEDIA_NAME", t != null ? Catalog.str(t, "name") : Catalog.str(s, "name"));
				for (String k : Catalog.POSTERS)
					if (!k.equals("poster"))
						item.addProperty(k, catalog.image("t" + id));
				item.addProperty("PC_MEDIA_POSTER_SMALL", catalog.image("t" + id));
				item.addProperty("isSpecial", t != null ? 1 : 2);
				item.addProperty("live", false);
				if (t == null)
					item.add("channelId", s.get("link"));
			}
			slider.add(item);
		}
		o.add("slider", slider);
		JsonArray lives = new JsonArray();
		for (JsonElement id : h.getAsJsonArray("lives")) {
			JsonObject c = catalog.contents.get(id.getAsString());
			lives.add(GSON.toJsonTree(Map.of("id", id.getAsString(), "MEDIA_NAME", Catalog.str(c, "MEDIA_NAME"), "PHONE_MEDIA_POSTER_SMALL", catalog.image(id.getAsString()))));
		}
		o.add("lives", lives);
		JsonArray rows = new JsonArray();
		for (JsonElement id : h.getAsJsonArray("channels")) {
			JsonArray movies = new JsonArray();
			for (JsonObject m : catalog.find(id.getAsString(), null, null, "c.monthVisitCount", "desc"))
				if (movies.size() < h.get("moviesPerChannel").getAsInt())
					movies.add(catalog.item(m));
			JsonObject row = new JsonObject();
			row.add("channel", catalog.channel(id.getAsString(), false));
			row.add("movies", movies);
			rows.add(row);
		}
		o.add("channelContents", rows);
		String topicId = h.get("specialTopic").getAsString();
		o.add("specialTopic", GSON.toJsonTree(Map.of("poster", catalog.image("t" + topicId), "link", base() + "/page/unitv/special.jsp?topicId=" + topicId)));
		for (String flag : new String[] { "displayDownloadApp", "displayMyOrder", "displayVIP", "displayZT", "displayLive", "displayMine", "displayPlayBack", "testor" })
			o.add(flag, h.get(flag));
		return o;
	}

	private JsonObject topicData(String id) {
		for (JsonElement t : catalog.data.getAsJsonArray("topics"))
			if (t.getAsJsonObject().get("id").getAsString().equals(id))
				return t.getAsJsonObject();
		return null;
	}

	private static JsonObject topic(JsonObject t) {
		JsonObject o = new JsonObject();
		o.add("id", t.get("id"));
		o.add("name", t.get("name"));
		o.add("description", t.get("description"));
		o.addProperty("poster2Url", "img/t" + t.get("id").getAsString() + ".png"); // relative: the app prefixes the base
		return o;
	}

	private Reply verifyToken(Map<String, String> q) {
		String phone = q.get("phone");
		JsonObject o = new JsonObject();
		o.add("willCheckPlayAuth", catalog.data.get("checkPlayAuth"));
		o.add("willDisplayBBS", catalog.data.get("displayBBS"));
		if (blocked(phone)) {
			o.addProperty("success", "false");
			o.addProperty("resultCode", 1001);
			o.addProperty("message", "您当前的网络不在服务范围内");
		} else if (user(phone, q.get("token")) == null) {
			boolean anonymous = phone == null || phone.isEmpty() || "null".equals(phone);
			o.addProperty("success", "false");
			o.addProperty("resultCode", 1);
			o.addProperty("message", anonymous ? "" : "登录已失效，请重新登录");
		} else {
			if (q.containsKey("unikey"))
				unikeys.put(q.get("unikey"), phone);
			o.addProperty("success", "true");
			o.addProperty("resultCode", 0);
			o.addProperty("phone", phone);
			o.addProperty("token", sessions.get(phone));
		}
		return json(o);
	}

	private Reply list(Map<String, String> q) {
		String ids = q.get("channelIds") != null ? q.get("channelIds") : q.get("channelId");
		List<JsonObject> found = catalog.find(ids, q.get("searchType"), q.get("searchValue"), q.get("order"), q.get("dir"));
		int start = num(q, "start", 0), limit = num(q, "limit", 20);
		if ("MEDIA_NAME".equals(q.get("searchType")) && start == 0 && !q.getOrDefault("searchValue", "").isBlank())
			hotWords.computeIfAbsent(q.get("searchValue").trim(), k -> new int[1])[0]++;
		List<JsonObject> page = new ArrayList<>();
		for (int i = start; i < found.size() && i < start + limit; i++)
			page.add(catalog.item(found.get(i)));
		JsonObject channel = null;
		if (ids != null)
			for (String id : ids.split(","))
				if (channel == null && catalog.channels.containsKey(id.trim()))
					channel = catalog.channel(id.trim(), false);
		if (channel == null) {
			channel = new JsonObject();
			channel.addProperty("channelId", ids == null ? "" : ids);
		}
		return json("listData", Map.of("total", found.size(), "objs", page), "channel", channel);
	}

	private Reply detail(Map<String, String> q) {
		JsonObject c = catalog.contents.get(q.get("contentId"));
		if (c == null)
			return json("success", false, "error", List.of("节目不存在"));
		String id = c.get("id").getAsString();
		JsonObject content = catalog.item(c);
		content.addProperty("id", id);
		content.addProperty("CLIP_COUNT", c.has("clips") ? c.get("clips").getAsInt() : 1);
		List<Map<String, String>> bands = new ArrayList<>();
		for (String code : catalog.bands(c))
			bands.add(Map.of("code", code, "name", Catalog.str(catalog.band(code), "name")));
		content.add("CLIP_BANDWITHS", GSON.toJsonTree(bands));
		List<JsonObject> related = new ArrayList<>();
		for (JsonObject m : catalog.find(Catalog.str(c, "channelId"), null, null, "c.monthVisitCount", "desc"))
			if (m != c && related.size() < 6)
				related.add(catalog.item(m));
		String phone = user(q.get("phone"), q.get("token"));
		boolean fav = phone != null && favorites.getOrDefault(phone, Set.of()).contains(id);
		return json("content", content, "channel", catalog.channel(Catalog.str(c, "channelId"), false), "relateContents", related, "hasFavoriteIt", fav);
	}

	private Reply userOptions(Map<String, String> q) {
		String command = q.getOrDefault("command", "");
		String phone = user(q.getOrDefault("userTelephone", q.get("phone")), q.get("token"));
		String contentId = q.get("contentId");
		boolean listing = command.startsWith("list") || command.equals("myBilling");
		if (phone == null)
			return listing ? json("error", List.of("请先登录"), "listData", Map.of("total", 0, "objs", List.of()))
					: json("success", false, "msg", "请先登录");
		Set<String> favs = favorites.computeIfAbsent(phone, k -> new LinkedHashSet<>());
		LinkedHashMap<String, JsonObject> played = history.computeIfAbsent(phone, k -> new LinkedHashMap<>());
		List<JsonObject> items = new ArrayList<>();
		switch (command) {
		case "listFavorite":
			for (String id : favs)
				items.add(0, catalog.item(catalog.contents.get(id)));
			break;
		case "listPlayHistory":
			for (JsonObject h : played.values()) {
				JsonObject m = catalog.item(catalog.contents.get(h.get("contentId").getAsString()));
				m.add("clipId", h.get("clipId"));
				m.add("position", h.get("position"));
				items.add(0, m);
			}
			break;
		case "myBilling": // nothing can be bought, so there are no orders
			break;
		case "addFavorite":
			if (!catalog.contents.containsKey(contentId))
				return json("success", false, "msg", "节目不存在");
			if (!favs.add(contentId))
				return json("success", false, "msg", "已经收藏过了");
			return json("success", true, "msg", "收藏成功");
		case "removeCollect":
			return favs.remove(contentId) ? json("success", true, "msg", "已取消收藏") : json("success", false, "msg", "没有收藏该节目");
		case "addPlayHistory": {
			if (!catalog.contents.containsKey(contentId))
				return json("success", false, "msg", "节目不存在");
			int position = num(q, "position", 0);
			if ("minute".equals(q.get("unitType")))
				position *= 60;
			played.remove(contentId);
			played.put(contentId, GSON.toJsonTree(Map.of("contentId", contentId, "clipId", num(q, "clipId", 1), "position", position)).getAsJsonObject());
			return json("success", true, "msg", "已记录");
		}
		case "removePlayHistory":
			return played.remove(contentId) != null ? json("success", true, "msg", "已删除") : json("success", false, "msg", "没有该播放记录");
		default:
			return json("success", false, "msg", "未知命令：" + command);
		}
		int start = num(q, "start", 0), limit = num(q, "limit", 20);
		return json("error", List.of(), "listData", Map.of("total", items.size(), "objs", items.subList(Math.min(start, items.size()), Math.min(start + limit, items.size()))));
	}

	private Reply bbs(Map<String, String> q) {
		List<JsonObject> list = posts.computeIfAbsent(q.getOrDefault("channel", "") + "|" + q.getOrDefault("movieTitle", ""), k -> new ArrayList<>());
		if ("post".equals(q.get("command"))) {
			String phone = user(q.get("phone"), q.get("token"));
			if (phone == null)
				return json("id", 0, "resultCode", 1, "message", "请先登录");
			String text = q.getOrDefault("content", "").trim();
			if (text.isEmpty())
				return json("id", 0, "resultCode", 2, "message", "评论内容不能为空");
			int id = posts.values().stream().mapToInt(List::size).sum() + 1;
			list.add(0, GSON.toJsonTree(Map.of("id", id, "poster", phone, "nickName", phone.replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2"), "title", text,
					"time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))).getAsJsonObject());
			return json("id", id, "resultCode", 0, "message", "已提交");
		}
		int page = Math.max(1, num(q, "page", 1)), size = Math.max(1, num(q, "pageSize", 20));
		int from = Math.min((page - 1) * size, list.size());
		return json("success", true, "total", list.size(), "titles", list.subList(from, Math.min(from + size, list.size())));
	}

	private List<Map<String, String>> products(JsonObject c) {
		String kind = Catalog.isLive(c) ? "live" : "vod";
		List<Map<String, String>> list = new ArrayList<>();
		for (JsonElement p : catalog.data.getAsJsonArray("products")) {
			JsonObject o = p.getAsJsonObject();
			if (kind.equals(Catalog.str(o, "for")))
				list.add(Map.of("id", Catalog.str(o, "id"), "name", Catalog.str(o, "name"), "price", Catalog.str(o, "price"),
						"type", Catalog.str(o, "type"), "desc", Catalog.str(o, "desc")));
		}
		return list;
	}

	/** Web order page: shows the products, then goes to the failure page (with the trial length, if any). */
	private Reply orderPage(Map<String, String> q) {
		JsonObject c = catalog.contents.get(q.get("contentId"));
		String fail = base() + "/page/unitv/fail.jsp?contentId=" + q.getOrDefault("contentId", "") + "&channelId=" + q.getOrDefault("channelId", "");
		if (c != null && c.has("tryDur"))
			fail += "&tryDur=" + c.get("tryDur").getAsInt();
		StringBuilder sb = new StringBuilder();
		if (c != null) {
			sb.append("<p>").append(Catalog.str(c, "MEDIA_NAME")).append("</p><ul>");
			for (Map<String, String> p : products(c))
				sb.append("<li>").append(p.get("name")).append(" ").append(p.get("price")).append("元 ").append(p.get("desc")).append("</li>");
			sb.append("</ul>");
		}
		sb.append("<p>支付通道暂未开通，无法完成订购。</p><p><a id=\"back\" href=\"").append(fail).append("\">返回</a></p>")
				.append("<script>setTimeout(function(){location.href=document.getElementById('back').href;},1000);</script>");
		return html("订购", sb.toString());
	}

	/** VOD play address (GslbResult): a stream of this server for the chosen clip and bandwidth, plus pre-roll ads. */
	private Reply playUrl(Map<String, String> q) {
		String id = q.get("contentId");
		JsonObject c = catalog.contents.get(id);
		int clip = num(q, "clipId", 1);
		String band;
		try {
			band = catalog.checkPlay(c, clip, q.get("bandwidth"));
		} catch (Catalog.Refusal r) {
			return json("success", false, "error", List.of(r.getMessage()));
		}
		if (c.has("hot"))
			c.addProperty("hot", c.get("hot").getAsLong() + 1);
		String url = catalog.streamPath(id, clip, band) + ("m3u8".equals(q.get("clientType")) || Catalog.isLive(c) ? ".m3u8" : ".mp4");
		List<Map<String, Object>> ads = new ArrayList<>();
		if (c.has("adBefore"))
			for (JsonElement adId : c.getAsJsonArray("adBefore"))
				for (JsonElement ad : catalog.data.getAsJsonArray("ads"))
					if (ad.getAsJsonObject().get("id").equals(adId))
						ads.add(Map.of("url", base() + "/ad/" + adId.getAsString() + ".mp4", "length", ad.getAsJsonObject().get("length").getAsInt()));
		return json("success", true, "url", url, "adBefore", ads, "error", List.of());
	}

	/** Live play address: JSON with the playlist URL when jsonFormat=true, else the playlist itself. */
	private Reply livePlayUrl(Map<String, String> q) {
		String id = q.get("contentId");
		JsonObject c = catalog.contents.get(id);
		long delay = Math.max(0, num(q, "delay", 0)), dur = num(q, "dur", 0), now = Catalog.now();
		String stime = q.get("stime"), band;
		try {
			if (c == null || !Catalog.isLive(c))
				throw new Catalog.Refusal("频道不存在");
			band = catalog.checkPlay(c, 1, q.get("bandwidth"));
			catalog.checkLive(c, delay, stime, dur, now);
		} catch (Catalog.Refusal r) {
			return json("success", false, "error", List.of(r.getMessage()));
		}
		if (!"true".equals(q.get("jsonFormat"))) {
			try {
				return Reply.of("application/vnd.apple.mpegurl", catalog.playlist(id, 1, band, delay, stime, dur, now));
			} catch (Catalog.Refusal r) {
				return json("success", false, "error", List.of(r.getMessage()));
			}
		}
		String url = catalog.streamPath(id, 1, band) + ".m3u8" + (stime != null ? "?stime=" + stime + "&dur=" + dur : delay > 0 ? "?delay=" + delay : "");
		return json("success", true, "url", url);
	}

	/** /stream/{contentId}/{clip}/{band}.m3u8|.mp4, /stream/{contentId}/{clip}/master.m3u8, /stream/{contentId}/{clip}/{band}/{n}.ts, /ad/{id}.mp4, /img/{name}.png */
	private Reply media(String path, Map<String, String> q) throws IOException {
		String[] p = path.split("/");
		if (p.length == 3 && p[1].equals("img") && p[2].endsWith(".png")) {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((p[2].hashCode() & 0xff) / 255f, 0.5f, 0.8f);
			for (int x = 0; x < 48; x++)
				for (int y = 0; y < 48; y++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return new Reply(200, "image/png", out.toByteArray());
		}
		if (p.length == 3 && p[1].equals("ad") && p[2].endsWith(".mp4"))
			return new Reply(200, "video/mp4", Catalog.media("ad " + p[2], 50));
		if (p.length < 5 || !p[1].equals("stream"))
			return NOT_FOUND;
		JsonObject c = catalog.content(p[2]);
		int clip = num(Map.of("c", p[3]), "c", 0);
		try {
			if (p.length == 5 && p[4].equals("master.m3u8")) {
				catalog.checkPlay(c, clip, null);
				String query = q.isEmpty() ? null : q.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).reduce((a, b) -> a + "&" + b).get();
				return Reply.of("application/vnd.apple.mpegurl", catalog.master(p[2], clip, query));
			}
			String band = p[4].replaceFirst("\\.(m3u8|mp4)$", "");
			catalog.checkPlay(c, clip, band);
			if (p.length == 5 && p[4].endsWith(".m3u8")) {
				long delay = Math.max(0, num(q, "delay", 0)), dur = num(q, "dur", 0), now = Catalog.now();
				if (Catalog.isLive(c))
					catalog.checkLive(c, delay, q.get("stime"), dur, now);
				return Reply.of("application/vnd.apple.mpegurl", catalog.playlist(p[2], clip, band, delay, q.get("stime"), dur, now));
			}
			int kbps = catalog.band(band).get("kbps").getAsInt();
			if (p.length == 5 && p[4].endsWith(".mp4") && !Catalog.isLive(c))
				return new Reply(200, "video/mp4", Catalog.media(p[2] + "/" + clip + "/" + band, kbps));
			if (p.length == 6 && p[5].matches("\\d+\\.ts"))
				return new Reply(200, "video/mp2t", Catalog.media(p[2] + "/" + clip + "/" + band + "/" + p[5], kbps));
		} catch (Catalog.Refusal r) {
			return NOT_FOUND;
		}
		return NOT_FOUND;
	}
}
