// Stand-in for the servers the app talks to, none of which can be reached here: its backend (api.backend.example,
// app.portal.example, app.service-portal.example, app.example), the PM2.5 API (www.pm25.in), the weather service
// (m.weather.example) and QQ's user-info call (https://openmobile.qq.com). It keeps in memory what the app sends, answers
// from what it holds (administrator data is seeded from seed.json beside this file) in the forms the app parses, and serves
// the uploaded and seeded files. HTTP on 127.0.0.1:80 for all hosts, HTTPS on 127.0.0.1:443 with truststore.jks (its
// certificate names openmobile.qq.com and api.backend.example, whose login, registration and password change are HTTPS:
// a password over plain HTTP is refused).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {

	/** Host of every file URL handed out; it holds no '0', so the app's thumbnail rule replaceFirst("0","2") hits the size segment. */
	static final String FILES = "http://app.service-portal.example";
	static final String[] TABLES = { "users", "sellers", "props", "comments", "vals", "photos", "collects", "errors", "checkins",
			"feedback", "appeals", "ic", "icmsg", "news", "activities", "versions", "weather", "pm25" };
	static StandInServer running;

	final Map<String, List<JsonObject>> t = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, Integer> classParent = new HashMap<>(), areaParent = new HashMap<>();
	final Map<String, String> appealClass = new HashMap<>();

	/** Starts the stand-in once per JVM; later calls (or a port already held by an earlier start) do nothing. */
	public static synchronized void ensureStarted() {
		if (running != null) return;
		String dir = System.getProperty("standin.dir");
		String ts = System.getProperty("javax.net.ssl.trustStore");
		if (dir == null) dir = ts != null && ts.endsWith("truststore.jks") ? Path.of(ts).getParent().toString() : "stubs/server";
		Path d = Path.of(dir);
		Exception[] failed = new Exception[1];
		Thread starter = new Thread(() -> {
			try {
				running = start(d);
			} catch (BindException e) {
				running = new StandInServer(); // the ports are held by a stand-in started earlier in this JVM (another class loader)
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		starter.setDaemon(true); // the server's threads inherit it, so they do not keep the JVM alive after the tests
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failed[0] != null) throw new IllegalStateException("stand-in server did not start", failed[0]);
	}

	public static void main(String[] args) throws Exception {
		start(Path.of(args.length > 0 ? args[0] : "stubs/server"));
		System.out.println("stand-in server on 127.0.0.1:80 and :443");
	}

	static StandInServer start(Path dir) throws Exception {
		StandInServer s = new StandInServer();
		s.load(new Gson().fromJson(Files.readString(dir.resolve("seed.json")), JsonObject.class));
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(dir.resolve("truststore.jks").toFile())) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// the address that the hosts file gives the app's host names (127.0.0.1 in stubs/hosts)
		InetAddress at = InetAddress.getByName("api.backend.example");
		HttpServer http = HttpServer.create(new InetSocketAddress(at, 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(at, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", s);
		https.createContext("/", s);
		http.start();
		https.start();
		return s;
	}

	/** Copies the seed: tables of rows, the class and area trees; image names become URLs of generated images, the APK is generated. */
	void load(JsonObject seed) throws Exception {
		for (String name : TABLES) {
			List<JsonObject> rows = new ArrayList<>();
			if (seed.has(name)) for (JsonElement e : seed.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
			t.put(name, rows);
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("classes").entrySet()) classParent.put(e.getKey(), e.getValue().getAsInt());
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("areas").entrySet()) areaParent.put(e.getKey(), e.getValue().getAsInt());
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("appealClasses").entrySet()) appealClass.put(e.getKey(), e.getValue().getAsString());
		for (List<JsonObject> rows : t.values()) for (JsonObject r : rows) for (String k : new String[] { "avatar", "img", "imgPath" }) {
			String v = s(r, k);
			if (!v.isEmpty() && !v.startsWith("http")) {
				files.put("file/" + v, jpeg(v.hashCode() & 0xffffff, null));
				r.addProperty(k, FILES + "/file/" + v);
			}
		}
		for (JsonObject v : t.get("versions")) {
			String apk = s(v, "apk");
			byte[] bytes = ("stand-in package " + apk + " version " + s(v, "version") + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
			files.put("file/" + apk, bytes);
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) md5.append(String.format("%02x", b));
			v.addProperty("appurl", FILES + "/file/" + apk);
			v.addProperty("appmd5", md5.toString());
		}
	}

	// ------------------------------------------------------------------------------------------------- HTTP plumbing

	/** One request: path, query and body parameters (form fields as UTF-8), and uploaded files by part name. */
	static class Req {
		String path;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> f = new HashMap<>();
		final Map<String, String> fn = new HashMap<>();

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int num(String k, int dflt) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
	}

	@Override
	public synchronized void handle(HttpExchange ex) {
		int code = 200;
		byte[] out;
		String type = "application/json;charset=UTF-8";
		try {
			Req r = new Req();
			r.path = ex.getRequestURI().getPath();
			form(ex.getRequestURI().getRawQuery(), r);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/form-data")) multipart(body, ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
			else if (body.length > 0) form(new String(body, StandardCharsets.ISO_8859_1), r);
			// as a real backend, it takes a password over HTTPS only
			Object a = !(ex instanceof HttpsExchange) && (r.p.containsKey("password") || r.p.containsKey("newpwd")) ? fail("密码须经HTTPS发送") : answer(r);
			if (a == null) {
				code = 404;
				a = fail("no such path: " + r.path);
			}
			if (a instanceof byte[]) {
				out = (byte[]) a;
				type = r.path.endsWith(".jpg") ? "image/jpeg" : r.path.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
			} else if (a instanceof JsonElement) {
				out = ascii(a.toString()).getBytes(StandardCharsets.UTF_8);
			} else {
				out = a.toString().getBytes(StandardCharsets.UTF_8);
				type = "text/plain;charset=UTF-8";
			}
		} catch (Exception e) {
			code = 500;
			out = ascii(fail("server error: " + e).toString()).getBytes(StandardCharsets.UTF_8);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception ignored) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	/** JSON with every non-ASCII character escaped: the app reads some bodies with the platform's default charset. */
	static String ascii(String json) {
		StringBuilder b = new StringBuilder(json.length());
		for (char c : json.toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return b.toString();
	}

	static void form(String raw, Req r) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			r.p.put(dec(k), dec(v));
		}
	}

	static String dec(String s) {
		// percent-escapes are UTF-8 bytes; raw bytes were read as ISO-8859-1, so re-read them as UTF-8 too
		String u = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		try {
			return URLDecoder.decode(u, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return u;
		}
	}

	/** A small multipart/form-data parser: text parts become parameters (UTF-8), parts with a filename become files. */
	static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			start += 2;
			int next = indexOf(body, delim, start), hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
			String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
			String name = attr(headers, "name"), filename = attr(headers, "filename");
			if (name != null) {
				if (filename == null) r.p.put(name, new String(content, StandardCharsets.UTF_8));
				else {
					r.f.put(name, content);
					r.fn.put(name, filename);
				}
			}
			pos = next;
		}
	}

	static String attr(String headers, String key) {
		Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------------------------------------- helpers

	static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int n(JsonObject o, String k) {
		try {
			return (int) Math.round(Double.parseDouble(s(o, k)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double d(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static String now() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	static JsonObject ok(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("message", message);
		return o;
	}

	static JsonObject with(JsonObject o, String key, Object value) {
		if (value instanceof Number) o.addProperty(key, (Number) value);
		else o.addProperty(key, String.valueOf(value));
		return o;
	}

	static JsonObject fail(String message) {
		JsonObject o = ok(message);
		o.addProperty("success", false);
		return o;
	}

	List<JsonObject> all(String table, Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : t.get(table)) if (p.test(r)) l.add(r);
		return l;
	}

	JsonObject one(String table, String key, String value) {
		List<JsonObject> l = all(table, r -> s(r, key).equals(value) && !value.isEmpty());
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a row with the next id in column key; returns the row. */
	JsonObject insert(String table, String key, JsonObject row) {
		int max = 0;
		for (JsonObject r : t.get(table)) max = Math.max(max, n(r, key));
		row.addProperty(key, max + 1);
		t.get(table).add(row);
		return row;
	}

	/** Copies the named request parameters into a new row. */
	static JsonObject row(Req r, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) o.addProperty(k, r.get(k));
		return o;
	}

	/** Newest first (by id column), one page of it, with the paging the app copies back. */
	static JsonObject page(List<JsonObject> rows, String idKey, int num, int size, String listKey) {
		rows.sort(Comparator.comparingInt((JsonObject o) -> n(o, idKey)).reversed());
		return slice(rows, num, size, listKey);
	}

	static JsonObject slice(List<JsonObject> rows, int num, int size, String listKey) {
		num = Math.max(num, 1);
		size = size < 1 ? 20 : size;
		JsonObject o = ok("");
		o.addProperty("pageNumber", num);
		o.addProperty("pageSize", size);
		o.addProperty("totalCount", rows.size());
		JsonArray list = new JsonArray();
		for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) list.add(rows.get(i));
		o.add(listKey, list);
		return o;
	}

	/** Stores an uploaded file under a new name and returns its absolute URL. */
	String store(String prefix, byte[] bytes, String filename, String dfltExt) {
		String ext = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf('.')).toLowerCase() : dfltExt;
		String name = prefix + (files.size() + 1) + ext;
		files.put("file/" + name, bytes);
		return FILES + "/file/" + name;
	}

	/** A JPEG of one colour (seeded images), or a copy of src at most 160 pixels wide (photo thumbnails). */
	static byte[] jpeg(int rgb, BufferedImage src) throws Exception {
		int w = src == null ? 96 : Math.max(1, Math.min(160, src.getWidth())), h = src == null ? 96 : Math.max(1, src.getHeight() * w / src.getWidth());
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		if (src != null) g.drawImage(src, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", b);
		return b.toByteArray();
	}

	JsonObject user(String uid) {
		return one("users", "uid", uid);
	}

	static String displayName(JsonObject u) {
		return s(u, "username").isEmpty() ? s(u, "account") : s(u, "username");
	}

	// ------------------------------------------------------------------------------------------------- dispatch

	Object answer(Req r) throws Exception {
		String path = r.path;
		if (path.startsWith("/file/")) return files.get(path.substring(1));
		Matcher photo = Pattern.compile("/photo/([02])/(\\d+)\\.jpg").matcher(path);
		if (photo.matches()) {
			byte[] b = files.get("photo/" + photo.group(2));
			if (b == null || photo.group(1).equals("0")) return b;
			try {
				BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
				if (img != null) return jpeg(0, img); // the thumbnail
			} catch (Exception e) {
				// no image ImageIO reads: the bytes as they were sent
			}
			return b;
		}
		if (path.matches("/data/\\w+\\.html")) return weather(path.substring(6, path.length() - 5));
		String uid = r.get("uid");
		switch (path) {
		// users
		case "/app/user/register": return register(r);
		case "/app/user/accountcheck": return String.valueOf(!all("users", u -> s(u, "account").equals(r.get("account"))
				&& s(u, "type").equals(r.get("type").isEmpty() ? "normal" : r.get("type"))).isEmpty());
		case "/app/user/login": return login(r);
		case "/app/user/get": return getUser(uid);
		case "/app/user/update": return updateUser(r);
		case "/app/user/updavatar": return avatar(r);
		case "/app/user/updpwd": return password(r);
		// counters (bare integers)
		case "/app/user/collect/count": return all("collects", c -> s(c, "uid").equals(uid)).size();
		case "/app/seller/count": return all("sellers", c -> s(c, "uid").equals(uid)).size();
		case "/app/appeal/count": return all("appeals", c -> s(c, "uid").equals(uid)).size();
		case "/app/seller/comment/count": return all("comments", c -> s(c, "uid").equals(uid)).size();
		case "/app/ic/count": return all("ic", c -> s(c, "uid").equals(uid) && s(c, "type").equals(r.get("type"))).size();
		// sellers, comments, photos
		case "/app/seller/search": return search(r);
		case "/app/seller/add": return addSeller(r);
		case "/app/seller/error/add": return correction(r);
		case "/app/seller/checkin/add": return checkin(r);
		case "/app/seller/comment/individu/avglist": return averages(r.get("sid"));
		case "/app/seller/comment/add": return addComment(r);
		case "/app/seller/comment/list": return comments(r);
		case "/app/seller/photo/add": return addPhoto(r);
		case "/app/seller/photo/list": return page(all("photos", p -> s(p, "sid").equals(r.get("sid"))), "pid", r.num("pagenum", 1), r.num("pagesize", 20), "list");
		// collections
		case "/app/user/collect/add": return collect(r);
		case "/app/user/collect/list": return collections(r);
		case "/app/user/collect/del": return uncollect(r);
		// appeals, IC reports and complaints, feedback
		case "/app/appeal/add": return addAppeal(r);
		case "/app/appeal/search": return page(all("appeals", a -> s(a, "uid").equals(uid)), "id", r.num("pagenumber", 1), r.num("pagesize", 20), "list");
		case "/app/ic/add": return addIc(r);
		case "/app/ic/list": return page(all("ic", c -> s(c, "uid").equals(uid) && s(c, "type").equals(r.get("type"))), "icid", r.num("pagenum", 1), r.num("pagesize", 20), "list");
		case "/app/ic/msg/add": return addIcMessage(r);
		case "/app/ic/msg/list": return page(all("icmsg", m -> s(m, "icid").equals(r.get("icid"))), "mid", r.num("pagenum", 1), r.num("pagesize", 20), "list");
		case "/app/feedback/add": return feedback(r);
		// administrator content
		case "/da/News_updateNews.action": return news(r);
		case "/app/activity/list": return array(t.get("activities"));
		case "/app/version/get": return version(r.get("type").isEmpty() ? "android" : r.get("type"));
		// outside services
		case "/api/querys/pm2_5.json": return pm25(r.get("city"));
		case "/user/get_simple_userinfo": return qqUser(r.get("openid"));
		default: return null;
		}
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}

	// ------------------------------------------------------------------------------------------------- users

	Object register(Req r) {
		String type = r.get("type").isEmpty() ? "normal" : r.get("type");
		if (r.get("account").isEmpty()) return fail("账号不能为空");
		if (!all("users", u -> s(u, "account").equals(r.get("account")) && s(u, "type").equals(type)).isEmpty()) return fail("该账户已存在");
		if (type.equals("normal") && r.get("password").length() < 6) return fail("密码不能少于6位");
		JsonObject u = insert("users", "uid", row(r, "account", "password"));
		u.addProperty("type", type);
		u.addProperty("sex", 0);
		u.addProperty("registime", now());
		return with(ok("注册成功"), "uid", n(u, "uid"));
	}

	Object login(Req r) {
		String type = r.get("type").isEmpty() ? "normal" : r.get("type");
		List<JsonObject> l = all("users", u -> s(u, "account").equals(r.get("account")) && s(u, "type").equals(type));
		if (l.isEmpty()) return fail("该账户不存在");
		JsonObject u = l.get(0);
		if (type.equals("normal") && !s(u, "password").equals(r.get("password"))) return fail("您输入的密码错误");
		u.addProperty("logintime", now());
		u.addProperty("loginlng", r.get("lng"));
		u.addProperty("loginlat", r.get("lat"));
		return with(with(ok("登录成功"), "uid", n(u, "uid")), "username", displayName(u));
	}

	Object getUser(String uid) {
		JsonObject u = user(uid), o = u == null ? fail("用户不存在") : ok("");
		if (u != null) o.add("user", u.deepCopy());
		if (u != null) o.getAsJsonObject("user").remove("password");
		return o;
	}

	Object updateUser(Req r) {
		JsonObject u = user(r.get("uid"));
		if (u == null) return fail("用户不存在");
		for (String k : new String[] { "username", "realname", "mobile", "phone", "email", "worklng", "worklat", "workaddress", "lifelng",
				"lifelat", "lifeaddress" })
			if (r.p.containsKey(k)) u.addProperty(k, r.get(k));
		if (r.p.containsKey("sex")) u.addProperty("sex", r.num("sex", 0));
		return ok("修改成功");
	}

	Object avatar(Req r) {
		JsonObject u = user(r.get("uid"));
		if (u == null) return fail("用户不存在");
		if (!r.f.containsKey("file")) return fail("没有收到头像文件");
		u.addProperty("avatar", store("avatar", r.f.get("file"), r.fn.get("file"), ".jpg"));
		return ok("上传成功");
	}

	Object password(Req r) {
		JsonObject u = user(r.get("uid"));
		if (u == null) return fail("用户不存在");
		if (!s(u, "password").equals(r.get("oldpwd"))) return fail("原密码错误");
		if (r.get("newpwd").length() < 6) return fail("新密码不能少于6位");
		u.addProperty("password", r.get("newpwd"));
		return ok("修改成功");
	}

	Object qqUser(String openid) {
		// Only openid is read, and no access token or app key is checked, where QQ's
		// get_simple_userinfo requires both. Both avatar sizes get the one image.
		List<JsonObject> l = all("users", u -> s(u, "type").equals("tencent") && s(u, "account").equals(openid));
		if (l.isEmpty()) return with(with(new JsonObject(), "ret", 100016), "msg", "unknown openid");
		JsonObject u = l.get(0), o = with(with(new JsonObject(), "ret", 0), "msg", "");
		o.addProperty("nickname", s(u, "username").isEmpty() ? "QQ用户" + openid.substring(Math.max(0, openid.length() - 4)) : s(u, "username"));
		o.addProperty("figureurl_qq_1", s(u, "avatar"));
		o.addProperty("figureurl_qq_2", s(u, "avatar"));
		return o;
	}

	// ------------------------------------------------------------------------------------------------- sellers

	/** A seller as the app reads it: the stored row plus counts and averages from comments, and scope = distance in metres. */
	JsonObject sellerView(JsonObject sl, double dist) {
		JsonObject o = sl.deepCopy();
		List<JsonObject> cs = all("comments", c -> s(c, "sid").equals(s(sl, "sid")));
		double sum = 0, consume = 0;
		for (JsonObject c : cs) sum += n(c, "totalpoint");
		List<JsonObject> spend = all("vals", v -> s(v, "sid").equals(s(sl, "sid")) && propType(s(v, "pid")) == 2);
		for (JsonObject v : spend) consume += n(v, "value");
		o.addProperty("commentcount", cs.size());
		o.addProperty("avetotalpoint", cs.isEmpty() ? 0 : (int) Math.round(sum / cs.size()));
		o.addProperty("aveconsume", spend.isEmpty() ? 0 : (int) Math.round(consume / spend.size()));
		o.addProperty("collectcount", all("collects", c -> s(c, "id").equals(s(sl, "sid"))).size());
		o.addProperty("scope", dist < 0 ? 0 : Math.round(dist));
		return o;
	}

	int propType(String pid) {
		JsonObject p = one("props", "pid", pid);
		return p == null ? 0 : n(p, "type");
	}

	static boolean inTree(Map<String, Integer> parent, String id, String want) {
		for (String at = id; !at.equals("null"); at = String.valueOf(parent.get(at))) {
			if (at.equals(want)) return true;
		}
		return false;
	}

	/** Great-circle distance in metres, or -1 when either point is unknown (0 or empty). */
	static double distance(double lng1, double lat1, double lng2, double lat2) {
		if (lng1 == 0 || lat1 == 0 || lng2 == 0 || lat2 == 0) return -1;
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	Object search(Req r) {
		String key = r.get("key"), cid = r.get("cid"), aid = r.get("aid"), uid = r.get("uid"), audit = r.get("audit");
		double lng = d(r.get("lng")), lat = d(r.get("lat")), scope = d(r.get("scope"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject sl : t.get("sellers")) {
			if (!uid.isEmpty() && !s(sl, "uid").equals(uid)) continue;
			if (!audit.isEmpty() && !s(sl, "audit").equals(audit)) continue;
			if (!key.isEmpty() && !s(sl, "name").contains(key)) continue;
			if (!cid.isEmpty() && !cid.equals("0") && !inTree(classParent, s(sl, "cid"), cid)) continue;
			if (!aid.isEmpty() && !aid.equals("0") && !inTree(areaParent, s(sl, "aid"), aid)) continue;
			double dist = distance(lng, lat, d(s(sl, "lng")), d(s(sl, "lat")));
			if (scope > 0 && scope < 999999999 && (dist < 0 || dist > scope)) continue;
			found.add(sellerView(sl, dist));
		}
		found.sort(Comparator.comparingDouble((JsonObject o) -> n(o, "scope") == 0 ? Double.MAX_VALUE : n(o, "scope")).thenComparingInt(o -> n(o, "sid")));
		return slice(found, r.num("pagenum", 1), r.num("pagesize", 20), "sellers");
	}

	Object addSeller(Req r) {
		JsonObject u = user(r.get("uid"));
		if (u == null) return fail("用户不存在");
		if (r.get("name").isEmpty()) return fail("商家名称不能为空");
		JsonObject sl = row(r, "uid", "name", "address", "lng", "lat", "traffic", "tradetime", "tags", "tel");
		sl.addProperty("uid", r.num("uid", 0));
		sl.addProperty("account", s(u, "account"));
		sl.addProperty("cid", r.num("cid", 1));
		sl.addProperty("aid", r.num("aid", 5));
		sl.addProperty("avatar", "");
		sl.addProperty("createtime", now());
		sl.addProperty("modifytime", now());
		sl.addProperty("status", 1);
		sl.addProperty("audit", 1);
		sl.addProperty("valid", 1);
		insert("sellers", "sid", sl);
		return with(ok("发布成功，等待审核"), "sid", n(sl, "sid"));
	}

	Object correction(Req r) {
		if (one("sellers", "sid", r.get("sid")) == null) return fail("商家不存在");
		JsonObject e = row(r, "sid", "uid", "type", "tel", "clienttype", "opinion");
		e.addProperty("createtime", now());
		insert("errors", "id", e);
		return ok("纠错信息已提交");
	}

	Object checkin(Req r) {
		if (one("sellers", "sid", r.get("sid")) == null) return fail("商家不存在");
		String today = now("yyyy-MM-dd");
		if (!all("checkins", c -> s(c, "uid").equals(r.get("uid")) && s(c, "sid").equals(r.get("sid")) && s(c, "createtime").startsWith(today)).isEmpty())
			return fail("今天已经签到过了");
		JsonObject c = row(r, "uid", "sid", "lng", "lat", "address", "comments");
		c.addProperty("createtime", now());
		insert("checkins", "id", c);
		return ok("签到成功");
	}

	/** Per-property averages of the seller's comments, for the properties of its class (top-level array). */
	Object averages(String sid) {
		JsonArray a = new JsonArray();
		JsonObject sl = one("sellers", "sid", sid);
		if (sl == null) return a;
		for (JsonObject p : all("props", p -> s(p, "cid").equals(s(sl, "cid")))) {
			List<JsonObject> vs = all("vals", v -> s(v, "sid").equals(sid) && s(v, "pid").equals(s(p, "pid")));
			double sum = 0;
			for (JsonObject v : vs) sum += n(v, "value");
			JsonObject o = p.deepCopy();
			o.addProperty("avgvalue", vs.isEmpty() ? 0 : Math.round(sum * 10 / vs.size()) / 10.0);
			a.add(o);
		}
		return a;
	}

	Object addComment(Req r) {
		if (one("sellers", "sid", r.get("sid")) == null) return fail("商家不存在");
		if (user(r.get("uid")) == null) return fail("用户不存在");
		if (r.get("content").isEmpty()) return fail("评论内容不能为空");
		JsonObject c = row(r, "content");
		c.addProperty("sid", r.num("sid", 0));
		c.addProperty("uid", r.num("uid", 0));
		c.addProperty("totalpoint", Math.max(1, Math.min(10, r.num("totalpoint", 1))));
		c.addProperty("createtime", now());
		insert("comments", "id", c);
		for (int i = 0; r.p.containsKey("individDtos[" + i + "].pid"); i++) {
			if (!r.p.containsKey("individDtos[" + i + "].value")) continue;
			JsonObject v = new JsonObject();
			v.addProperty("id", n(c, "id"));
			v.addProperty("sid", n(c, "sid"));
			v.addProperty("pid", r.num("individDtos[" + i + "].pid", 0));
			v.addProperty("value", r.num("individDtos[" + i + "].value", 0));
			t.get("vals").add(v);
		}
		return ok("评论成功");
	}

	Object comments(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : all("comments", c -> s(c, "sid").equals(r.get("sid")))) {
			JsonObject o = c.deepCopy();
			JsonObject u = user(s(c, "uid"));
			o.addProperty("username", u == null ? "" : displayName(u));
			l.add(o);
		}
		return page(l, "id", r.num("pagenum", 1), r.num("pagesize", 20), "list");
	}

	Object addPhoto(Req r) {
		JsonObject sl = one("sellers", "sid", r.get("sid"));
		if (sl == null) return fail("商家不存在");
		if (!r.f.containsKey("file")) return fail("没有收到照片");
		JsonObject p = row(r, "description");
		p.addProperty("sid", r.num("sid", 0));
		p.addProperty("uid", r.num("uid", 0));
		if (r.p.containsKey("aid")) p.addProperty("aid", r.num("aid", 0));
		p.addProperty("createtime", now());
		insert("photos", "pid", p);
		files.put("photo/" + n(p, "pid"), r.f.get("file"));
		p.addProperty("pic", FILES + "/photo/0/" + n(p, "pid") + ".jpg");
		if (s(sl, "avatar").isEmpty()) sl.addProperty("avatar", s(p, "pic"));
		return ok("上传成功");
	}

	// ------------------------------------------------------------------------------------------------- collections

	Object collect(Req r) {
		JsonObject sl = one("sellers", "sid", r.get("id"));
		if (sl == null || user(r.get("uid")) == null) return fail("商家或用户不存在");
		if (!all("collects", c -> s(c, "uid").equals(r.get("uid")) && s(c, "id").equals(r.get("id"))).isEmpty()) return fail("已收藏过");
		JsonObject c = row(r, "title");
		c.addProperty("uid", r.num("uid", 0));
		c.addProperty("id", r.num("id", 0));
		c.addProperty("type", r.get("type").isEmpty() ? "seller" : r.get("type"));
		c.addProperty("createtime", now());
		t.get("collects").add(c);
		return ok("收藏成功");
	}

	Object collections(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : all("collects", c -> s(c, "uid").equals(r.get("uid")))) { // kept in the order they were added
			JsonObject sl = sellerView(one("sellers", "sid", s(c, "id")), -1), o = new JsonObject();
			o.addProperty("id", n(c, "id"));
			o.addProperty("uid", n(c, "uid"));
			o.addProperty("classid", n(sl, "cid"));
			o.addProperty("title", s(sl, "name"));
			for (String k : new String[] { "avatar", "tel", "address", "tags" }) o.addProperty(k, s(sl, k));
			for (String k : new String[] { "avetotalpoint", "status", "audit" }) o.addProperty(k, n(sl, k));
			o.addProperty("createtime", s(c, "createtime"));
			l.add(0, o);
		}
		return slice(l, r.num("pagenum", 1), r.num("pagesize", 20), "list");
	}

	Object uncollect(Req r) {
		boolean gone = t.get("collects").removeIf(c -> s(c, "uid").equals(r.get("uid")) && s(c, "id").equals(r.get("id")));
		return gone ? ok("已取消收藏") : fail("没有这条收藏");
	}

	// ------------------------------------------------------------------------------------------------- appeals, IC, feedback

	Object addAppeal(Req r) {
		if (user(r.get("uid")) == null) return fail("用户不存在");
		if (r.get("content").isEmpty() && r.f.isEmpty()) return fail("诉求内容不能为空");
		JsonObject a = row(r, "name", "content", "type", "tel", "lng", "lat", "address");
		a.addProperty("uid", r.num("uid", 0));
		a.addProperty("cid", r.num("cid", 0));
		a.addProperty("classname", appealClass.getOrDefault(r.get("cid"), r.get("type")));
		a.addProperty("photo", r.f.containsKey("photofile") ? store("appeal", r.f.get("photofile"), r.fn.get("photofile"), ".jpg") : "");
		a.addProperty("audio", r.f.containsKey("audiofile") ? store("appeal", r.f.get("audiofile"), r.fn.get("audiofile"), ".amr") : "");
		a.addProperty("createtime", now());
		a.addProperty("audit", "1");
		a.addProperty("message", "");
		insert("appeals", "id", a);
		return ok("发布成功");
	}

	Object addIc(Req r) {
		if (user(r.get("uid")) == null) return fail("用户不存在");
		if (r.get("content").isEmpty()) return fail("内容不能为空");
		JsonObject c = row(r, "name", "sex", "tel", "content", "time", "demand", "to_name", "to_brand", "to_productname", "to_address", "to_lng",
				"to_lat", "to_tel", "buytime", "happenedtime");
		c.addProperty("uid", r.num("uid", 0));
		c.addProperty("type", r.num("type", 0));
		c.addProperty("money", d(r.get("money")));
		c.addProperty("certificate", r.num("certificate", 0));
		c.addProperty("state", 0);
		c.addProperty("reason", "");
		c.addProperty("createtime", now());
		c.addProperty("adminid", 0);
		c.addProperty("adminname", "");
		insert("ic", "icid", c);
		return ok("发布成功");
	}

	Object addIcMessage(Req r) {
		if (one("ic", "icid", r.get("icid")) == null) return fail("没有这条记录");
		JsonObject m = row(r, "message");
		m.addProperty("uid", r.num("uid", 0));
		m.addProperty("icid", r.num("icid", 0));
		m.addProperty("type", r.num("type", 0));
		m.addProperty("createtime", now());
		insert("icmsg", "mid", m);
		return ok("发送成功");
	}

	Object feedback(Req r) {
		if (r.get("opinion").isEmpty()) return fail("反馈内容不能为空");
		JsonObject f = row(r, "uid", "tel", "opinion");
		f.addProperty("createtime", now());
		insert("feedback", "id", f);
		return ok("感谢您的反馈");
	}

	// ------------------------------------------------------------------------------------------------- seeded content

	/** News of one type, newest first, 3 at most (a page, so that the seed's few news page); id -1 = the newest, otherwise only those older (smaller id) than it. */
	Object news(Req r) {
		int last = r.num("id", -1);
		List<JsonObject> l = all("news", i -> s(i, "typeId").equals(r.get("typeId")) && (last < 0 || n(i, "id") < last));
		l.sort(Comparator.comparingInt((JsonObject o) -> n(o, "id")).reversed());
		return array(l.subList(0, Math.min(3, l.size())));
	}

	Object version(String type) {
		JsonObject best = null;
		for (JsonObject v : all("versions", v -> s(v, "type").equals(type)))
			if (best == null || n(v, "id") > n(best, "id")) best = v;
		JsonObject o = new JsonObject();
		if (best != null) for (String k : new String[] { "version", "appurl", "appmd5" }) o.addProperty(k, s(best, k));
		return o;
	}

	/** The old data/<citycode>.html format: today's date and three days of forecast from the city's record. */
	Object weather(String code) {
		JsonObject w = one("weather", "cityid", code), info = new JsonObject(), o = new JsonObject();
		if (w == null) return o;
		info.addProperty("city", s(w, "city"));
		info.addProperty("cityid", code);
		info.addProperty("date_y", now("yyyy年M月d日"));
		JsonArray days = w.getAsJsonArray("days");
		for (int i = 0; i < days.size(); i++) {
			JsonObject day = days.get(i).getAsJsonObject();
			info.addProperty("temp" + (i + 1), n(day, "high") + "℃~" + n(day, "low") + "℃");
			info.addProperty("weather" + (i + 1), s(day, "weather"));
			info.addProperty("img_title" + (2 * i + 1), s(day, "weather"));
			info.addProperty("img_title" + (2 * i + 2), s(day, "weather"));
		}
		for (String k : new String[] { "fx1", "fl1", "index_d", "index_uv" }) info.addProperty(k, s(w, k));
		o.add("weatherinfo", info);
		return o;
	}

	/** PM2.5 records of one city (array; an object with error for an unknown city), quality from the AQI bands. */
	Object pm25(String city) {
		// No token is asked for here, where the PM2.5 API requires one; time_point is always the
		// current hour.
		JsonArray a = new JsonArray();
		String[] bands = { "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染" };
		int[] tops = { 50, 100, 150, 200, 300 };
		for (JsonObject p : all("pm25", p -> s(p, "city").equals(city))) {
			JsonObject o = p.deepCopy();
			int band = 0;
			while (band < tops.length && n(p, "aqi") > tops[band]) band++;
			o.addProperty("quality", bands[band]);
			o.addProperty("time_point", now("yyyy-MM-dd'T'HH:00:00'Z'"));
			a.add(o);
		}
		if (a.size() > 0) return a;
		return with(new JsonObject(), "error", "unknown city: " + city);
	}
}
