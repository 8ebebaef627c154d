// Stand-in for the web API that the app reads its content from (in-process, on a loopback port).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the web API the app reads (DESIGN.md "The API"), in-process on a free loopback port.
 * start() makes it the http proxy of this JVM, so every http://any-host/... request lands here, and
 * its https proxy: a CONNECT tunnel to the same handler behind TLS, with a certificate for the hosts
 * the app asks over https that keytool makes once under target/ and that this JVM alone trusts.
 * Answers are computed from data/api.json; images, .apk and html files are served from data/.
 */
public class ApiServer implements HttpHandler {
	/** When true every request is answered with status (500 unless a test sets another; error-path tests). */
	public static volatile boolean failing;
	/**
	 * A test-only setting with no counterpart in the real API. AppTest sets it back to 500, and
	 * failing back to false, before each test, so a change made in one AppTest test does not carry
	 * into the next.
	 */
	public static volatile int status = 500;
	/** The request URIs asked so far, oldest first. */
	public static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
	private static ApiServer instance;

	private final File dir = new File(System.getProperty("basedir", "."), "stubs/server/data");
	private final HttpServer http;
	private final HttpsServer https;
	private final ServerSocket tunnel;
	private final SSLContext tls;
	private final JsonObject data;
	private final Map<Integer, JsonObject> articles = new HashMap<Integer, JsonObject>();
	private final Map<Integer, int[]> votes = new HashMap<Integer, int[]>();

	private ApiServer() throws IOException {
		Reader in = new InputStreamReader(Files.newInputStream(new File(dir, "api.json").toPath()), "UTF-8");
		try {
			data = JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
		for (JsonElement e : data.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			int aid = a.get("aid").getAsInt();
			articles.put(aid, a);
			votes.put(aid, new int[] { num(a, "good"), num(a, "bad") });
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this);
		http.start();
		tls = tls();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", this);
		https.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon(new Runnable() {
			public void run() {
				tunnel();
			}
		});
	}

	/** A key and certificate for the https hosts, trusted by this JVM's https connections. */
	private static SSLContext tls() throws IOException {
		File store = new File(System.getProperty("basedir", "."), "target/stand-in-tls.p12");
		char[] pass = "stand-in".toCharArray();
		try {
			if (!store.isFile()) {
				store.getParentFile().mkdirs();
				Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
						"-keystore", store.getPath(), "-storepass", "stand-in", "-keyalg", "RSA", "-validity", "3650",
						"-dname", "CN=ApiServer", "-ext", "SAN=dns:assist-api.example").inheritIO().start();
				if (p.waitFor() != 0)
					throw new IOException("keytool failed");
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(store);
			try {
				ks.load(in, pass);
			} finally {
				in.close();
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(ks, pass);
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(ks);
			SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
			c.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
			// The JDK's TLS sets up its curves once; done now, before a test environment puts its own
			// provider first, they come from the JDK's.
			c.createSSLEngine();
			return c;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** Answers each CONNECT, whatever host it names, and joins the connection to the https server. */
	private void tunnel() {
		while (true) {
			try {
				Socket in = tunnel.accept();
				InputStream req = in.getInputStream();
				// the request's head ends with an empty line
				for (int c, run = 0; run < 4 && (c = req.read()) >= 0;)
					run = c == '\r' || c == '\n' ? run + 1 : 0;
				in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
				Socket out = new Socket("127.0.0.1", https.getAddress().getPort());
				pipe(in, out);
				pipe(out, in);
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void pipe(final Socket from, final Socket to) {
		daemon(new Runnable() {
			public void run() {
				byte[] buf = new byte[8192];
				try {
					InputStream in = from.getInputStream();
					OutputStream out = to.getOutputStream();
					for (int n; (n = in.read(buf)) >= 0;)
						out.write(buf, 0, n);
				} catch (IOException e) {
					// the other side closed
				}
				try {
					from.close();
					to.close();
				} catch (IOException e) {
					// already closed
				}
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "ApiServer tunnel");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the server once and (re)sets the http and https proxy settings to it. */
	public static synchronized ApiServer start() {
		if (instance == null) {
			try {
				instance = new ApiServer();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.http.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(instance.tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(instance.tls.getSocketFactory());
		return instance;
	}

	public static synchronized int port() {
		return start().http.getAddress().getPort();
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			asked.add(uri.toString());
			if (failing) {
				send(ex, status, "text/plain", "failing");
				return;
			}
			Map<String, String> q = query(uri.getRawQuery());
			String path = uri.getPath() == null ? "" : uri.getPath();
			if (path.endsWith("/index.php")) {
				api(ex, q.get("m") + "." + q.get("a"), q);
			} else if (path.equals("/update/sincityassist.json")) {
				json(ex, data.get("update"));
			} else if (path.endsWith("/member.php") && "login".equals(q.get("action"))) {
				login(ex, q);
			} else if (path.startsWith("/go/")) {
				// a redirect to the rest of the path, for downloads that follow it themselves
				ex.getResponseHeaders().set("Location", path.substring(3));
				send(ex, 302, "text/plain", "");
			} else {
				file(ex, path.substring(path.lastIndexOf('/') + 1));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private synchronized void api(HttpExchange ex, String route, Map<String, String> q) throws IOException {
		JsonObject a = articles.get(num(q.get("aid"), 0));
		JsonObject o = new JsonObject();
		if (route.equals("Article.lists")) {
			String tid = q.get("typeid"), eid = q.get("arcenumid"), key = q.get("keyword");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : data.getAsJsonArray("articles")) {
				JsonObject x = e.getAsJsonObject();
				if ((tid != null && tid.equals(str(x, "typeid")) || eid != null && eid.equals(str(x, "arcenumid")))
						&& (key == null || str(x, "title").contains(key)) && (q.get("flag") == null || x.has("banner")))
					found.add(item(x));
			}
			json(ex, page(found, q));
		} else if (route.equals("Article.view") && a != null) {
			o.addProperty("aid", a.get("aid").getAsInt());
			o.addProperty("title", str(a, "title"));
			o.addProperty("pubdate", str(a, "pubdate"));
			o.addProperty("litpic", pic(a));
			if (a.has("videos"))
				o.add("bodyshipinarray", a.get("videos"));
			json(ex, o);
		} else if (route.equals("Article.show") && a != null) {
			send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + str(a, "title")
					+ "</title></head><body><h1>" + str(a, "title") + "</h1><p>" + str(a, "pubdate") + "</p><p>"
					+ desc(a) + "</p></body></html>");
		} else if (route.equals("Article.getDing") || route.equals("Article.setDing")) {
			int[] v = a == null ? null : votes.get(a.get("aid").getAsInt());
			if (v == null) {
				o.addProperty("data", 0);
			} else if (route.equals("Article.setDing")) {
				v["bad".equals(q.get("type")) ? 1 : 0]++;
				o.addProperty("data", 1);
			} else {
				JsonObject d = new JsonObject();
				d.addProperty("goodpost", String.valueOf(v[0]));
				d.addProperty("badpost", String.valueOf(v[1]));
				o.add("data", d);
			}
			json(ex, o);
		} else if (route.equals("h5.view")) {
			JsonObject h5 = data.getAsJsonObject("h5");
			String url = h5.has(String.valueOf(q.get("umengchannel"))) ? str(h5, q.get("umengchannel")) : null;
			if (url == null) {
				o.addProperty("data", "");
			} else {
				JsonObject d = new JsonObject();
				d.addProperty("url", url);
				o.add("data", d);
			}
			json(ex, o);
		} else if (route.equals("android.zhuanji") || route.equals("android.download")) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : data.getAsJsonArray("apps")) {
				JsonObject x = e.getAsJsonObject();
				if (route.equals("android.download")) {
					if (str(x, "id").equals(q.get("aid")) && str(x, "token").equals(q.get("token"))) {
						file(ex, str(x, "file"));
						return;
					}
				} else if (str(x, "typeid").equals(q.get("typeid"))) {
					JsonObject i = new JsonObject();
					i.addProperty("id", x.get("id").getAsInt());
					i.addProperty("token", str(x, "token"));
					i.addProperty("title", str(x, "title"));
					i.addProperty("litpic", pic(x));
					found.add(i);
				}
			}
			if (route.equals("android.download"))
				send(ex, 404, "text/plain", "not found");
			else
				json(ex, page(found, q));
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	private void login(HttpExchange ex, Map<String, String> q) throws IOException {
		JsonObject o = new JsonObject();
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (str(u, "username").equals(q.get("username")) && str(u, "password").equals(q.get("password"))) {
				o.addProperty("uid", u.get("uid").getAsInt());
				o.addProperty("username", str(u, "username"));
				json(ex, o);
				return;
			}
		}
		o.addProperty("uid", -1);
		o.addProperty("message", "用户名或密码错误");
		json(ex, o);
	}

	private void file(HttpExchange ex, String name) throws IOException {
		File f = new File(dir, name);
		if (name.isEmpty() || !f.isFile()) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/** One page of items: {"next": a later page has items, "data": [...]}; page from 1, pageSize 20 by default. */
	private static JsonObject page(List<JsonObject> all, Map<String, String> q) {
		int size = Math.max(1, num(q.get("pageSize"), 20));
		int from = Math.max(0, num(q.get("page"), 1) - 1) * size;
		int to = Math.min(all.size(), from + size);
		JsonArray arr = new JsonArray();
		for (int i = from; i < to; i++)
			arr.add(all.get(i));
		JsonObject o = new JsonObject();
		o.addProperty("next", to < all.size());
		o.add("data", arr);
		return o;
	}

	private static JsonObject item(JsonObject a) {
		JsonObject i = new JsonObject();
		i.addProperty("aid", a.get("aid").getAsInt());
		i.addProperty("title", str(a, "title"));
		i.addProperty("litpic", pic(a));
		i.addProperty("pubdate", str(a, "pubdate"));
		i.addProperty("description", desc(a));
		return i;
	}

	private static String pic(JsonObject a) {
		return "http://img.example/" + (a.has("pic") ? str(a, "pic") : "p" + (num(a, "aid") % 4 + 1)) + ".png";
	}

	private static String desc(JsonObject a) {
		return a.has("desc") ? str(a, "desc") : str(a, "title");
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private static int num(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsInt() : 0;
	}

	private static int num(String s, int dflt) {
		try {
			return s == null ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Query parameters, percent-decoded as UTF-8. */
	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String p : raw.split("&")) {
			int eq = p.indexOf('=');
			if (eq > 0)
				q.put(URLDecoder.decode(p.substring(0, eq), "UTF-8"), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	private static void json(HttpExchange ex, JsonElement o) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", o.toString());
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}
}
