/*
 * BackendServer: a stand-in backend replacement for local runs and tests of the app; it is not the real service.
 * It does the work of the backend contract (notes/api.md): shops, goods, pictures, comments, banners, SMS login,
 * users, addresses, coupons, orders, balance payment, status logs, with the state kept in memory.
 *
 * Start alone (from the project root):  java stubs/server/backend/BackendServer.java [port]
 *   (port 8080 by default, 0 = a free port; it prints "[backend] listening on 127.0.0.1:<port>").
 * In-process:  BackendServer s = BackendServer.start(0); s.port(); ... s.stop();
 * It binds 127.0.0.1 only. The app reaches it as its HTTP proxy (http.proxyHost/https.proxyHost), so requests arrive
 * with absolute URIs, or as a CONNECT tunnel for https, for many placeholder host names: routing looks at the path
 * only, every host is the same. Tunnels end in TLS with a certificate for the app's host names (HOSTS), made once a
 * process by the JDK's keytool; a client trusts it with javax.net.ssl.trustStore=keyStore() (PKCS12, password
 * "backend").
 * Seed: the file named by the system property backend.seed (default stubs/server/seed.txt, relative to the working
 * directory). One row per line, `kind|key=value|key=value...`, '#' starts a comment line; a value that is a number of
 * at most 9 digits (optionally with decimals) is a number, anything else is text.
 * /OrderInfo/InsertUserOrder without parent_id and order_goods is a one-key order: a pickup at the address, no shop yet.
 * API: POST bodies are UTF-8 JSON; replies {"Result":"1000","Message":...,"Data":...,"NotLigerUIFriendlySerialize":null}.
 * The user is the body's user_id, else the session cookie (set by /VerifyCode/SendSMS and /User/LoginAndRedirect).
 * Result "1009" = no such user / not logged in, "1001" = refused, "1004" = unknown path (HTTP 404).
 * GET /images/<name>: a solid-colour placeholder PNG (colour from the name). GET /Upload/...: files stored by
 * /User/SavePicture (avatars) and /FriendCommend/InsertFriendCommend (comment pictures).
 *
 * Stand-ins for what is not the backend's own work:
 *  - SMS gateway: /VerifyCode/SendSMS makes a 6-digit code (valid 10 minutes, single use) and "sends" it by printing
 *    "[backend] SMS to <phone>: <code>" to System.out; a test reads it with lastSmsCode(phone).
 *  - Billing: GET /AlipayMobileForGX/zhifu?order_id=N, /AlipayMobileForGX/Appzhifu?order_id=N[&money=M] (money is only
 *    shown) and /AlipayMobileForGX/Appchongzhi?id=R (R = Data.id of /UserAccount/InsertUserAccount {"amount","user_id"}).
 *    Each GET is one payment attempt, declined by default: an HTML page whose <a id="result"> links to
 *    yganxi://alipay.paymentresult?result=1001,order_id=N (recharge: ...,id=R). After setPaymentsSucceed(true) the
 *    attempt succeeds: the order is marked paid (or the recharge credited to the balance, once) and the link says
 *    result=1000 (also on later visits of what is already paid).
 *    With &go=1 the reply is a 302 to that link instead of the page.
 *  - The shop's handling of an order: advanceOrder(orderId, status) sets the order status and logs it
 *    (1 待取衣, 2 已取衣, 3 清洗中, 4 已取消, 5 配送中, 10 已完成, 11 已评价).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final DateTimeFormatter RFC = DateTimeFormatter.ofPattern("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
	private static final String[] SHOP_NUM = {"shop_id", "is_generalize", "is_approve", "is_verify", "shop_discount", "sort", "count", "star"};
	private static final String[] SHOP_TEXT = {"shop_name", "name", "shop_phone", "shop_address", "address_point", "title", "shop_hours",
			"shop_introduction", "picture", "apply_time", "apply_for_reason"};
	/** user keys and the second spelling the client reads them by */
	private static final String[] USER = {"user_id", "userid", "user_name", "username", "nick_name", "nickname", "sex", null,
			"home_phone", "homephone", "mobile_phone", "mobilephone", "email", null, "user_money", "usermoney", "frozen_money", "frozenmoney",
			"pay_points", "paypoints", "reg_time", "regtime", "referrer", null, "head_img", "headImg"};
	private static final Random RND = new Random();
	/** The placeholder host names of the app's https URLs; the certificate names each. */
	private static final String[] HOSTS = {"www.api-host.example", "app.pay-host.example", "www.service-host.example",
			"www.laundry.example", "api.appservice.example", "www.shop-service.example", "www.laundry-shop.example",
			"www.dryclean-app.example", "www.shop-api.example", "www.shop.example", "www.laundry-app.example",
			"www.laundry-service.example", "www.service.example", "www.coupon-host.example", "app.orders.example",
			"www.ordersvc.example", "www.orders.example", "www.shop-host.example", "api.example"};
	private static final char[] STORE_PASS = "backend".toCharArray();

	private record Res(int http, String code, String msg, Object data) {}

	private final ServerSocket front;
	private final HttpServer http;
	private final HttpsServer https;
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private final Map<String, List<Map<String, Object>>> db = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, expiry millis}
	private final Map<String, String> smsSent = new HashMap<>(); // phone -> last code sent
	private final Map<String, Long> sessions = new HashMap<>(); // cookie value -> user id (0 = not logged in)
	private final Map<String, String> smsSession = new HashMap<>(); // phone -> session that asked for the code
	private boolean paymentsSucceed;
	private final List<String> clearText = new ArrayList<>(); // host and path of API and payment requests without TLS
	private boolean sessionLogin;

	private BackendServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get(System.getProperty("backend.seed", "stubs/server/seed.txt")), UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|");
			Map<String, Object> r = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) {
				int e = f[i].indexOf('=');
				String v = f[i].substring(e + 1);
				r.put(f[i].substring(0, e), v.matches("-?\\d{1,9}") ? (Object) Long.valueOf(v) : v.matches("-?\\d{1,9}\\.\\d+") ? (Object) Double.valueOf(v) : v);
			}
			t(f[0].trim()).add(r);
		}
		for (Map<String, Object> s : t("shop")) shopDefaults(s);
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", this::handle);
		http.start();
		https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/", this::handle);
		https.start();
		front = new ServerSocket(port, 50, lo);
		daemon(() -> {
			while (true) {
				try {
					Socket c = front.accept();
					open.add(c);
					daemon(() -> tunnel(c));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public int port() {
		return front.getLocalPort();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException ignored) {
		}
		for (Socket s : open) close(s);
		http.stop(0);
		https.stop(0);
	}

	/**
	 * The key store of the server's certificate, made once a process (its path is kept in the system property
	 * backend.keystore, which every class loader of the process sees); clients use it as their trust store.
	 */
	public static synchronized Path keyStore() throws IOException {
		String made = System.getProperty("backend.keystore");
		if (made != null) return Paths.get(made);
		Path p = Files.createTempFile("backend-tls", ".p12");
		Files.delete(p);
		p.toFile().deleteOnExit();
		Process k = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keystore", p.toString(), "-storetype", "PKCS12", "-storepass", new String(STORE_PASS),
				"-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOSTS[0],
				"-ext", "SAN=dns:" + String.join(",dns:", HOSTS)).redirectErrorStream(true).start();
		String out = new String(k.getInputStream().readAllBytes(), UTF_8);
		try {
			if (k.waitFor() != 0) throw new IOException("keytool: " + out);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		System.setProperty("backend.keystore", p.toString());
		return p;
	}

	private static SSLContext tls() throws IOException {
		try (InputStream in = Files.newInputStream(keyStore())) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, STORE_PASS);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, STORE_PASS);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			return c;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	// ---------------------------------------------------------------- proxy

	/** One client connection: a CONNECT becomes a tunnel to the TLS server, a plain request goes to the HTTP one. */
	private void tunnel(Socket c) {
		try {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int b, tail = 0; tail != 0x0d0a0d0a; tail = tail << 8 | b) {
				if ((b = in.read()) < 0) throw new IOException("closed");
				head.write(b);
			}
			boolean connect = head.toString(ISO_8859_1).startsWith("CONNECT ");
			// Unlike a standard HTTP proxy, which connects to the host and port named in the
			// request line, this one ignores that target. A CONNECT always goes to the local TLS
			// server, and any other request always goes to the local HTTP server, so every host
			// name reaches the same handlers.
			Socket s = new Socket(front.getInetAddress(), (connect ? https : http).getAddress().getPort());
			open.add(s);
			if (connect) {
				// A standard proxy sends this 200 only once it has reached the requested host.
				// Here it is sent for any CONNECT as soon as the loopback TLS server accepts, with
				// no check of the named host or port.
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
			} else {
				// A standard forward proxy would pass the request on to the host in its absolute
				// URI. Here the head goes unchanged to the local HTTP server, which routes by path
				// alone.
				s.getOutputStream().write(head.toByteArray());
			}
			daemon(() -> pump(s, c));
			pump(c, s);
		} catch (IOException e) {
			close(c);
		}
	}

	private void pump(Socket from, Socket to) {
		try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
			in.transferTo(out);
		} catch (IOException ignored) {
		}
		close(from);
		close(to);
	}

	private void close(Socket s) {
		open.remove(s);
		try {
			s.close();
		} catch (IOException ignored) {
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "backend-proxy");
		t.setDaemon(true);
		t.start();
	}

	/** The last code the SMS stand-in "sent" to this phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		return smsSent.get(phone);
	}

	/** Host and path of each API and payment request that came in clear text, without TLS (pictures aside). */
	public synchronized List<String> clearTextRequests() {
		return new ArrayList<>(clearText);
	}

	/** Billing stand-in: whether payment page visits succeed (default false = unpaid). */
	public synchronized void setPaymentsSucceed(boolean succeed) {
		paymentsSucceed = succeed;
	}

	/** Whether a login sets only the session cookie, without Expires (default false: both login cookies, lasting 30 days). */
	public synchronized void setSessionLogin(boolean session) {
		sessionLogin = session;
	}

	/** The shop's side of an order: move it to a new status, with a status-log entry. */
	public synchronized void advanceOrder(long orderId, int status) {
		Map<String, Object> o = row("order", "order_id", orderId);
		if (o == null) throw new IllegalArgumentException("no order " + orderId);
		o.put("order_status", (long) status);
		if (status >= 10) o.put("confirm_time", now());
		log(o, switch (status) {
			case 1 -> "等待上门取衣";
			case 2 -> "已取衣";
			case 3 -> "清洗中";
			case 4 -> "订单已取消";
			case 5 -> "配送中";
			case 10 -> "已完成";
			case 11 -> "已评价";
			default -> "订单状态更新为" + status;
		});
	}

	public static void main(String[] a) throws IOException {
		BackendServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
		System.out.println("[backend] listening on 127.0.0.1:" + s.port() + "; trust store " + keyStore());
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange x) throws IOException {
		try {
			URI u = x.getRequestURI();
			String p = u.getPath();
			if (!(x instanceof HttpsExchange) && !p.startsWith("/images/") && !files.containsKey(p)) clearText.add(x.getRequestHeaders().getFirst("Host") + p);
			if (p.startsWith("/images/")) {
				send(x, 200, "image/png", png(p));
			} else if (files.containsKey(p)) {
				send(x, 200, p.endsWith(".png") ? "image/png" : "image/jpeg", files.get(p));
			} else if (p.startsWith("/AlipayMobileForGX/")) {
				pay(x, p.substring(19), query(u.getRawQuery()));
			} else {
				Object b;
				try {
					b = new J(new String(x.getRequestBody().readAllBytes(), UTF_8)).v();
				} catch (RuntimeException e) {
					b = null;
				}
				@SuppressWarnings("unchecked")
				Res r = api(p, b instanceof Map ? (Map<String, Object>) b : new HashMap<>(), x);
				StringBuilder s = new StringBuilder();
				json(s, map("Result", r.code, "Message", r.msg, "Data", r.data, "NotLigerUIFriendlySerialize", null));
				send(x, r.http, "application/json; charset=utf-8", s.toString().getBytes(UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) x.getResponseBody().write(body);
		x.close();
	}

	private static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<>();
		if (q != null) for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
		}
		return m;
	}

	// ---------------------------------------------------------------- API

	private Res api(String p, Map<String, Object> b, HttpExchange x) {
		Map<String, Object> u = user(b, x);
		switch (p) {
		// shops
		case "/CleanerShop/GetCleanerShopInfo":
			return ok(page(shops(null), b));
		case "/CleanerShop/MostPopularShopRankings":
			return ok(page(shops(Comparator.comparingLong(s -> -L(s.get("count")))), b));
		case "/CleanerShop/MostEvaluationShopRankings": { // shop_name (search): only the shops whose name holds it
			List<Map<String, Object>> l = shops(Comparator.comparingLong(s -> -L(s.get("star"))));
			l.removeIf(s -> !S(s.get("shop_name")).contains(S(b.get("shop_name"))));
			return ok(page(l, b));
		}
		case "/CleanerShop/GetShopsForPoint": {
			double lng = D(b.get("lng1")), lat = D(b.get("lat1"));
			boolean at = !Double.isNaN(lng) && !Double.isNaN(lat);
			return ok(page(shops(at ? Comparator.comparingDouble(s -> distance(lng, lat, S(s.get("address_point")))) : null), b));
		}
		case "/CleanerShop/GetCleanerShopDetail": {
			Map<String, Object> s = row("shop", "shop_id", L(b.get("shop_id")));
			return ok(s == null ? List.of() : List.of(s));
		}
		case "/CleanerShop/GetCleanerShopForTG":
			return ok(filter("shop", s -> L(s.get("is_approve")) == 1 && L(s.get("is_generalize")) == 1));
		case "/CleanerShop/InsertCleanerShopInfo": {
			if (S(b.get("shop_name")).isEmpty() || S(b.get("shop_phone")).isEmpty()) return fail("店铺信息不完整", false);
			Map<String, Object> s = map("shop_id", next("shop", "shop_id"));
			for (String k : SHOP_TEXT) s.put(k, S(b.get(k)));
			s.put("apply_time", now());
			t("shop").add(shopDefaults(s));
			return ok(true, "添加店铺信息----成功");
		}
		case "/ShopGoods/GetShopGoodsInfo": {
			long sid = L(b.get("shop_id")), cat = L(b.get("cat_id"));
			return ok(filter("goods", g -> L(g.get("shop_id")) == sid && (cat == 0 || L(g.get("cat_id")) == cat)));
		}
		case "/Goods/GetGoodsByType": // the price page's goods of one type (2 衣物, 3 家纺)
			return ok(filter("price", g -> L(g.get("type_id")) == L(b.get("type_id"))));
		case "/ShopPicture/GetShopPictureInfo":
			return ok(filter("picture", r -> L(r.get("shop_id")) == L(b.get("shop_id"))));
		case "/FriendCommend/GetFriendCommendInfo":
			return ok(filter("comment", r -> L(r.get("shop_id")) == L(b.get("shop_id"))));
		case "/FriendCommend/InsertFriendCommend":
			return comment(b, u);
		case "/Gx_ad/GetBanner":
			return ok(t("banner"));
		// login and user
		case "/VerifyCode/SendSMS": {
			String ph = S(b.get("mobile_phone")).trim();
			if (!ph.matches("\\d{11}")) return fail("手机号码有误", false);
			String code = String.format("%06d", RND.nextInt(1000000));
			codes.put(ph, new String[] {code, String.valueOf(System.currentTimeMillis() + 600_000)});
			smsSent.put(ph, code);
			System.out.println("[backend] SMS to " + ph + ": " + code);
			String sid = session(x);
			if (sid == null) {
				sessions.put(sid = token(), 0L);
				x.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + sid + "; Path=/; HttpOnly");
			}
			smsSession.put(ph, sid);
			return ok(true, "验证码已发送");
		}
		case "/User/LoginAndRedirect":
			return login(b, x);
		case "/User/GetUserByUserID":
			return u == null ? noUser(map()) : ok(userView(u));
		case "/User/UpdateUserByUsrID":
			if (u == null) return noUser(false);
			for (String k : new String[] {"nick_name", "sex", "home_phone", "mobile_phone", "email"})
				if (b.containsKey(k)) u.put(k, k.equals("sex") ? (Object) L(b.get(k)) : S(b.get(k)));
			return ok(true, "修改成功");
		case "/User/SavePicture": {
			if (u == null) return noUser(false);
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(S(b.get("answer")));
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			if (img.length == 0) return fail("图片有误", false);
			String path = "/Upload/head/" + u.get("user_id") + ".jpg";
			files.put(path, img);
			u.put("head_img", path);
			return ok(path, "上传成功");
		}
		// addresses
		case "/UserAddress/GetUserAddressInfo":
			return u == null ? noUser(List.of()) : ok(mine("address", u).stream().map(BackendServer::addressView).toList());
		case "/UserAddress/InsertUserAddress": {
			if (u == null) return noUser(0L);
			if (consignee(b).isEmpty() || S(b.get("address")).isEmpty()) return fail("地址信息不完整", 0L);
			long id = next("address", "address_id");
			boolean first = mine("address", u).stream().noneMatch(a -> L(a.get("is_default")) == 1);
			t("address").add(map("address_id", id, "user_id", u.get("user_id"), "consignee", consignee(b), "mobile", S(b.get("mobile")),
					"tel", S(b.get("tel")), "address", S(b.get("address")), "is_default", first ? 1L : 0L));
			return ok(id, "地址信息添加成功");
		}
		case "/UserAddress/UpdateUserAddress": {
			Map<String, Object> a = ownAddress(b, u);
			if (a == null) return fail("没有该信息或已被删除", false);
			if (!consignee(b).isEmpty()) a.put("consignee", consignee(b));
			for (String k : new String[] {"mobile", "tel", "address"}) if (b.containsKey(k)) a.put(k, S(b.get(k)));
			return ok(true, "地址信息修改成功");
		}
		case "/UserAddress/DeleteUserAddress": {
			Map<String, Object> a = ownAddress(b, u);
			if (a == null) return fail("没有该信息或已被删除", false);
			t("address").remove(a);
			List<Map<String, Object>> rest = mine("address", u);
			if (L(a.get("is_default")) == 1 && !rest.isEmpty()) rest.get(0).put("is_default", 1L);
			return ok(true, "删除成功");
		}
		case "/UserAddress/SetAddressForDefult": {
			Map<String, Object> a = ownAddress(b, u);
			if (a == null) return fail("没有该信息或已被删除", false);
			for (Map<String, Object> r : mine("address", u)) r.put("is_default", r == a ? 1L : 0L);
			return ok(true, "设置默认地址成功");
		}
		// coupons
		case "/UserBonus/GetUserBonusInfo":
			return u == null ? noUser(List.of()) : ok(mine("bonus", u).stream().map(BackendServer::bonusView).toList());
		case "/UserBonus/InsertUserBonus": {
			if (u == null) return noUser(false);
			String sn = S(b.get("bonus_sn")).trim();
			Map<String, Object> bo = first("bonus", r -> sn.equalsIgnoreCase(S(r.get("bonus_sn"))));
			if (bo == null || L(bo.get("user_id")) != 0 || expired(bo)) return fail("优惠券号码有误或者已被领取", false);
			bo.put("user_id", u.get("user_id"));
			return ok(true, "优惠券添加成功");
		}
		case "/UserBonus/UsedUserBonus": {
			Map<String, Object> o = ownOrder(b, u);
			Map<String, Object> bo = u == null ? null
					: first("bonus", r -> L(r.get("bonus_id")) == L(b.get("bonus_id")) && L(r.get("user_id")) == L(u.get("user_id")));
			if (bo == null || L(bo.get("used")) == 1 || expired(bo) || o == null || unpayable(o) || L(o.get("bonus_id")) != 0)
				return fail("优惠券已使用过一次或者已过期", false);
			double m = D(bo.get("type_money"));
			bo.put("used", 1L);
			bo.put("order_id", o.get("order_id"));
			bo.put("used_time", now());
			o.put("bonus_id", bo.get("bonus_id"));
			o.put("bonus", m);
			o.put("order_amount", r2(Math.max(0, D(o.get("order_amount")) - m)));
			log(o, "使用优惠券抵扣" + money(m) + "元");
			paidIfDue(o, "优惠券");
			return ok(true, "优惠券已成功使用");
		}
		// orders
		case "/OrderInfo/InsertUserOrder":
			return placeOrder(b, u);
		case "/OrderInfo/GetUserOrdersInfo": {
			if (u == null) return noUser(List.of());
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> o : mine("order", u)) l.add(0, orderView(o, false));
			return ok(l);
		}
		case "/OrderInfo/CancelUserOrder":
			return cancel(ownOrder(b, u), u);
		case "/OrderInfo/GetOrderDetail": {
			Map<String, Object> o = ownOrder(b, u);
			return ok(o == null ? List.of() : List.of(orderView(o, true)));
		}
		case "/OrderInfo/UpdateOrderMoneyInfo": {
			Map<String, Object> o = ownOrder(b, u);
			double pay = D(b.get("pay_money"));
			if (o == null || unpayable(o) || !(pay > 0 && pay <= D(u.get("user_money")) + 1e-9)) return fail("余额支付失败", false);
			pay = r2(Math.min(pay, D(o.get("order_amount"))));
			u.put("user_money", r2(D(u.get("user_money")) - pay));
			o.put("surplus", r2(D(o.get("surplus")) + pay));
			o.put("money_paid", r2(D(o.get("money_paid")) + pay));
			o.put("order_amount", r2(D(o.get("order_amount")) - pay));
			log(o, "余额支付" + money(pay) + "元");
			paidIfDue(o, "余额支付");
			return ok(true, "余额支付成功");
		}
		case "/StatusLog/GetOrderWashInfo": {
			Map<String, Object> o = ownOrder(b, u);
			return ok(o == null ? List.of() : filter("log", r -> L(r.get("order_id")) == L(o.get("order_id"))));
		}
		case "/UserAccount/InsertUserAccount": {
			if (u == null) return noUser(map());
			double amount = D(b.get("amount"));
			if (!(amount > 0)) return fail("充值金额有误", map());
			long id = next("recharge", "id");
			t("recharge").add(map("id", id, "user_id", u.get("user_id"), "amount", r2(amount), "paid", 0L, "add_time", now()));
			return ok(map("id", id), "充值单已创建");
		}
		default:
			return new Res(404, "1004", "接口不存在", List.of());
		}
	}

	private Res login(Map<String, Object> b, HttpExchange x) {
		String ph = S(b.get("user_name")).trim();
		String[] c = codes.get(ph);
		if (c == null || !c[0].equals(S(b.get("check_code")).trim()) || System.currentTimeMillis() > Long.parseLong(c[1]))
			return fail("验证码错误", map());
		codes.remove(ph);
		Map<String, Object> u = first("user", r -> ph.equals(r.get("user_name")) || ph.equals(r.get("mobile_phone")));
		if (u == null) t("user").add(u = map("user_id", next("user", "user_id"), "user_name", ph, "mobile_phone", ph, "nick_name", "", "sex", 0L,
				"home_phone", "", "email", "", "user_money", 0.0, "frozen_money", 0.0, "pay_points", 0L, "reg_time", now(), "referrer", "", "head_img", ""));
		long id = L(u.get("user_id"));
		String auth = token(), sid = token(), asked = smsSession.remove(ph);
		sessions.put(auth, id);
		sessions.put(sid, id);
		if (asked != null) sessions.put(asked, id);
		String attrs = "; Expires=" + RFC.format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(30)) + "; Path=/";
		if (!sessionLogin) x.getResponseHeaders().add("Set-Cookie", ".ASPXAUTH=" + auth + attrs);
		x.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + sid + (sessionLogin ? "; Path=/" : attrs) + "; HttpOnly");
		return ok(userView(u), "登录成功");
	}

	private Res comment(Map<String, Object> b, Map<String, Object> u) {
		if (u == null) return noUser(false);
		Map<String, Object> s = row("shop", "shop_id", L(b.get("shop_id")));
		double stars = D(b.get("stars"));
		if (s == null || !(stars >= 0 && stars <= 5)) return fail("评论信息有误", false);
		long id = next("comment", "id");
		List<Object> pics = new ArrayList<>();
		if (b.get("pictures") instanceof List<?> l) for (Object o : l) {
			String path = "/Upload/comment/" + id + "_" + pics.size() + ".jpg";
			files.put(path, Base64.getMimeDecoder().decode(S(o instanceof Map<?, ?> m ? m.get("pictures") : o)));
			pics.add(path);
		}
		String nick = S(u.get("nick_name")).isEmpty() ? S(u.get("mobile_phone")).replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2") : S(u.get("nick_name"));
		t("comment").add(map("id", id, "shop_id", s.get("shop_id"), "user_id", u.get("user_id"), "nick_name", nick, "headImg", headImg(u),
				"stars", stars, "context", S(b.get("context")), "pictures", pics, "add_time", now()));
		List<Map<String, Object>> all = filter("comment", r -> L(r.get("shop_id")) == L(s.get("shop_id")));
		s.put("star", Math.round(all.stream().mapToDouble(r -> D(r.get("stars"))).average().orElse(0)));
		Map<String, Object> done = first("order", o -> L(o.get("user_id")) == L(u.get("user_id")) && L(o.get("parent_id")) == L(s.get("shop_id"))
				&& L(o.get("order_status")) == 10);
		if (done != null) {
			done.put("order_status", 11L);
			log(done, "已评价");
		}
		return ok(id, "评论成功");
	}

	private Res placeOrder(Map<String, Object> b, Map<String, Object> u) {
		if (u == null) return noUser(0L);
		Map<String, Object> s = row("shop", "shop_id", L(b.get("parent_id")));
		List<?> goods = b.get("order_goods") instanceof List<?> l ? l : List.of();
		boolean oneKey = L(b.get("parent_id")) == 0 && goods.isEmpty(); // pickup only: the shop and goods come later
		if (oneKey ? S(b.get("address")).isEmpty() : s == null || goods.isEmpty()) return fail("订单信息不完整", 0L);
		long id = next("order", "order_id");
		double sum = 0;
		for (Object o : goods) {
			Map<?, ?> g = o instanceof Map<?, ?> m ? m : Map.of();
			double price = Double.isNaN(D(g.get("goods_price"))) ? 0 : D(g.get("goods_price"));
			long n = Math.max(1, L(g.get("goods_number")));
			t("ordergoods").add(map("rec_id", next("ordergoods", "rec_id"), "order_id", id, "goods_id", L(g.get("goods_id")),
					"goods_name", S(g.get("goods_name")), "goods_price", price, "goods_number", n));
			sum += price * n;
		}
		sum = r2(sum);
		Map<String, Object> o = map("order_id", id, "order_sn", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%05d", id),
				"user_id", u.get("user_id"), "parent_id", oneKey ? 0L : s.get("shop_id"), "order_status", 1L, "pay_status", "0", "pay_id", 0L, "pay_name", "",
				"consignee", consignee(b), "mobile", S(b.get("mobile")), "tel", S(b.get("tel")), "address", S(b.get("address")),
				"address_id", L(b.get("address_id")), "best_time", S(b.get("best_time")), "postscript", S(b.get("postscript")),
				"goods_amount", sum, "money_paid", 0.0, "surplus", 0.0, "bonus_id", 0L, "bonus", 0.0, "order_amount", sum, "integral", 0L,
				"integral_money", 0.0, "from_ad", L(b.get("from_ad")), "add_time", now(), "pay_time", "", "confirm_time", "");
		t("order").add(o);
		if (!oneKey) s.put("count", L(s.get("count")) + 1);
		log(o, "订单已提交，等待上门取衣");
		return ok(id, "订单添加成功");
	}

	private Res cancel(Map<String, Object> o, Map<String, Object> u) {
		if (o == null || "2".equals(o.get("pay_status")) || L(o.get("order_status")) >= 5 || L(o.get("order_status")) == 4)
			return fail("订单不能取消", false);
		o.put("order_status", 4L);
		Map<String, Object> bo = row("bonus", "bonus_id", L(o.get("bonus_id")));
		if (bo != null) {
			bo.put("used", 0L);
			bo.put("order_id", 0L);
			bo.put("used_time", "");
			o.put("order_amount", r2(D(o.get("order_amount")) + D(o.get("bonus"))));
			o.put("bonus_id", 0L);
			o.put("bonus", 0.0);
		}
		double back = D(o.get("surplus"));
		if (back > 0) {
			u.put("user_money", r2(D(u.get("user_money")) + back));
			o.put("money_paid", r2(D(o.get("money_paid")) - back));
			o.put("order_amount", r2(D(o.get("order_amount")) + back));
			o.put("surplus", 0.0);
		}
		log(o, back > 0 ? "订单已取消，余额" + money(back) + "元已退回" : "订单已取消");
		return ok(true, "订单取消成功");
	}

	/** Billing stand-in: one payment attempt per GET (see the top comment). */
	private void pay(HttpExchange x, String page, Map<String, String> q) throws IOException {
		boolean paid;
		String tail, text;
		if (page.equals("Appchongzhi")) {
			Map<String, Object> r = row("recharge", "id", L(q.get("id"))), u = r == null ? null : row("user", "user_id", L(r.get("user_id")));
			tail = "id=" + S(q.get("id"));
			text = r == null ? "充值单不存在" : "账户充值 " + money(D(r.get("amount"))) + " 元";
			if (u != null && paymentsSucceed && L(r.get("paid")) == 0) {
				u.put("user_money", r2(D(u.get("user_money")) + D(r.get("amount"))));
				r.put("paid", 1L);
				r.put("pay_time", now());
			}
			paid = paymentsSucceed && r != null && L(r.get("paid")) == 1;
		} else if (page.equals("zhifu") || page.equals("Appzhifu")) {
			Map<String, Object> o = row("order", "order_id", L(q.get("order_id")));
			tail = "order_id=" + S(q.get("order_id"));
			text = o == null ? "订单不存在" : "订单 " + o.get("order_sn") + " 应付 " + money(D(o.get("order_amount"))) + " 元"
					+ (q.containsKey("money") ? "（本次 " + q.get("money") + " 元）" : "");
			if (o != null && paymentsSucceed && !unpayable(o)) {
				double due = D(o.get("order_amount"));
				o.put("money_paid", r2(D(o.get("money_paid")) + due));
				o.put("order_amount", 0.0);
				log(o, "支付宝支付" + money(due) + "元");
				paidIfDue(o, "支付宝");
			}
			paid = paymentsSucceed && o != null && "2".equals(o.get("pay_status"));
		} else {
			send(x, 404, "text/plain", "not found".getBytes(UTF_8));
			return;
		}
		String link = "yganxi://alipay.paymentresult?result=" + (paid ? "1000" : "1001") + "," + tail;
		if ("1".equals(q.get("go"))) {
			x.getResponseHeaders().set("Location", link);
			send(x, 302, "text/plain", new byte[0]);
			return;
		}
		send(x, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>" + text
				+ "</p><p>" + (paid ? "支付成功" : "支付未完成") + "</p><a id=\"result\" href=\"" + link + "\">返回商户</a></body></html>").getBytes(UTF_8));
	}

	// ---------------------------------------------------------------- state helpers

	private List<Map<String, Object>> t(String kind) {
		return db.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private List<Map<String, Object>> filter(String kind, Predicate<Map<String, Object>> p) {
		return t(kind).stream().filter(p).collect(ArrayList::new, List::add, List::addAll);
	}

	private Map<String, Object> first(String kind, Predicate<Map<String, Object>> p) {
		return t(kind).stream().filter(p).findFirst().orElse(null);
	}

	private Map<String, Object> row(String kind, String key, long id) {
		return first(kind, r -> L(r.get(key)) == id);
	}

	private long next(String kind, String key) {
		return t(kind).stream().mapToLong(r -> L(r.get(key))).max().orElse(0) + 1;
	}

	private List<Map<String, Object>> mine(String kind, Map<String, Object> u) {
		return filter(kind, r -> L(r.get("user_id")) == L(u.get("user_id")));
	}

	private Map<String, Object> ownOrder(Map<String, Object> b, Map<String, Object> u) {
		return u == null ? null : first("order", o -> L(o.get("order_id")) == L(b.get("order_id")) && L(o.get("user_id")) == L(u.get("user_id")));
	}

	private Map<String, Object> ownAddress(Map<String, Object> b, Map<String, Object> u) {
		return u == null ? null : first("address", a -> L(a.get("address_id")) == L(b.get("address_id")) && L(a.get("user_id")) == L(u.get("user_id")));
	}

	private List<Map<String, Object>> shops(Comparator<Map<String, Object>> order) {
		List<Map<String, Object>> l = filter("shop", s -> L(s.get("is_approve")) == 1);
		if (order != null) l.sort(order);
		return l;
	}

	/** pagesize is a page index: absent = everything, <=1 the first page of 10, beyond the end []. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> l, Map<String, Object> b) {
		if (!b.containsKey("pagesize")) return l;
		int from = (int) Math.max(0, L(b.get("pagesize")) - 1) * 10;
		return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + 10));
	}

	private static Map<String, Object> shopDefaults(Map<String, Object> s) {
		for (String k : SHOP_NUM) s.putIfAbsent(k, 0L);
		for (String k : SHOP_TEXT) s.putIfAbsent(k, "");
		return s;
	}

	private static double distance(double lng, double lat, String point) {
		String[] p = point.split(",");
		double lng2 = D(p[0]), lat2 = D(p.length > 1 ? p[1] : null), r = Math.PI / 180;
		double h = Math.pow(Math.sin((lat2 - lat) * r / 2), 2) + Math.cos(lat * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng) * r / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	private Map<String, Object> user(Map<String, Object> b, HttpExchange x) {
		long id = L(b.get("user_id"));
		String sid = id > 0 ? null : session(x);
		return row("user", "user_id", sid == null ? id : sessions.get(sid));
	}

	/** The request's session cookie (a logged-in one first); the client may send whole Set-Cookie strings back. */
	private String session(HttpExchange x) {
		String any = null;
		for (String h : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String part : h.split(";")) {
				String v = part.substring(part.indexOf('=') + 1).trim();
				if (sessions.containsKey(v)) {
					if (sessions.get(v) > 0) return v;
					any = v;
				}
			}
		return any;
	}

	private void log(Map<String, Object> o, String notes) {
		t("log").add(map("id", next("log", "id"), "order_id", o.get("order_id"), "order_status", o.get("order_status"), "notes", notes, "add_time", now()));
	}

	private void paidIfDue(Map<String, Object> o, String payName) {
		if (D(o.get("order_amount")) > 0) return;
		o.put("pay_status", "2");
		o.put("pay_name", payName);
		o.put("pay_time", now());
		log(o, "订单已支付");
	}

	private static boolean unpayable(Map<String, Object> o) {
		return "2".equals(o.get("pay_status")) || L(o.get("order_status")) == 4;
	}

	private static boolean expired(Map<String, Object> bo) {
		return S(bo.get("use_end_date")).compareTo(now()) < 0;
	}

	private static String consignee(Map<String, Object> b) {
		return S(b.get("consignee")).isEmpty() ? S(b.get("name")) : S(b.get("consignee"));
	}

	private static String headImg(Map<String, Object> u) {
		return S(u.get("head_img")).isEmpty() ? "/images/head_default.png" : S(u.get("head_img"));
	}

	// ---------------------------------------------------------------- views

	private static Map<String, Object> userView(Map<String, Object> u) {
		Map<String, Object> v = new LinkedHashMap<>();
		for (int i = 0; i < USER.length; i += 2) {
			v.put(USER[i], u.get(USER[i]));
			if (USER[i + 1] != null) v.put(USER[i + 1], u.get(USER[i]));
		}
		v.put("usermoney", money(D(u.get("user_money"))));
		v.put("headImg", headImg(u));
		return v;
	}

	private static Map<String, Object> addressView(Map<String, Object> a) {
		return map("address_id", a.get("address_id"), "user_id", a.get("user_id"), "consignee", a.get("consignee"), "name", a.get("consignee"),
				"mobile", a.get("mobile"), "tel", a.get("tel"), "address", a.get("address"), "is_default", L(a.get("is_default")) == 1 ? "1" : "0");
	}

	private static Map<String, Object> bonusView(Map<String, Object> bo) {
		return map("bonus_id", bo.get("bonus_id"), "bonus_sn", bo.get("bonus_sn"), "type_name", bo.get("type_name"), "type_money", money(D(bo.get("type_money"))),
				"use_start_date", bo.get("use_start_date"), "use_end_date", bo.get("use_end_date"), "sync_status", L(bo.get("used")) == 1 || expired(bo),
				"user_id", bo.get("user_id"), "order_id", bo.get("order_id"), "used_time", bo.get("used_time"));
	}

	private Map<String, Object> orderView(Map<String, Object> o, boolean detail) {
		Map<String, Object> v = new LinkedHashMap<>(o);
		Map<String, Object> s = row("shop", "shop_id", L(o.get("parent_id")));
		v.put("shopname", s == null ? "" : s.get("shop_name"));
		v.put("shop_name", v.get("shopname"));
		if (detail) {
			v.put("order_status", S(o.get("order_status")));
			v.put("order_goods", filter("ordergoods", g -> L(g.get("order_id")) == L(o.get("order_id"))));
		}
		return v;
	}

	// ---------------------------------------------------------------- small utilities

	private static Res ok(Object data) {
		return ok(data, "操作成功");
	}

	private static Res ok(Object data, String msg) {
		return new Res(200, "1000", msg, data);
	}

	private static Res fail(String msg, Object data) {
		return new Res(200, "1001", msg, data);
	}

	private static Res noUser(Object data) {
		return new Res(200, "1009", "用户未登录", data);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static String now() {
		return LocalDateTime.now().format(ISO);
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	private static String S(Object o) {
		return o == null ? "" : o.toString();
	}

	private static long L(Object o) {
		if (o instanceof Number n) return n.longValue();
		double d = D(o);
		return Double.isNaN(d) ? 0 : (long) d;
	}

	private static double D(Object o) {
		if (o instanceof Number n) return n.doubleValue();
		try {
			return Double.parseDouble(S(o).trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static double r2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	/** A solid-colour PNG (160x120, colour from the name), encoded by hand. */
	private static byte[] png(String name) throws IOException {
		int w = 160, h = 120, c = (name.hashCode() & 0x7F7F7F) + 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int i = 0; i < w; i++) raw.write(new byte[] {(byte) (c >> 16), (byte) (c >> 8), (byte) c});
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		out.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(UTF_8));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---------------------------------------------------------------- JSON

	private static void json(StringBuilder b, Object o) {
		if (o instanceof Map<?, ?> m) {
			b.append('{');
			for (Map.Entry<?, ?> e : m.entrySet()) {
				if (b.charAt(b.length() - 1) != '{') b.append(',');
				json(b, e.getKey().toString());
				b.append(':');
				json(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection<?> c) {
			b.append('[');
			for (Object e : c) {
				if (b.charAt(b.length() - 1) != '[') b.append(',');
				json(b, e);
			}
			b.append(']');
		} else if (o instanceof String s) {
			b.append('"');
			for (char ch : s.toCharArray()) {
				if (ch == '"' || ch == '\\') b.append('\\').append(ch);
				else if (ch == '\n') b.append("\\n");
				else if (ch == '\r') b.append("\\r");
				else if (ch == '\t') b.append("\\t");
				else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
				else b.append(ch);
			}
			b.append('"');
		} else if (o instanceof Double d) {
			b.append(BigDecimal.valueOf(d).toPlainString());
		} else {
			b.append(o); // Long, Boolean, null
		}
	}

	/** A small JSON reader: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
	private static final class J {
		private final String s;
		private int i;

		J(String s) {
			this.s = s;
		}

		Object v() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				if (empty('}')) return m;
				do {
					String k = (String) v();
					ws();
					i++; // ':'
					m.put(k, v());
					ws();
				} while (s.charAt(i++) == ','); // ',' or the closing '}'
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				if (empty(']')) return l;
				do {
					l.add(v());
					ws();
				} while (s.charAt(i++) == ',');
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (char d; (d = s.charAt(++i)) != '"'; ) {
					if (d != '\\') b.append(d);
					else switch (d = s.charAt(++i)) {
						case 'n' -> b.append('\n');
						case 'r' -> b.append('\r');
						case 't' -> b.append('\t');
						case 'b' -> b.append('\b');
						case 'f' -> b.append('\f');
						case 'u' -> {
							b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
							i += 4;
						}
						default -> b.append(d);
					}
				}
				i++;
				return b.toString();
			}
			for (String w : new String[] {"true", "false", "null"})
				if (s.startsWith(w, i)) {
					i += w.length();
					return w.equals("null") ? null : Boolean.valueOf(w);
				}
			int st = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			String n = s.substring(st, i);
			return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : Double.valueOf(n);
		}

		/** at an opening bracket: skips it; true (and skips the close) when the container is empty. */
		private boolean empty(char close) {
			i++;
			ws();
			if (s.charAt(i) != close) return false;
			i++;
			return true;
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}
	}
}
