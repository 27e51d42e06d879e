/*
 * Stand-in for the app's backend "Services" server (the web services the app calls at
 * SERVER_BASE_URL + "<Service>.asmx/<Method>", always POST, form-encoded UTF-8), which cannot be
 * reached here. Not part of the app: tests and the start build and run it on 127.0.0.1. Every
 * answer is computed from an in-memory store loaded from the classpath seed "/seed.json" and from
 * the request. Replies are JSON objects {"status":1|0,"msg":"...", ...} as the app parses them.
 * GET /img/<name>.png serves a plain generated picture, so that seed image URLs ("/img/...",
 * made absolute on the way out) load without any outside host.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public final class ServicesServer {
	private static final DateTimeFormatter REG_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final DateTimeFormatter POST_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** A member: account, company data and last known place. */
	private static final class Member {
		String id, mobile, password, name, img = "", province = "", city = "";
		String title = "", company = "", address = "", desc = "", promise = "", have = "", lack = "";
		double lat, lng;
		boolean located;
		int ispay;
		final List<String> albums = new ArrayList<>();
	}

	/** A favorite, a footprint or a pushed message of member owner. */
	private static final class Rec {
		String id, owner, target, title, image;
		LocalDateTime time;
	}

	private final String host;
	private String appPhone = "";
	private final JsonArray provinces = new JsonArray();
	private final List<Member> members = new ArrayList<>();
	private final List<JsonObject> banners = new ArrayList<>();
	private final Map<String, JsonObject> news = new LinkedHashMap<>();
	private final List<Rec> favorites = new ArrayList<>(), footprints = new ArrayList<>(), messages = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private int nextMember = 1001, nextRec = 1;

	private ServicesServer(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		host = "http://127.0.0.1:" + http.getAddress().getPort();
		loadSeed();
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
	public static ServicesServer start(int port) {
		try {
			return new ServicesServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
		}
	}

	/** "http://127.0.0.1:<port>/Services/", the value for the app's server address. */
	public String baseUrl() {
		return host + "/Services/";
	}

	// ---- Java-only hooks for tests (no endpoint, seed entry or setting reaches them) ----

	/** Marks the member with this mobile paid (Ispay 1). */
	public synchronized void setPaid(String mobile) {
		member(mobile).ispay = 1;
	}

	/** Records a push-history message for that member about news item newsId; returns its PHMID. */
	public synchronized String pushMessage(String mobile, String title, String newsId) {
		JsonObject item = news.get(newsId);
		Rec r = rec(messages, member(mobile).id, newsId, LocalDateTime.now());
		r.title = title != null ? title : item != null ? s(item, "Title") : "";
		r.image = item != null ? s(item, "ImgUrl") : "";
		return r.id;
	}

	private Member member(String mobile) {
		Member m = byMobile(mobile);
		if (m == null) throw new IllegalArgumentException("no member with mobile " + mobile);
		return m;
	}

	/** Forgets every change: the store is the seed again. */
	public synchronized void reset() throws IOException {
		provinces.asList().clear();
		members.clear();
		banners.clear();
		news.clear();
		favorites.clear();
		footprints.clear();
		messages.clear();
		nextMember = 1001;
		nextRec = 1;
		loadSeed();
	}

	// ---- seed ----

	private void loadSeed() throws IOException {
		InputStream in = ServicesServer.class.getResourceAsStream("/seed.json");
		if (in == null) throw new IOException("/seed.json not on the classpath");
		JsonObject seed;
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			seed = GSON.fromJson(r, JsonObject.class);
		}
		appPhone = s(seed, "AppPhone");
		provinces.addAll(seed.getAsJsonArray("provinces"));
		for (JsonElement e : seed.getAsJsonArray("members")) {
			JsonObject o = e.getAsJsonObject();
			Member m = newMember(s(o, "Mobile"), s(o, "Password"), s(o, "userName"));
			m.img = s(o, "WebImgUrl");
			m.province = s(o, "Province");
			m.city = s(o, "City");
			m.title = s(o, "Title");
			m.company = s(o, "CompanyName");
			m.address = s(o, "Address");
			m.desc = s(o, "BusinessDesc");
			m.promise = s(o, "Promise");
			m.have = s(o, "HaveResource");
			m.lack = s(o, "LackResource");
			if (o.has("Latitude")) {
				m.lat = o.get("Latitude").getAsDouble();
				m.lng = o.get("Longitude").getAsDouble();
				m.located = true;
			}
			if (o.has("albums")) o.getAsJsonArray("albums").forEach(a -> m.albums.add(a.getAsString()));
		}
		for (JsonElement e : seed.getAsJsonArray("banners")) {
			JsonObject b = e.getAsJsonObject();
			String to = s(b, "Mobile");
			b.addProperty("UserID", to.isEmpty() ? "0" : member(to).id);
			banners.add(b);
		}
		for (JsonElement e : seed.getAsJsonArray("news")) news.put(s(e.getAsJsonObject(), "NewID"), e.getAsJsonObject());
		seedRecs(seed, "favorites", favorites);
		seedRecs(seed, "footprints", footprints);
	}

	private void seedRecs(JsonObject seed, String key, List<Rec> into) {
		if (!seed.has(key)) return;
		for (JsonElement e : seed.getAsJsonArray(key)) {
			JsonObject o = e.getAsJsonObject();
			rec(into, member(s(o, "from")).id, member(s(o, "to")).id,
					LocalDateTime.now().minusHours(Math.round(o.get("daysAgo").getAsDouble() * 24)));
		}
	}

	private Member newMember(String mobile, String password, String name) {
		Member m = new Member();
		m.id = String.valueOf(nextMember++);
		m.mobile = mobile;
		m.password = password;
		m.name = name;
		members.add(m);
		return m;
	}

	private Rec rec(List<Rec> into, String owner, String target, LocalDateTime time) {
		Rec r = new Rec();
		r.id = String.valueOf(nextRec++);
		r.owner = owner;
		r.target = target;
		r.time = time;
		into.add(r);
		return r;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", image(path.substring(5)));
				return;
			}
			if (!path.startsWith("/Services/")) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
				send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JsonObject reply = answer(path.substring("/Services/".length()), p);
			if (reply == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no such method " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			p.putIfAbsent(k, "null".equals(v) ? "" : v.trim());
		}
		return p;
	}

	private synchronized byte[] image(String name) throws IOException {
		byte[] png = images.get(name);
		if (png == null) {
			BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
			g.fillRect(0, 0, 320, 200);
			g.setColor(new Color(255, 255, 255, 90));
			g.fillOval(110, 50, 100, 100);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			images.put(name, png = out.toByteArray());
		}
		return png;
	}

	// ---- the methods ----

	private synchronized JsonObject answer(String method, Map<String, String> p) {
		// LoginUserID names the member whose last known place the request carries, except for the
		// album call, where the app sends the album owner's id under that name.
		if (!"Member.asmx/QueryUsers_albumsInfo".equals(method)) place(byId(p(p, "LoginUserID")), p);
		Member me = byId(p(p, "LoginUserID"));
		switch (method) {
			case "Member.asmx/User_register": return register(p);
			case "Member.asmx/user_login": return login(p);
			case "Member.asmx/User_UpdatePwd": return updatePwd(p);
			case "Member.asmx/QueryUserInfo":
				return me == null ? fail("用户不存在") : ok("获取成功", "UserInfo", user(me));
			case "Member.asmx/QueryUserInfoByAear": {
				String province = p(p, "Province"), city = p(p, "City");
				return list(page(contacts(m -> (city.isEmpty() || city.equals(m.city))
						&& (province.isEmpty() || province.equals(m.province)), me), p));
			}
			case "Member.asmx/QueryUserInfoBySearContent": {
				String q = p(p, "searchContent");
				return list(page(contacts(m -> m.name.contains(q) || m.mobile.contains(q) || m.company.contains(q), me), p));
			}
			case "Member.asmx/QueryUserInfoNearby": return nearby(p, me);
			case "Member.asmx/QueryUserBuessInfo": {
				Member m = byId(p(p, "UserID"));
				return m == null ? fail("该用户不存在") : ok("获取成功", "DataList", contact(m, me));
			}
			case "Member.asmx/QueryUsers_albumsInfo": {
				if (me == null) return fail("该用户不存在");
				JsonArray a = new JsonArray();
				for (String url : me.albums) a.add(obj("WebImgUrl", abs(url)));
				return list(a);
			}
			case "Province.asmx/GetALLSysCitys": {
				JsonArray a = new JsonArray();
				for (JsonElement e : provinces) {
					JsonObject pr = e.getAsJsonObject();
					for (JsonElement c : pr.getAsJsonArray("cities")) {
						JsonObject o = obj("ProvinceName", s(pr, "ProvinceName"), "CityName", c.getAsString());
						o.add("ProvinceType", pr.get("ProvinceType"));
						a.add(o);
					}
				}
				return list(a);
			}
			case "Province.asmx/GetSysSupportArea": return list(provinces.deepCopy());
			case "HomePageInfo.asmx/GetHomePageImgUrl": return banners(p(p, "Province"), p(p, "City"));
			case "UserCollection.asmx/AddUserUserCollection": {
				Member to = byId(p(p, "UCToUserID"));
				if (me == null) return fail("请先登录");
				if (to == null) return fail("该用户不存在");
				if (favorites.stream().anyMatch(r -> r.owner.equals(me.id) && r.target.equals(to.id))) return fail("已经收藏了");
				rec(favorites, me.id, to.id, LocalDateTime.now());
				return ok("收藏成功");
			}
			case "UserCollection.asmx/GetUserUserCollection": return me == null ? fail("请先登录") : records(favorites, me, true);
			case "UserCollection.asmx/DeleteUserUserCollection": return removeAll(favorites, me);
			case "UserCollection.asmx/DeleteUserUserCollectionUCID": return removeOne(favorites, p(p, "UCID"), "该收藏不存在");
			case "UserFootprint.asmx/AddUserUserFootprint": {
				Member to = byId(p(p, "UCToUserID"));
				if (me == null) return fail("请先登录");
				if (to == null) return fail("该用户不存在");
				// One footprint per member and day: a second visit moves that day's entry to now.
				LocalDateTime now = LocalDateTime.now();
				footprints.removeIf(r -> r.owner.equals(me.id) && r.target.equals(to.id)
						&& r.time.toLocalDate().equals(now.toLocalDate()));
				rec(footprints, me.id, to.id, now);
				return ok("记录成功");
			}
			case "UserFootprint.asmx/GetUserUserFootprint": return me == null ? fail("请先登录") : records(footprints, me, false);
			case "UserFootprint.asmx/DeleteUserUserFootprintUFID": return removeOne(footprints, p(p, "UFID"), "该足迹不存在");
			case "UserFootprint.asmx/DeleteUserUserFootprint": return removeAll(footprints, me);
			case "PushMessageInfo.asmx/PushUserMessage": {
				if (me == null) return fail("请先登录");
				List<JsonObject> all = new ArrayList<>();
				for (Rec r : newestFirst(messages, me)) {
					JsonObject o = obj("PHMID", r.id, "ToBLLID", r.target, "ImageUrl", abs(r.image), "title", r.title);
					o.addProperty("post_timeString", r.time.format(POST_TIME));
					all.add(o);
				}
				return list(page(all, p));
			}
			case "PushMessageInfo.asmx/DeletePush_HistoryMessageByUCID": return removeOne(messages, p(p, "PHMID"), "该消息不存在");
			case "PushMessageInfo.asmx/DeleteUserPush_HistoryMessage": return removeAll(messages, me);
			case "PushMessageInfo.asmx/GetIndustryNewsByID": {
				JsonObject n = news.get(p(p, "id"));
				if (n == null) return fail("该资讯不存在");
				JsonObject r = ok("获取成功");
				for (String k : new String[] {"NewID", "Title", "ZhaiYao", "RegDt"}) r.addProperty(k, s(n, k));
				r.addProperty("Content", s(n, "Content").replace("\"/img/", "\"" + host + "/img/"));
				r.addProperty("WebImgUrl", abs(s(n, "WebImgUrl")));
				r.addProperty("ImgUrl", abs(s(n, "ImgUrl")));
				return r;
			}
			case "AppVer.asmx/GetAppInfo": return ok("获取成功", "Phone", appPhone);
			default: return null;
		}
	}

	private JsonObject register(Map<String, String> p) {
		String mobile = p(p, "Mobile"), password = p(p, "Password"), name = p(p, "userName");
		if (mobile.isEmpty()) return fail("手机号不能为空");
		if (password.isEmpty()) return fail("密码不能为空");
		if (p.containsKey("ConfirmationPwd") && !password.equals(p.get("ConfirmationPwd"))) return fail("两次密码不一致");
		if (byMobile(mobile) != null) return fail("该手机号已注册");
		Member m = newMember(mobile, password, name.isEmpty() ? mobile : name);
		place(m, p);
		return ok("注册成功", "UserInfo", user(m));
	}

	private JsonObject login(Map<String, String> p) {
		Member m = byMobile(p(p, "UserName"));
		if (m == null || !m.password.equals(p(p, "Password"))) return fail("用户名或密码错误");
		place(m, p);
		return ok("登录成功", "UserInfo", user(m));
	}

	private JsonObject updatePwd(Map<String, String> p) {
		Member m = byMobile(p(p, "Mobile"));
		String password = p(p, "Password");
		if (m == null) return fail("该手机号未注册");
		if (!m.password.equals(p(p, "OldPassword"))) return fail("原密码错误");
		if (password.isEmpty()) return fail("新密码不能为空");
		if (!password.equals(p(p, "ConfirmationPwd"))) return fail("两次密码不一致");
		m.password = password;
		return ok("修改成功");
	}

	private JsonObject nearby(Map<String, String> p, Member me) {
		double lat = num(p(p, "Latitude"), 0), lng = num(p(p, "Longitude"), 0);
		List<Member> near = new ArrayList<>();
		for (Member m : members) if (m.located && m != me) near.add(m);
		near.sort(Comparator.comparingDouble(m -> distance(lat, lng, m.lat, m.lng)));
		List<JsonObject> all = new ArrayList<>();
		for (Member m : near) all.add(contact(m, me));
		return list(page(all, p));
	}

	private JsonObject banners(String province, String city) {
		JsonArray a = new JsonArray();
		for (boolean general : new boolean[] {false, true}) {
			for (JsonObject b : banners) {
				boolean match = general ? s(b, "City").isEmpty()
						: !city.isEmpty() && city.equals(s(b, "City")) && (province.isEmpty() || province.equals(s(b, "Province")));
				if (match) {
					JsonObject o = obj("ID", s(b, "ID"), "UserID", s(b, "UserID"), "Title", s(b, "Title"));
					o.addProperty("WebImgUrl", abs(s(b, "WebImgUrl")));
					a.add(o);
				}
			}
			if (a.size() > 0) break; // a city without banners of its own gets the general ones
		}
		return list(a);
	}

	/** Favorites (with CollectionCate) or footprints (with RegDate) of member me, newest first. */
	private JsonObject records(List<Rec> from, Member me, boolean favorite) {
		JsonArray a = new JsonArray();
		LocalDateTime now = LocalDateTime.now();
		for (Rec r : newestFirst(from, me)) {
			Member m = byId(r.target);
			if (m == null) continue;
			JsonObject o = obj(favorite ? "UCID" : "UFID", r.id, "UserID", m.id, "UserName", m.name, "Phone", m.mobile);
			o.addProperty("WebImgUrl", abs(m.img));
			if (favorite) o.addProperty("CollectionCate", r.time.isAfter(now.minusMonths(1)) ? 1 : r.time.isAfter(now.minusMonths(2)) ? 2 : 3);
			else o.addProperty("RegDate", r.time.format(REG_DATE));
			a.add(o);
		}
		return list(a);
	}

	private static List<Rec> newestFirst(List<Rec> from, Member me) {
		List<Rec> mine = new ArrayList<>();
		for (Rec r : from) if (r.owner.equals(me.id)) mine.add(0, r);
		mine.sort(Comparator.comparing((Rec r) -> r.time).reversed());
		return mine;
	}

	private static JsonObject removeAll(List<Rec> from, Member me) {
		if (me == null) return fail("请先登录");
		from.removeIf(r -> r.owner.equals(me.id));
		return ok("删除成功");
	}

	private static JsonObject removeOne(List<Rec> from, String id, String missing) {
		return from.removeIf(r -> r.id.equals(id)) ? ok("删除成功") : fail(missing);
	}

	// ---- members ----

	private Member byId(String id) {
		for (Member m : members) if (m.id.equals(id)) return m;
		return null;
	}

	private Member byMobile(String mobile) {
		for (Member m : members) if (m.mobile.equals(mobile)) return m;
		return null;
	}

	/** Stores the request's place on m as its last known place (empty or zero values are skipped). */
	private static void place(Member m, Map<String, String> p) {
		if (m == null) return;
		if (!p(p, "Province").isEmpty()) m.province = p(p, "Province");
		if (!p(p, "City").isEmpty()) m.city = p(p, "City");
		double lat = num(p(p, "Latitude"), 0), lng = num(p(p, "Longitude"), 0);
		if (lat != 0 || lng != 0) {
			m.lat = lat;
			m.lng = lng;
			m.located = true;
		}
	}

	private JsonObject user(Member m) {
		JsonObject o = obj("Mobile", m.mobile, "UserID", m.id, "userName", m.name);
		o.addProperty("Ispay", m.ispay);
		o.addProperty("WebImgUrl", abs(m.img));
		return o;
	}

	private JsonObject contact(Member m, Member viewer) {
		JsonObject o = obj("ID", m.id, "UserID", m.id, "UserName", m.name, "Phone", m.mobile);
		o.addProperty("WebImgUrl", abs(m.img));
		String[] company = {"Title", m.title, "CompanyName", m.company, "Address", m.address, "BusinessDesc", m.desc,
				"Promise", m.promise, "HaveResource", m.have, "LackResource", m.lack};
		for (int i = 0; i < company.length; i += 2) o.addProperty(company[i], company[i + 1]);
		o.addProperty("IsCollection", viewer != null && favorites.stream()
				.anyMatch(r -> r.owner.equals(viewer.id) && r.target.equals(m.id)) ? 1 : 0);
		return o;
	}

	private List<JsonObject> contacts(Predicate<Member> which, Member viewer) {
		List<JsonObject> all = new ArrayList<>();
		for (Member m : members) if (which.test(m)) all.add(contact(m, viewer));
		return all;
	}

	// ---- helpers ----

	private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
		int size = (int) num(p(p, "pageSize"), 10), index = (int) num(p(p, "pageIndex"), 1);
		if (size < 1) size = 10;
		if (index < 1) index = 1;
		JsonArray a = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) a.add(all.get(i));
		return a;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private String abs(String url) {
		return url.startsWith("/img/") ? host + url : url;
	}

	/** A reply: status, msg, then the given key/value pairs (JSON elements, strings or numbers). */
	private static JsonObject ok(String msg, Object... kv) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("msg", msg);
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	private static JsonObject fail(String msg) {
		JsonObject o = ok(msg);
		o.addProperty("status", 0);
		return o;
	}

	private static JsonObject list(JsonArray data) {
		return ok("获取成功", "DataList", data);
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String p(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	private static double num(String s, double otherwise) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
