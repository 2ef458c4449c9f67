/*
 * Stand-in for the YouXiGateServ gateway (WebInterface.WEBURL_IP), which can't be had: a loopback
 * HTTP server on the JDK's com.sun.net.httpserver serving /YouXiGateServ/<path>.json from the state
 * in Store, plus the pictures, news pages and pay page its replies name. Conventions the app's
 * callers rely on: HTTP 200 always, {"status":{"errorCode","errorText"},"body"}, 401 when a call
 * needs the USER-TOKEN header and it is missing or unknown, query and form parameters merged with
 * "", "null" and absent all meaning absent. No SMS is sent: verification codes are logged and
 * handed to tests by verificationCode(). Payment is a billing service and is not rebuilt: the pay page
 * answers unpaid, and an order is paid only when a test calls markPaid().
 * Started on its own by main(port) as the README says.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import gateway.Store.Address;
import gateway.Store.City;
import gateway.Store.Discussion;
import gateway.Store.Favorite;
import gateway.Store.Focus;
import gateway.Store.Funding;
import gateway.Store.FundingOrder;
import gateway.Store.Grade;
import gateway.Store.Group;
import gateway.Store.InvestType;
import gateway.Store.News;
import gateway.Store.Opera;
import gateway.Store.Order;
import gateway.Store.Screening;
import gateway.Store.Ticket;
import gateway.Store.TicketOrder;
import gateway.Store.User;
import gateway.Store.Venue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Every request enters serve, which splits it by path: ".json" calls go through json and call,
 * "img/" paths through image, and anything else through page. Each handler reached from call reads
 * its parameters through Req, throws Fail to refuse, and returns an object that json wraps in the
 * status/body envelope. The requests and the test hooks (markPaid, verificationCode) touch the
 * Store only while holding this server's lock, so a test thread can't interleave with a call.
 * Helpers such as item, list, withTotal and page shape the replies, and row builders like
 * operaRow, ticketRow and newsRow join several Store records into one JSON object.
 */
public class GatewayServer {

	/** The seed, relative to the project directory (the working directory of tests and of the README command). */
	static final String SEED = "stubs/gateway/seed.json";
	/**
	 * Context path; serve strips it, so "/YouXiGateServ/auth/login.json" becomes
	 * "auth/login.json".
	 */
	static final String ROOT = "/YouXiGateServ/";
	/**
	 * The only channels payUrl accepts and page answers for; any other channel gets an envelope
	 * 400 from payUrl or a 404 from page.
	 */
	static final List<String> CHANNELS = List.of("tenpay_wap", "alinpay_wap");

	/** An error reply: errorCode and errorText of the envelope. */
	static class Fail extends Exception {
		/**
		 * Goes out as errorCode inside an HTTP 200 reply, so 400, 401, 403 and 404 here are
		 * envelope codes, not HTTP statuses.
		 */
		final int code;

		Fail(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	/** One call: its merged parameters and the user its token names (null when anonymous). */
	static class Req {
		/**
		 * Built by parse, which drops empty and "null" values, so a missing key here covers all
		 * three ways of not giving a value.
		 */
		final Map<String, String> p;
		final User user;

		Req(Map<String, String> p, User user) {
			this.p = p;
			this.user = user;
		}

		String s(String k) {
			return p.get(k);
		}

		/**
		 * An absent parameter, including one sent as "" or "null", is a 400 that names the key.
		 */
		String need(String k) throws Fail {
			String v = p.get(k);
			if (v == null)
				throw new Fail(400, "缺少参数" + k);
			return v;
		}

		/**
		 * absent is used only when the key is missing; " 12 " parses to 12 after trimming, while
		 * "1.5" or "abc" is a 400 rather than a fallback to absent.
		 */
		long n(String k, long absent) throws Fail {
			String v = p.get(k);
			try {
				return v == null ? absent : Long.parseLong(v.trim());
			} catch (NumberFormatException e) {
				throw new Fail(400, "参数" + k + "有误");
			}
		}

		/**
		 * The gate for calls that need a login: a missing USER-TOKEN and an unknown one both leave
		 * user null, so both give 401.
		 */
		User me() throws Fail {
			if (user == null)
				throw new Fail(401, "请先登录");
			return user;
		}
	}

	final Gson gson = new Gson();
	/**
	 * Only draws the six-digit verification codes.
	 */
	final SecureRandom random = new SecureRandom();
	final HttpServer http;
	/**
	 * Prefix of every URL the replies hand out (pictures, news pages, pay page), built from the
	 * port actually bound.
	 */
	final String base;
	/**
	 * The requests and the test hooks touch this only while holding this server's lock.
	 */
	final Store st;

	/** Binds 127.0.0.1:port (0 = any free port) and loads the seed; start() starts serving. */
	public GatewayServer(int port) throws IOException {
		// A backlog of 0 lets the system pick its default.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// The port is read back from the bound address, so base is right even when port 0 asked
		// for any free one.
		base = "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
		st = Store.load(Paths.get(SEED), base);
		// One context carries the JSON calls, the pictures and the HTML pages; serve tells them
		// apart by the path.
		http.createContext(ROOT, this::serve);
	}

	public GatewayServer start() {
		http.start();
		return this;
	}

	public void stop() {
		// A delay of 0 stops without waiting for exchanges still in progress.
		http.stop(0);
	}

	/** The URL to give the app as the youxi.gateway system property, e.g. http://127.0.0.1:40123/YouXiGateServ/ */
	public String baseUrl() {
		return base;
	}

	/** The last verification code sent to phone for verificationType ("1" register, "2" reset), or null. */
	public synchronized String verificationCode(String phone, String type) {
		// Keyed "phone/type", the same key requestVerificationCode stores and useCode removes, so
		// after a successful register or reset this gives null.
		Store.Code c = st.codes.get(phone + "/" + type);
		return c == null ? null : c.code;
	}

	/**
	 * Billing stand-in: marks the unpaid ticket or funding order orderId paid, as a payment would; a
	 * funding order's price and member then count in its funding. False when no such unpaid order.
	 */
	public synchronized boolean markPaid(String orderId) {
		Order o = order(orderId);
		// Only an order that is both pending (unionOrderStatus 0) and unpaid qualifies, so a
		// cancelled order (status 4) or a second call for the same order gives false.
		if (o == null || o.unionOrderStatus != 0 || o.payStatus != 0)
			return false;
		o.unionOrderStatus = 1;
		o.payStatus = 1;
		// payTime and updatedTime get the same timestamp.
		o.payTime = o.updatedTime = Store.now();
		if (o instanceof FundingOrder) {
			FundingOrder f = (FundingOrder) o;
			// fundsCurrent grows by the order's totalPrice and the invest type's membersCurrent by
			// one, the counter createFundingOrder compares with membersLimit.
			st.fundings.stream().filter(x -> x.fundingId == f.fundingId).forEach(x -> x.fundsCurrent += f.totalPrice);
			st.investTypes.stream().filter(x -> x.investTypeId == f.investTypeId).forEach(x -> x.membersCurrent++);
		}
		return true;
	}

	public static void main(String[] args) throws IOException {
		// Port from the first argument, else 8080; an argument that isn't a number ends main with
		// NumberFormatException.
		GatewayServer g = new GatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
		System.out.println("gateway stand-in at " + g.baseUrl() + " (use -Dyouxi.gateway=" + g.baseUrl() + ")");
	}

	// ---- transport

	private void serve(HttpExchange ex) throws IOException {
		try {
			// The context only hands over paths that start with ROOT, so cutting its length leaves
			// e.g. "opera/getList.json".
			String path = ex.getRequestURI().getPath().substring(ROOT.length());
			// Parameters are read before dispatch for every kind of path, which also reads a form
			// body to its end.
			Map<String, String> p = params(ex);
			// The suffix is cut before dispatch: "auth/login.json" runs the endpoint "auth/login".
			if (path.endsWith(".json"))
				send(ex, "application/json; charset=utf-8", json(path.substring(0, path.length() - 5), p,
						ex.getRequestHeaders().getFirst("USER-TOKEN")).getBytes(StandardCharsets.UTF_8));
			else if (path.startsWith("img/"))
				image(ex, path);
			else {
				// page gives null for any path it doesn't serve, which becomes a 404 without a
				// body.
				String html = page(path, p);
				if (html == null)
					ex.sendResponseHeaders(404, -1);
				else
					send(ex, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
							+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + html
							+ "</body></html>").getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			// json turns endpoint failures into envelopes itself, so a RuntimeException here comes
			// from transport code, e.g. URLDecoder rejecting a malformed %-escape, and gets a bare
			// 500.
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			// Closing in finally ends the exchange on every path, the bodiless 404 and 500
			// included.
			ex.close();
		}
	}

	private synchronized String json(String path, Map<String, String> p, String token) {
		JsonObject status = new JsonObject(), env = new JsonObject();
		env.add("status", status);
		try {
			// A token the Store doesn't know resolves to null just as a missing header does,
			// making the call anonymous.
			Object body = call(path, new Req(p, token == null ? null : st.tokens.get(token)));
			status.addProperty("errorCode", 200);
			status.addProperty("errorText", "成功");
			// Handlers may return a ready JsonElement or a plain object, which Gson turns into a
			// tree.
			env.add("body", body instanceof JsonElement ? (JsonElement) body : gson.toJsonTree(body));
		} catch (Fail f) {
			status.addProperty("errorCode", f.code);
			status.addProperty("errorText", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Any other runtime exception from a handler still gives a well-formed envelope, with
			// errorCode 500.
			status.addProperty("errorCode", 500);
			status.addProperty("errorText", "服务器错误");
		}
		return env.toString();
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		// Query pairs go in first and body pairs after, so a name sent both ways keeps the body's
		// value.
		parse(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		// A request without Content-Type is read as a form too; any other type, e.g. multipart,
		// leaves the body unread.
		if (type == null || type.startsWith("application/x-www-form-urlencoded"))
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	/** Adds the pairs of a query string or form body, URL-decoded as UTF-8. */
	private static void parse(String q, Map<String, String> p) {
		if (q == null)
			return;
		// Splitting on '&' before decoding keeps an encoded %26 inside a value.
		for (String pair : q.split("&")) {
			int i = pair.indexOf('=');
			// A pair without '=' is a key with an empty value, which the check below then drops.
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
			// Here "", "null" and absent become the same: such values never enter the map, and
			// neither does an empty key.
			if (!k.isEmpty() && !v.isEmpty() && !v.equals("null"))
				p.put(k, v);
		}
	}

	private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The exact length is declared up front, so the whole body has to be written before the
		// stream closes.
		ex.sendResponseHeaders(200, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** An uploaded picture, or a plain placeholder: one solid colour picked by the name. */
	private void image(HttpExchange ex, String path) throws IOException {
		byte[] up;
		synchronized (this) {
			// Uploads are keyed by the path as served, e.g. "img/u42.jpg", and go back byte for
			// byte under image/jpeg.
			up = st.uploads.get(path);
		}
		if (up != null) {
			send(ex, "image/jpeg", up);
			return;
		}
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		// hashCode & 0xff picks one of 256 hues, so a given path gets the same colour on every
		// request.
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, "image/png", out.toByteArray());
	}

	/**
	 * The HTML pages the replies name: news articles, and the pay page of an order. The pay page
	 * moves on to partypay/<channel> (where the app sees payment done) only once the order is paid;
	 * until then it shows the order unpaid and looks again every few seconds.
	 */
	synchronized String page(String path, Map<String, String> p) {
		if (path.startsWith("news/") && path.endsWith(".html")) {
			// "news/7.html" yields the id "7": five characters are cut from each end.
			News n = news(path.substring(5, path.length() - 5));
			// Each text field passes through esc; publishTime is shown with its 'T' replaced by a
			// space.
			return n == null ? null : "<h3>" + esc(n.title) + "</h3><p>" + esc(n.author) + " " + n.publishTime.replace('T', ' ')
					+ "</p><p>" + esc(n.content) + "</p>";
		}
		// Any other page needs the orderId of an existing order, whichever user owns it.
		Order o = order(p.get("orderId"));
		String channel = p.get("channel");
		if (o == null)
			return null;
		// pay.html also needs a channel from CHANNELS. Paid, its script sends the browser on to
		// partypay/<channel>; unpaid, the refresh header reloads it every 5 seconds, so a markPaid
		// shows on the next reload. totalPrice is in cents: 12800 shows as ￥128.00.
		if (path.equals("pay.html") && CHANNELS.contains(channel))
			return o.payStatus == 1 ? "<p>订单 " + o.orderId + " 已支付</p><script>location.replace('" + base + "partypay/" + channel
					+ "?orderId=" + o.orderId + "')</script>"
					: "<meta http-equiv=\"refresh\" content=\"5\"><p>订单 " + o.orderId + " 待支付 ￥" + String.format("%.2f", o.totalPrice / 100.0)
							+ "</p><p>支付服务未接入，订单保持未支付。</p>";
		// partypay/ ignores the channel in its path and only reports whether the order is paid.
		if (path.startsWith("partypay/"))
			return o.payStatus == 1 ? "<p>支付成功</p>" : "<p>订单未支付</p>";
		return null;
	}

	static String esc(String s) {
		// '&' is replaced first so the entities added after it aren't escaped a second time.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- endpoints

	Object call(String path, Req r) throws Fail {
		// An unknown path is an envelope 404 inside an HTTP 200, not an HTTP 404.
		switch (path) {
		case "auth/requestVerificationCode": return requestVerificationCode(r);
		case "auth/register": return register(r);
		case "auth/login": return login(r);
		case "auth/updatePassword": return updatePassword(r);
		case "auth/resetPassword": return resetPassword(r);
		case "user/getUserDetail": return item(r.me());
		case "user/getUserProfile": return item(profile(named(r.need("userName"))));
		case "user/updateUserProfile": return updateUserProfile(r);
		case "user/updateAvatarPicture": return updatePicture(r, true);
		case "user/updateCoverPicture": return updatePicture(r, false);
		// Covers have no ids, so page gets a constant 0: an upperId then keeps every row and a
		// lowerId none, so only pageIndex really pages; totalCount is the size of the whole list.
		case "user/getHotCoverPictureList": return withTotal(page(r, st.covers, c -> 0, 20), st.covers.size());
		case "user/getReceiveAddressList": return getReceiveAddressList(r);
		case "user/updateReceiveAddress": return updateReceiveAddress(r);
		// address(r) only finds the caller's own address, so removing another user's gives 404 and
		// removes nothing.
		case "user/removeReceiveAddress": st.addresses.remove(address(r)); return new JsonObject();
		case "user/getSharedCredential": return getSharedCredential(r);
		case "user/initSharedCredential": return initSharedCredential(r);
		case "path/getSettings": return getSettings(r);
		case "path/updateSettings": return updateSettings(r);
		case "sysNotice/getSysNoticeList": return getSysNoticeList(r);
		case "opera/getHotList": return getHotList(r);
		case "opera/getList": return getOperaList(r);
		case "opera/getDetail": return getOperaDetail(r);
		case "opera/getScreeningList": return getScreeningList(r);
		case "opera/getTicketList": return getTicketList(r);
		case "city/getProvinceList": return getProvinceList();
		// A missing provinceName matches no city, as equals(null) is false, so the list comes back
		// empty.
		case "city/getCityList": return list(st.cities.stream().filter(c -> c.provinceName.equals(r.s("provinceName"))).collect(Collectors.toList()));
		// parentGroupId absent reads as 0, which lists the top-level groups.
		case "news/getGroupList": return getGroupList(r.n("parentGroupId", 0));
		case "news/getIndexNews": return getIndexNews();
		case "news/getFocusList": return getFocusList();
		case "news/getList": return getNewsList(r);
		case "news/getDetail": return getNewsDetail(r);
		case "news/getUserStatistics": return getUserStatistics(r);
		case "discussion/getList": return getDiscussionList(r);
		case "discussion/post": return postDiscussion(r);
		case "discussion/markGrade": return markGrade(r);
		case "discussion/getGradeDetail": return getGradeDetail(r);
		case "path/addFavorite": return addFavorite(r);
		case "path/getDiscussionList": return getUserDiscussionList(r);
		case "path/getFavoriteList": return getFavoriteList(r);
		case "path/getGradeList": return getGradeList(r);
		case "order/createTicketOrder": return item(createTicketOrder(r));
		case "order/getTicketOrderList": return getTicketOrderList(r);
		case "order/cancelTicketOrder": return cancelTicketOrder(r);
		// Both pay endpoints share payUrl; only the parameter name and the order list differ.
		case "order/createTicketPayOrder": return payUrl(r, "ticketOrderId", st.ticketOrders);
		case "funding/getList": return getFundingList(r);
		case "funding/getDetail": return item(funding(r.n("fundingId", 0)));
		case "funding/getInvestTypeList": return getInvestTypeList(r);
		// The new order comes back joined with its funding under operaFunding.
		case "order/createFundingOrder": return item(fundingOrderRow(createFundingOrder(r)));
		case "order/createFundingPayOrder": return payUrl(r, "fundingOrderId", st.fundingOrders);
		case "order/getFundingOrderList": return getFundingOrderList(r);
		default: throw new Fail(404, "无此接口");
		}
	}

	// ---- helpers for replies

	JsonObject tree(Object o) {
		return gson.toJsonTree(o).getAsJsonObject();
	}

	JsonObject item(Object item) {
		JsonObject o = new JsonObject();
		o.add("item", gson.toJsonTree(item));
		return o;
	}

	JsonObject list(List<?> rows) {
		JsonObject o = new JsonObject();
		o.add("list", gson.toJsonTree(rows));
		return o;
	}

	JsonObject withTotal(List<?> rows, long total) {
		JsonObject o = list(rows);
		o.addProperty("totalCount", total);
		return o;
	}

	/** A page of rows (newest first): by id when upperId (id below) or lowerId (id above) is given, else by pageIndex. */
	static <T> List<T> page(Req r, List<T> rows, ToLongFunction<T> id, int pageSize) throws Fail {
		// Example: pageSize 20 and pageIndex 2 skip 40 rows; upperId 50 keeps ids below 50,
		// lowerId 30 ids above 30, and both together the ids in between.
		long upper = r.n("upperId", 0), lower = r.n("lowerId", 0), size = r.n("pageSize", pageSize);
		// A zero or negative pageSize is a 400 before limit ever sees it.
		if (size <= 0)
			throw new Fail(400, "参数pageSize有误");
		Stream<T> s = rows.stream();
		// Either bound switches to id paging and pageIndex is then ignored; the rows have to come
		// in newest-first order for the next page down to follow on.
		if (upper > 0 || lower > 0)
			s = s.filter(x -> (upper <= 0 || id.applyAsLong(x) < upper) && (lower <= 0 || id.applyAsLong(x) > lower));
		else
			s = s.skip(Math.max(0, r.n("pageIndex", 0)) * size);
		return s.limit(size).collect(Collectors.toList());
	}

	// ---- auth

	static String hash(String password) {
		try {
			StringBuilder sb = new StringBuilder();
			// The same password always gives the same 64-character lowercase hex string, which is
			// what login and updatePassword compare.
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java SE platforms must provide SHA-256, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	User byPhone(String phone) {
		// phone.equals(u.phone) copes with users who have no phone (third-party sign-ups); the
		// argument itself must not be null.
		return st.users.stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
	}

	User byName(String name) {
		return st.users.stream().filter(u -> name.equals(u.userName)).findFirst().orElse(null);
	}

	User named(String name) throws Fail {
		User u = byName(name);
		if (u == null)
			throw new Fail(404, "用户不存在");
		return u;
	}

	User newUser(String nickname, String phone, int authType) throws Fail {
		// The nickname becomes the userName, which has to be unique because named, whose and
		// getSettings look users up by it.
		if (byName(nickname) != null)
			throw new Fail(400, "昵称已被使用");
		if (phone != null && byPhone(phone) != null)
			throw new Fail(400, "该手机号已注册");
		User u = new User();
		// Ids come from st.nextId(), the same counter the other new records here draw from.
		u.userId = (int) st.nextId();
		u.userName = nickname;
		u.phone = phone;
		u.authType = authType;
		u.registerTime = Store.now();
		st.users.add(u);
		return u;
	}

	String token(User u) {
		// 32 hex characters from a random UUID; each login adds a token and nothing in this class
		// removes one, so earlier tokens keep working.
		String t = UUID.randomUUID().toString().replace("-", "");
		st.tokens.put(t, u);
		return t;
	}

	JsonObject accessToken(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("accessToken", token(u));
		return o;
	}

	/** Checks and uses up the code sent to phone for type. */
	void useCode(String phone, String type, String code) throws Fail {
		Store.Code c = st.codes.get(phone + "/" + type);
		// No code sent, a wrong code (a missing verificationCode included, as equals(null) is
		// false) and an expired code all give the same 400.
		if (c == null || !c.code.equals(code) || c.expires.isBefore(LocalDateTime.now()))
			throw new Fail(400, "验证码错误或已过期");
		// Removed only on success, so a wrong try leaves the code usable until it expires.
		st.codes.remove(phone + "/" + type);
	}

	Object requestVerificationCode(Req r) throws Fail {
		String phone = r.need("phone"), type = r.need("verificationType");
		// Eleven digits beginning 13, 14, 15, 17 or 18, e.g. 13812345678.
		if (!phone.matches("1[34578]\\d{9}"))
			throw new Fail(400, "手机号格式不正确");
		if (!type.equals("1") && !type.equals("2"))
			throw new Fail(400, "验证码类型有误");
		// Type 1 (register) needs a number not yet used and type 2 (reset) a number already
		// registered.
		boolean known = byPhone(phone) != null;
		if (type.equals("1") && known)
			throw new Fail(400, "该手机号已注册");
		if (type.equals("2") && !known)
			throw new Fail(400, "该手机号未注册");
		// nextInt(1000000) gives 0 to 999999, padded to six digits: 4821 becomes "004821".
		String code = String.format("%06d", random.nextInt(1000000));
		// A new request replaces the earlier code for the same phone and type, and it lasts 10
		// minutes.
		st.codes.put(phone + "/" + type, new Store.Code(code, LocalDateTime.now().plusMinutes(10)));
		System.out.println("[gateway] verification code " + code + " for " + phone + " (type " + type + ")");
		return new JsonObject();
	}

	Object register(Req r) throws Fail {
		String nickname = r.need("nickname"), phone = r.need("phone"), password = r.need("password");
		// Name and phone are checked before useCode so a refusal doesn't use up the code; newUser
		// checks them once more.
		if (byName(nickname) != null)
			throw new Fail(400, "昵称已被使用");
		if (byPhone(phone) != null)
			throw new Fail(400, "该手机号已注册");
		useCode(phone, "1", r.s("verificationCode"));
		// authType 1 marks a phone account; initSharedCredential stores the third party's authType
		// instead.
		User u = newUser(nickname, phone, 1);
		u.email = r.s("email");
		u.password = hash(password);
		return accessToken(u);
	}

	Object login(Req r) throws Fail {
		// Only a user's phone is matched against phoneOrEmail.
		User u = byPhone(r.need("phoneOrEmail"));
		// Accounts made by a third-party login have no password, so they can't log in here; every
		// failure shares one message.
		if (u == null || u.password == null || !u.password.equals(hash(r.need("password"))))
			throw new Fail(400, "用户名或密码错误");
		return accessToken(u);
	}

	Object updatePassword(Req r) throws Fail {
		User u = r.me();
		if (u.password == null || !u.password.equals(hash(r.need("oldPassword"))))
			throw new Fail(400, "旧密码错误");
		u.password = hash(r.need("password"));
		return new JsonObject();
	}

	Object resetPassword(Req r) throws Fail {
		String phone = r.need("phone"), password = r.need("password");
		User u = byPhone(phone);
		// The phone is checked before useCode, so an unknown number leaves any code untouched.
		if (u == null)
			throw new Fail(400, "该手机号未注册");
		useCode(phone, "2", r.s("verificationCode"));
		u.password = hash(password);
		return new JsonObject();
	}

	// ---- user

	/** What anyone may see of a user. */
	JsonObject profile(User u) {
		JsonObject o = tree(u);
		// Only the JSON copy loses phone and email; the User keeps them.
		o.remove("phone");
		o.remove("email");
		return o;
	}

	Object updateUserProfile(Req r) throws Fail {
		User u = r.me();
		String phone = r.s("phone");
		// A phone used by someone else is refused; sending one's own number again is allowed.
		if (phone != null && !phone.equals(u.phone) && byPhone(phone) != null)
			throw new Fail(400, "该手机号已被使用");
		if (r.s("gender") != null)
			u.gender = (int) r.n("gender", 0);
		if (r.s("birthday") != null)
			u.brithday = r.s("birthday");
		if (r.s("prosonalSignature") != null)
			u.prsonalSignature = r.s("prosonalSignature");
		if (phone != null)
			u.phone = phone;
		return item(u);
	}

	/** Stores the Base64 JPEG of pictureData and serves it back as the avatar or cover URL. */
	Object updatePicture(Req r, boolean avatar) throws Fail {
		User u = r.me();
		byte[] data;
		try {
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
			// which line-wrapping encoders insert.
			data = Base64.getMimeDecoder().decode(r.need("pictureData"));
		} catch (IllegalArgumentException e) {
			throw new Fail(400, "图片数据有误");
		}
		// An empty result, e.g. pictureData of nothing but line breaks, is refused as well.
		if (data.length == 0)
			throw new Fail(400, "图片数据有误");
		// Each upload gets a fresh path, so earlier pictures stay served under their old URLs.
		String path = "img/u" + st.nextId() + ".jpg";
		st.uploads.put(path, data);
		if (avatar)
			u.avatarPictureUrl = base + path;
		else
			u.coverPictureUrl = base + path;
		return item(u);
	}

	Address address(Req r) throws Fail {
		long id = r.n("addressId", 0);
		int me = r.me().userId;
		// Matches both the id and the caller, so an address of another user is reported as
		// missing, not forbidden.
		return st.addresses.stream().filter(a -> a.addressId == id && a.userId == me).findFirst()
				.orElseThrow(() -> new Fail(404, "收货地址不存在"));
	}

	Object getReceiveAddressList(Req r) throws Fail {
		int me = r.me().userId;
		return list(st.addresses.stream().filter(a -> a.userId == me).collect(Collectors.toList()));
	}

	Object updateReceiveAddress(Req r) throws Fail {
		Address a;
		// Without addressId a new address is made; with one, address(r) finds the caller's own or
		// gives 404.
		if (r.s("addressId") == null) {
			a = new Address();
			a.userId = r.me().userId;
			a.addressId = st.nextId();
			a.createTime = Store.now();
		} else {
			a = address(r);
		}
		// A new address joins the list only at the end, so a missing required field adds nothing;
		// on an existing address, fields set before the missing one keep their new values.
		a.receiverName = r.need("receiverName");
		a.region = r.need("region");
		a.address = r.need("address");
		a.phone = r.need("phone");
		a.postCode = r.s("postCode");
		// contains tells a new address from an edited one, which is already in the list.
		if (!st.addresses.contains(a))
			st.addresses.add(a);
		return new JsonObject();
	}

	JsonObject credential(User u) {
		// accessToken issues a new token each time, so every lookup of a bound account also logs
		// it in.
		JsonObject user = new JsonObject(), o = accessToken(u);
		user.addProperty("userId", u.userId);
		user.addProperty("phone", u.phone);
		user.addProperty("email", u.email);
		user.addProperty("userName", u.userName);
		user.addProperty("createTime", u.registerTime);
		// The key is "savatarUrl"; its value is the user's avatarPictureUrl.
		user.addProperty("savatarUrl", u.avatarPictureUrl);
		o.add("user", user);
		return o;
	}

	/** The account bound to a third-party login, with a token; user absent when none is bound yet. */
	Object getSharedCredential(Req r) throws Fail {
		// Bindings are keyed "authType/authId", the key initSharedCredential stores.
		User u = st.bindings.get(r.need("authType") + "/" + r.need("authId"));
		// No binding gives an empty body, with neither user nor token.
		return u == null ? new JsonObject() : credential(u);
	}

	Object initSharedCredential(Req r) throws Fail {
		String key = r.need("authType") + "/" + r.need("authId");
		if (st.bindings.containsKey(key))
			throw new Fail(400, "该账号已绑定");
		String phone = r.s("phone");
		if (phone != null && !phone.matches("1[34578]\\d{9}"))
			throw new Fail(400, "手机号码格式不正确");
		// The binding is stored only after newUser succeeds, so a taken nickname or phone binds
		// nothing; a non-numeric authType is a 400 from n.
		User u = newUser(r.need("nickname"), phone, (int) r.n("authType", 0));
		u.email = r.s("email");
		st.bindings.put(key, u);
		return credential(u);
	}

	// ---- path settings, notices

	Object getSettings(Req r) throws Fail {
		// Unlike the path lists, reading another user's settings needs neither a login nor their
		// sharing flags.
		User u = r.s("userName") == null ? r.me() : named(r.s("userName"));
		JsonObject o = tree(u.settings);
		o.addProperty("userId", u.userId);
		return item(o);
	}

	Object updateSettings(Req r) throws Fail {
		Store.Settings s = r.me().settings;
		if (r.s("shareAll") != null)
			s.shareAll = Boolean.parseBoolean(r.s("shareAll"));
		if (r.s("shareDiscussions") != null)
			s.shareDiscussions = Boolean.parseBoolean(r.s("shareDiscussions"));
		if (r.s("shareGrades") != null)
			s.shareGrades = Boolean.parseBoolean(r.s("shareGrades"));
		if (r.s("shareFavorites") != null)
			s.shareFavorites = Boolean.parseBoolean(r.s("shareFavorites"));
		return new JsonObject();
	}

	/** The caller's notices and those for everyone, newest first. */
	Object getSysNoticeList(Req r) throws Fail {
		long me = r.me().userId;
		List<JsonObject> rows = new ArrayList<>();
		for (Store.Notice n : st.notices)
			if (n.userId == null || n.userId == me) {
				JsonObject o = tree(n);
				o.addProperty("userId", me);
				// Inserting at the front reverses Store order, so the last notice added comes
				// first.
				rows.add(0, o);
			}
		// Notices get no id for page, so only pageIndex pages; totalCount counts every notice the
		// caller sees.
		return withTotal(page(r, rows, o -> 0, 20), rows.size());
	}

	// ---- opera, city

	Opera opera(long id) throws Fail {
		return st.operas.stream().filter(o -> o.operaId == id).findFirst().orElseThrow(() -> new Fail(404, "剧目不存在"));
	}

	Venue venue(int id) {
		// An unknown venue gives an empty Venue, so rows show blank venue fields instead of
		// failing.
		return st.venues.stream().filter(v -> v.venueId == id).findFirst().orElse(new Venue());
	}

	Screening screening(long id) {
		return st.screenings.stream().filter(s -> s.screeningId == id).findFirst().orElse(null);
	}

	/** Screenings on sale: not deleted and still ahead. */
	Stream<Screening> onSale(long operaId) {
		String now = Store.now();
		// showTime and Store.now() are compared as strings, which gives time order only while both
		// keep the same fixed-width format.
		return st.screenings.stream().filter(s -> s.operaId == operaId && !s.deleted && s.showTime.compareTo(now) > 0);
	}

	double averageGrade(int subjectType, long subjectId) {
		return st.grades.stream().filter(g -> g.subjectType == subjectType && g.subjectId == subjectId)
				.mapToInt(g -> g.grade).average().orElse(0);
	}

	long discussionCount(int subjectType, long subjectId) {
		return st.discussions.stream().filter(d -> d.subjectType == subjectType && d.subjectId == subjectId).count();
	}

	/** An opera with its venue, lowest ticket price, average grade and discussion count. */
	JsonObject operaRow(Opera o, boolean detail) {
		JsonObject j = tree(o);
		// Venue fields are copied into the opera row, replacing any opera field of the same name.
		for (Map.Entry<String, JsonElement> e : tree(venue(o.venueId)).entrySet())
			j.add(e.getKey(), e.getValue());
		// Lowest price among the opera's tickets that aren't deleted, over all its screenings,
		// past ones included; 0 when there are none.
		j.addProperty("price", st.tickets.stream().filter(t -> !t.deleted && screening(t.screeningId).operaId == o.operaId)
				.mapToLong(t -> t.price).min().orElse(0));
		double grade = averageGrade(1, o.operaId);
		// Detail rows round to a whole number and list rows to one decimal: an average of 3.67
		// gives 4 and 3.7. The cast to Number keeps the ternary from widening the long to double,
		// so detail shows 4, not 4.0.
		j.addProperty("grade", detail ? (Number) Math.round(grade) : Math.round(grade * 10) / 10.0);
		j.addProperty("discussionCount", discussionCount(1, o.operaId));
		return j;
	}

	Object getHotList(Req r) throws Fail {
		List<JsonObject> rows = new ArrayList<>();
		for (Store.Hot h : st.hots) {
			JsonObject o = tree(h);
			// opera() throws for an entry whose opera is missing, and the whole list then fails
			// with 404.
			o.addProperty("title", opera(h.operaId).title);
			rows.add(o);
		}
		rows.sort(Comparator.comparing(o -> o.get("sortOrder").getAsString()));
		// Like covers, hot entries page by pageIndex only.
		return list(page(r, rows, o -> 0, 10));
	}

	/** Operas of cityName matching searchText, with a screening on sale within timeFilter, hottest or newest first. */
	Object getOperaList(Req r) throws Fail {
		String city = r.s("cityName"), text = r.s("searchText");
		LocalDate today = LocalDate.now(), from = today, to;
		// timeFilter 1 is today, 2 tomorrow, 3 up to this week's Sunday, 4 up to the last day of
		// the month; any other value means no date filter.
		switch ((int) r.n("timeFilter", 0)) {
		case 1: to = today; break;
		case 2: from = to = today.plusDays(1); break;
		case 3: to = today.with(DayOfWeek.SUNDAY); break;
		case 4: to = today.withDayOfMonth(today.lengthOfMonth()); break;
		default: to = null;
		}
		// Day bounds as string prefixes: "DT99" sorts after every "DThh:mm" of day D, so last is
		// exclusive yet the whole of the last day counts. When to is null, neither bound is used.
		String first = from + "T", last = to + "T99";
		List<Opera> rows = new ArrayList<>();
		for (Opera o : st.operas) {
			Venue v = venue(o.venueId);
			// An unknown venue has no city, so when cityName is given its operas are skipped.
			if (city != null && !city.equals(v.venueCityName))
				continue;
			// A case-sensitive substring match over title, actors, director, tags and the venue's
			// name.
			if (text != null && Stream.of(o.title, o.actors, o.director, o.tags, v.venueName).noneMatch(f -> f != null && f.contains(text)))
				continue;
			// onSale already drops past screenings, so for today only showings still ahead count.
			if (to != null && onSale(o.operaId).noneMatch(s -> s.showTime.compareTo(first) >= 0 && s.showTime.compareTo(last) < 0))
				continue;
			rows.add(o);
		}
		// sortBy 2 newest; 1 hottest, and 3 (by distance) too, since callers send no position
		rows.sort(r.n("sortBy", 1) == 2 ? Comparator.comparing((Opera o) -> o.startDate).reversed()
				: Comparator.comparingLong((Opera o) -> o.visitCount).reversed());
		List<JsonObject> out = new ArrayList<>();
		for (Opera o : page(r, rows, o -> 0, 10))
			out.add(operaRow(o, false));
		return list(out);
	}

	Object getOperaDetail(Req r) throws Fail {
		Opera o = opera(r.n("operaId", 0));
		// Only visit=true counts a view; a fetch without it leaves visitCount alone.
		if ("true".equals(r.s("visit")))
			o.visitCount++;
		return item(operaRow(o, true));
	}

	Object getScreeningList(Req r) throws Fail {
		Opera o = opera(r.n("operaId", 0));
		// Screenings that are neither deleted nor past, earliest first.
		return list(onSale(o.operaId).sorted(Comparator.comparing(s -> s.showTime)).collect(Collectors.toList()));
	}

	/** A ticket with what the order screens show of its screening, opera and venue. */
	JsonObject ticketRow(Ticket t) throws Fail {
		Screening s = screening(t.screeningId);
		Opera o = opera(s.operaId);
		Venue v = venue(o.venueId);
		JsonObject j = tree(t);
		j.addProperty("operaId", o.operaId);
		j.addProperty("operaTitle", o.title);
		j.addProperty("operaIntro", o.intro);
		// operaStartTime and stopSellingTime both carry the screening's showTime.
		j.addProperty("operaStartTime", s.showTime);
		j.addProperty("operaEndTime", o.endDate);
		j.addProperty("screeningShowTime", s.showTime);
		j.addProperty("stopSellingTime", s.showTime);
		j.addProperty("providerId", s.providerId);
		j.addProperty("providerName", s.providerName);
		j.addProperty("venueId", v.venueId);
		j.addProperty("venueName", v.venueName);
		j.addProperty("venueCityName", v.venueCityName);
		j.addProperty("venueAddress", v.venueAddress);
		j.addProperty("venueIntro", v.venueIntro);
		return j;
	}

	Object getTicketList(Req r) throws Fail {
		Screening s = screening(r.n("screeningId", 0));
		// A deleted screening is reported as missing, the same as an unknown id.
		if (s == null || s.deleted)
			throw new Fail(404, "场次不存在");
		List<JsonObject> rows = new ArrayList<>();
		for (Ticket t : st.tickets)
			if (t.screeningId == s.screeningId && !t.deleted)
				rows.add(ticketRow(t));
		// Cheapest first, reading price back from the built rows.
		rows.sort(Comparator.comparingLong(o -> o.get("price").getAsLong()));
		return list(rows);
	}

	/** Each province once, with its first city. */
	Object getProvinceList() {
		// LinkedHashMap keeps provinces in their first-appearance order in st.cities, and
		// putIfAbsent keeps each one's first city.
		Map<String, City> first = new LinkedHashMap<>();
		for (City c : st.cities)
			first.putIfAbsent(c.provinceName, c);
		List<JsonObject> rows = new ArrayList<>();
		for (City c : first.values()) {
			JsonObject o = new JsonObject();
			o.addProperty("provinceName", c.provinceName);
			o.addProperty("cityName", c.cityName);
			rows.add(o);
		}
		return list(rows);
	}

	// ---- news

	News news(String id) {
		// Ids are compared as text, so page paths and parameters pass through unparsed; "07"
		// doesn't match 7.
		return st.news.stream().filter(n -> String.valueOf(n.newsId).equals(id)).findFirst().orElse(null);
	}

	/** A news item with its article URL and live counters; the article text stays on its page. */
	JsonObject newsRow(News n) {
		JsonObject j = tree(n);
		// No row carries the article text; only the detailUrl page serves it.
		j.remove("content");
		j.addProperty("detailUrl", base + "news/" + n.newsId + ".html");
		j.addProperty("discussionCount", discussionCount(2, n.newsId));
		j.addProperty("favoriteCount", st.favorites.stream().filter(f -> f.targetType == 2 && f.targetId == n.newsId).count());
		j.addProperty("gradeCount", st.grades.stream().filter(g -> g.subjectType == 2 && g.subjectId == n.newsId).count());
		return j;
	}

	/** News of a group and of its child groups, newest first. */
	List<News> newsOf(long groupId) {
		// Only one level down: news of a grandchild group is not included.
		List<Integer> ids = st.groups.stream().filter(g -> g.groupId == groupId || g.parentGroupId == groupId)
				.map(g -> g.groupId).collect(Collectors.toList());
		return st.news.stream().filter(n -> ids.contains(n.groupId))
				.sorted(Comparator.comparing((News n) -> n.publishTime).thenComparingLong(n -> n.newsId).reversed())
				.collect(Collectors.toList());
	}

	Object getGroupList(long parentGroupId) {
		return list(st.groups.stream().filter(g -> g.parentGroupId == parentGroupId)
				.sorted(Comparator.comparing((Group g) -> g.sortOrder)).collect(Collectors.toList()));
	}

	/** "推荐" (the two most visited), then each top-level group with its two newest. */
	Object getIndexNews() {
		List<JsonObject> sections = new ArrayList<>();
		List<News> hot = new ArrayList<>(st.news);
		// Ranked over all news, whatever its group.
		hot.sort(Comparator.comparingLong((News n) -> n.visitCount).reversed());
		sections.add(section("推荐", 0, hot));
		st.groups.stream().filter(g -> g.parentGroupId == 0).sorted(Comparator.comparing(g -> g.sortOrder))
				.forEach(g -> sections.add(section(g.title, g.groupId, newsOf(g.groupId))));
		// Sections without news are dropped, 推荐 too when there is no news at all.
		sections.removeIf(s -> s.getAsJsonArray("news").size() == 0);
		return list(sections);
	}

	JsonObject section(String title, int groupId, List<News> rows) {
		JsonObject o = new JsonObject();
		o.addProperty("title", title);
		o.addProperty("groupId", groupId);
		JsonArray a = new JsonArray();
		// Each section shows at most two items.
		rows.stream().limit(2).forEach(n -> a.add(newsRow(n)));
		o.add("news", a);
		return o;
	}

	Object getFocusList() {
		List<JsonObject> rows = new ArrayList<>();
		st.focus.stream().sorted(Comparator.comparing((Focus f) -> f.sortOrder)).forEach(f -> {
			// Focus fields are laid over the news row, so a field both have takes the focus's
			// value.
			JsonObject o = newsRow(news(String.valueOf(f.newsId)));
			for (Map.Entry<String, JsonElement> e : tree(f).entrySet())
				o.add(e.getKey(), e.getValue());
			rows.add(o);
		});
		return list(rows);
	}

	Object getNewsList(Req r) throws Fail {
		List<JsonObject> rows = new ArrayList<>();
		// groupId absent reads 0, which selects the top-level groups but not their children;
		// upperId and lowerId page by newsId.
		for (News n : page(r, newsOf(r.n("groupId", 0)), n -> n.newsId, 20))
			rows.add(newsRow(n));
		return list(rows);
	}

	Object getNewsDetail(Req r) throws Fail {
		// newsId is required and matched as text.
		News n = news(r.need("newsId"));
		if (n == null)
			throw new Fail(404, "资讯不存在");
		if ("true".equals(r.s("visit")))
			n.visitCount++;
		return item(newsRow(n));
	}

	/** Whether the caller has favorited, discussed and liked the news item; all false when anonymous. */
	Object getUserStatistics(Req r) throws Fail {
		long id = r.n("newsId", 0);
		// -1 stands for no user in the three matches below.
		int me = r.user == null ? -1 : r.user.userId;
		JsonObject o = new JsonObject();
		o.addProperty("isFavoriteMarked", st.favorites.stream().anyMatch(f -> f.userId == me && f.targetType == 2 && f.targetId == id));
		o.addProperty("isDiscussionMarked", st.discussions.stream().anyMatch(d -> d.userId == me && d.subjectType == 2 && d.subjectId == id));
		o.addProperty("isGradeMarked", st.grades.stream().anyMatch(g -> g.userId == me && g.subjectType == 2 && g.subjectId == id));
		return item(o);
	}

	// ---- discussions, grades, favorites (subjectType / targetType: 1 opera, 2 news, 3 funding)

	User user(int id) {
		// An unknown author gives an empty User, so the row shows no name or avatar.
		return st.users.stream().filter(u -> u.userId == id).findFirst().orElse(new User());
	}

	/** The title of a subject; 404 when there is none. */
	String subject(int type, long id) throws Fail {
		switch (type) {
		case 1: return opera(id).title;
		// News, unlike operas and fundings, is looked up without throwing, so the break falls
		// through to the 404 below.
		case 2: News n = news(String.valueOf(id)); if (n != null) return n.title; break;
		// A funding's title is its operaTitle; any subject type other than 1 to 3 is a 404.
		case 3: return funding(id).operaTitle;
		}
		throw new Fail(404, "评论对象不存在");
	}

	Discussion discussion(long id) {
		return st.discussions.stream().filter(d -> d.discussId == id).findFirst().orElse(null);
	}

	/** A discussion with its author, and the author of the discussion it answers. */
	JsonObject discussionRow(Discussion d) {
		JsonObject j = tree(d);
		User u = user(d.userId);
		j.addProperty("publishUserName", u.userName);
		j.addProperty("publishUserAvatarUrl", u.avatarPictureUrl);
		// The refer fields appear only when the discussion answered can still be found.
		Discussion ref = discussion(d.referDiscussId);
		if (ref != null) {
			User ru = user(ref.userId);
			j.addProperty("referPublishUserName", ru.userName);
			j.addProperty("referPublishUserAvatarUrl", ru.avatarPictureUrl);
		}
		return j;
	}

	/** Rows of a page of discussions (newest first), with the count of all of them. */
	Object discussionPage(Req r, List<Discussion> newestFirst) throws Fail {
		List<JsonObject> rows = new ArrayList<>();
		for (Discussion d : page(r, newestFirst, d -> d.discussId, 20))
			rows.add(discussionRow(d));
		// rows is just the page; totalCount is the size before paging.
		return withTotal(rows, newestFirst.size());
	}

	static <T> List<T> newestFirst(Stream<T> s) {
		// Reverses the stream's order; these lists grow by add(), so the last one added comes
		// first.
		List<T> l = s.collect(Collectors.toList());
		Collections.reverse(l);
		return l;
	}

	Object getDiscussionList(Req r) throws Fail {
		int type = (int) r.n("subjectType", 0);
		long id = r.n("subjectId", 0);
		// No check that the subject exists: an unknown one just lists nothing.
		return discussionPage(r, newestFirst(st.discussions.stream().filter(d -> d.subjectType == type && d.subjectId == id)));
	}

	/**
	 * A new discussion or, with referDiscussId, a reply; the one answered hears of it by a notice
	 * (for operas and news: what the notice list opens).
	 */
	Object postDiscussion(Req r) throws Fail {
		User me = r.me();
		Discussion d = new Discussion();
		d.subjectType = (int) r.n("subjectType", 0);
		d.subjectId = r.n("subjectId", 0);
		// Called only for its 404 on an unknown subject; the title is discarded.
		subject(d.subjectType, d.subjectId);
		d.content = r.need("content");
		// Length counts UTF-16 chars, so 500 Chinese characters pass, while whitespace alone
		// fails.
		if (d.content.trim().isEmpty() || d.content.length() > 500)
			throw new Fail(400, "评论须为1到500字");
		Discussion ref = r.s("referDiscussId") == null ? null : discussion(r.n("referDiscussId", 0));
		// A reply must answer a discussion on the same subject; one that names another subject's
		// discussion gets the same 404 as a missing one.
		if (r.s("referDiscussId") != null && (ref == null || ref.subjectType != d.subjectType || ref.subjectId != d.subjectId))
			throw new Fail(404, "回复的评论不存在");
		d.discussId = st.nextId();
		d.referDiscussId = ref == null ? 0 : ref.discussId;
		d.userId = me.userId;
		d.publishTime = Store.now();
		st.discussions.add(d);
		// No notice for answering oneself, nor for funding discussions (type 3).
		if (ref != null && ref.userId != me.userId && d.subjectType != 3) {
			Store.Notice n = new Store.Notice();
			n.noticeId = st.nextId();
			n.targetType = d.subjectType;
			n.targetId = d.subjectId;
			// userId is a Long object here because null means a notice for everyone.
			n.userId = (long) ref.userId;
			n.content = me.userName + "回复了您：" + d.content;
			n.targetContent = ref.content;
			n.createTime = d.publishTime;
			st.notices.add(n);
		}
		return new JsonObject();
	}

	/** One grade (1-5) per user and subject, a later one replacing it; a news "like" is grade 1. */
	Object markGrade(Req r) throws Fail {
		User me = r.me();
		Grade g = new Grade();
		g.subjectType = (int) r.n("subjectType", 0);
		g.subjectId = r.n("subjectId", 0);
		g.grade = (int) r.n("grade", 0);
		// An absent grade reads 0 and is refused like any value outside 1 to 5.
		if (g.grade < 1 || g.grade > 5)
			throw new Fail(400, "评分须为1到5分");
		subject(g.subjectType, g.subjectId);
		g.userId = me.userId;
		g.createTime = Store.now();
		// The earlier grade is removed first, which keeps one per user and subject.
		st.grades.removeIf(x -> x.userId == me.userId && x.subjectType == g.subjectType && x.subjectId == g.subjectId);
		st.grades.add(g);
		return new JsonObject();
	}

	/** How many gave each grade 1-5, and the caller's own grade (0 when anonymous or not marked). */
	Object getGradeDetail(Req r) throws Fail {
		int type = (int) r.n("subjectType", 0);
		long id = r.n("subjectId", 0);
		int me = r.user == null ? -1 : r.user.userId;
		JsonObject grades = new JsonObject(), o = new JsonObject();
		// All five keys start at 0, so the reply lists every grade even when nobody chose it.
		for (int i = 1; i <= 5; i++)
			grades.addProperty(String.valueOf(i), 0);
		int mine = 0;
		for (Grade g : st.grades)
			if (g.subjectType == type && g.subjectId == id) {
				grades.addProperty(String.valueOf(g.grade), grades.get(String.valueOf(g.grade)).getAsInt() + 1);
				if (g.userId == me)
					mine = g.grade;
			}
		o.add("grades", grades);
		o.addProperty("grade", mine);
		o.addProperty("isMarked", mine > 0);
		return o;
	}

	/** Add-only: favoriting twice keeps one. */
	Object addFavorite(Req r) throws Fail {
		User me = r.me();
		Favorite f = new Favorite();
		f.targetType = (int) r.n("targetType", 0);
		f.targetId = r.n("targetId", 0);
		// Only an existence check; the title is not used.
		subject(f.targetType, f.targetId);
		if (st.favorites.stream().noneMatch(x -> x.userId == me.userId && x.targetType == f.targetType && x.targetId == f.targetId)) {
			f.favoriteId = st.nextId();
			f.userId = me.userId;
			f.createTime = Store.now();
			st.favorites.add(f);
		}
		return new JsonObject();
	}

	/** Whose footmarks: the caller's own, or userName's as far as that user's privacy settings share them. */
	User whose(Req r, Predicate<Store.Settings> shares) throws Fail {
		// Without userName the list is the caller's own and needs a login.
		if (r.s("userName") == null)
			return r.me();
		User u = named(r.s("userName"));
		// The owner always sees their own lists; anyone else only when both shareAll and that
		// list's own flag are on.
		if (u != r.user && !(u.settings.shareAll && shares.test(u.settings)))
			throw new Fail(403, "该用户未公开");
		return u;
	}

	/** The user's discussions and the replies to them, newest first. */
	Object getUserDiscussionList(Req r) throws Fail {
		User u = whose(r, s -> s.shareDiscussions);
		// Also takes other users' replies to the user's discussions, found by looking up each
		// referDiscussId.
		return discussionPage(r, newestFirst(st.discussions.stream().filter(d -> d.userId == u.userId
				|| (discussion(d.referDiscussId) != null && discussion(d.referDiscussId).userId == u.userId))));
	}

	Object getFavoriteList(Req r) throws Fail {
		User u = whose(r, s -> s.shareFavorites);
		List<Favorite> all = newestFirst(st.favorites.stream().filter(f -> f.userId == u.userId));
		List<JsonObject> rows = new ArrayList<>();
		for (Favorite f : page(r, all, f -> f.favoriteId, 20)) {
			JsonObject o = tree(f);
			// A favorite whose subject is gone makes subject() throw, and the whole list then
			// fails with 404.
			o.addProperty("title", subject(f.targetType, f.targetId));
			rows.add(o);
		}
		return withTotal(rows, all.size());
	}

	Object getGradeList(Req r) throws Fail {
		User u = whose(r, s -> s.shareGrades);
		List<Grade> all = newestFirst(st.grades.stream().filter(g -> g.userId == u.userId));
		// Grades get no id for page, so only pageIndex pages.
		return withTotal(page(r, all, g -> 0, 20), all.size());
	}

	// ---- orders and payment

	Order order(String orderId) {
		// A null orderId matches nothing and gives null; ticket and funding orders both take their
		// ids from nextId.
		return Stream.concat(st.ticketOrders.stream(), st.fundingOrders.stream()).filter(o -> o.orderId.equals(orderId))
				.findFirst().orElse(null);
	}

	/** The caller's order named by parameter key among orders. */
	<T extends Order> T own(Req r, String key, List<T> orders) throws Fail {
		int me = r.me().userId;
		String id = r.need(key);
		// Another user's order is reported the same as a missing one: 404.
		return orders.stream().filter(o -> o.orderId.equals(id) && o.userId == me).findFirst()
				.orElseThrow(() -> new Fail(404, "订单不存在"));
	}

	<T extends Order> List<T> mine(Req r, List<T> orders) throws Fail {
		int me = r.me().userId;
		return newestFirst(orders.stream().filter(o -> o.userId == me));
	}

	/** The server prices the order itself: the ticket's price times the count (delivery is free). */
	TicketOrder createTicketOrder(Req r) throws Fail {
		User me = r.me();
		long ticketId = r.n("ticketId", 0);
		Ticket t = st.tickets.stream().filter(x -> x.ticketId == ticketId).findFirst().orElseThrow(() -> new Fail(404, "票不存在"));
		Screening s = screening(t.screeningId);
		// Sales stop at showTime itself; a deleted ticket or screening is refused the same way.
		if (t.deleted || s.deleted || s.showTime.compareTo(Store.now()) <= 0)
			throw new Fail(400, "该票已停止销售");
		int count = (int) r.n("purchaseCount", 0);
		// An absent purchaseCount reads 0 and is refused.
		if (count < 1 || count > 99)
			throw new Fail(400, "购买数量须为1到99");
		Opera op = opera(s.operaId);
		Venue v = venue(op.venueId);
		TicketOrder o = new TicketOrder();
		o.orderId = String.valueOf(st.nextId());
		o.userId = me.userId;
		// Seller and provider are both the screening's provider.
		o.providerId = o.sellerId = s.providerId;
		o.providerProductId = t.rawTicketId;
		o.ticketId = t.ticketId;
		o.operaId = op.operaId;
		o.operaTitle = op.title;
		o.operaPictureUrl = op.thumbPictureUrl;
		o.venueId = v.venueId;
		o.venueName = v.venueName;
		o.venueAddress = v.venueAddress;
		o.venueCityName = v.venueCityName;
		o.screeningId = String.valueOf(s.screeningId);
		o.screeningShowTime = s.showTime;
		o.invoiceType = (int) r.n("invoiceType", 0);
		o.invoiceTitle = r.s("invoiceTitle");
		// deliveryType and deliveryTime are 1 when absent.
		o.deliveryType = (int) r.n("deliveryType", 1);
		o.deliveryTime = (int) r.n("deliveryTime", 1);
		o.recieverName = r.need("recieverName");
		o.recieverPhone = r.need("recieverPhone");
		o.recieverAddress = r.need("recieverAddress");
		o.recieverPostCode = r.s("recieverPostCode");
		o.recieverEmail = r.s("recieverEmail");
		o.note = r.s("note");
		o.purchaseCount = count;
		o.price = t.price;
		// In cents: a ticket at 12800 bought twice gives 25600 plus deliveryFee, which isn't set
		// here.
		o.totalPrice = t.price * count + o.deliveryFee;
		o.createdTime = o.updatedTime = Store.now();
		st.ticketOrders.add(o);
		return o;
	}

	Object getTicketOrderList(Req r) throws Fail {
		return list(mine(r, st.ticketOrders));
	}

	Object cancelTicketOrder(Req r) throws Fail {
		TicketOrder o = own(r, "ticketOrderId", st.ticketOrders);
		// Only a pending order can be cancelled; status 4 marks it cancelled, which markPaid and
		// payUrl then refuse.
		if (o.unionOrderStatus != 0)
			throw new Fail(400, "只能取消待支付的订单");
		o.unionOrderStatus = 4;
		o.reason = r.s("reason");
		o.updatedTime = Store.now();
		return new JsonObject();
	}

	/** The pay page of the caller's unpaid order. */
	Object payUrl(Req r, String key, List<? extends Order> orders) throws Fail {
		Order o = own(r, key, orders);
		String channel = r.need("channel");
		// The channel is checked after ownership but before the order's state.
		if (!CHANNELS.contains(channel))
			throw new Fail(400, "不支持的支付方式");
		if (o.unionOrderStatus != 0 || o.payStatus != 0)
			throw new Fail(400, "该订单不能支付");
		JsonObject j = new JsonObject();
		// orderId and channel go into the query as they are; orderIds here are digits and channels
		// come from CHANNELS.
		j.addProperty("payUrl", base + "pay.html?orderId=" + o.orderId + "&channel=" + channel);
		return j;
	}

	// ---- funding

	Funding funding(long id) throws Fail {
		return st.fundings.stream().filter(f -> f.fundingId == id).findFirst().orElseThrow(() -> new Fail(404, "筹资不存在"));
	}

	Object getFundingList(Req r) throws Fail {
		// Sorted by createTime and then reversed, so newest first; 5 to a page, with id paging by
		// fundingId.
		return list(page(r, newestFirst(st.fundings.stream().sorted(Comparator.comparing(f -> f.createTime))), f -> f.fundingId, 5));
	}

	Object getInvestTypeList(Req r) throws Fail {
		Funding f = funding(r.n("fundingId", 0));
		return list(st.investTypes.stream().filter(t -> t.fundingId == f.fundingId).collect(Collectors.toList()));
	}

	/** Priced by the invest type; refused once the funding has ended or the type's member limit is reached. */
	FundingOrder createFundingOrder(Req r) throws Fail {
		User me = r.me();
		Funding f = funding(r.n("fundingId", 0));
		long typeId = r.n("investTypeId", 0);
		// The type has to belong to this funding; a type of another funding gives 404.
		InvestType t = st.investTypes.stream().filter(x -> x.investTypeId == typeId && x.fundingId == f.fundingId).findFirst()
				.orElseThrow(() -> new Fail(404, "支持类型不存在"));
		// Compared as text like showTime; the funding ends at expireTime itself.
		if (f.expireTime.compareTo(Store.now()) <= 0)
			throw new Fail(400, "筹资已结束");
		// -1 means no limit. Members are counted only by markPaid, so unpaid orders hold no place
		// against the limit.
		if (t.membersLimit != -1 && t.membersCurrent >= t.membersLimit)
			throw new Fail(400, "对不起，此筹资类型已完成");
		FundingOrder o = new FundingOrder();
		o.orderId = String.valueOf(st.nextId());
		o.userId = me.userId;
		o.userName = me.userName;
		o.userPhone = me.phone;
		o.fundingId = f.fundingId;
		o.investTypeId = t.investTypeId;
		// One unit per order: the price is the type's price and there is no count.
		o.totalPrice = t.price;
		o.createdTime = o.updatedTime = Store.now();
		st.fundingOrders.add(o);
		return o;
	}

	JsonObject fundingOrderRow(FundingOrder o) throws Fail {
		JsonObject j = tree(o);
		// A missing funding makes this throw, so the whole order list then fails with 404.
		j.add("operaFunding", tree(funding(o.fundingId)));
		return j;
	}

	Object getFundingOrderList(Req r) throws Fail {
		List<JsonObject> rows = new ArrayList<>();
		for (FundingOrder o : mine(r, st.fundingOrders))
			rows.add(fundingOrderRow(o));
		return list(rows);
	}
}
