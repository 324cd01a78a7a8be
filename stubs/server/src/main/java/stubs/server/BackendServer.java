/*
 * Stand-in for the card service's backend (the JSON API behind utils.HostSync; the web front end
 * is not rebuilt). It speaks HostSync's protocol (see the comment block at the top of HostSync):
 * POST <anything>/<method> with form or multipart fields, JSON answers with status/code/msg.
 * State (accounts and tokens, cards, subscriptions, coupons and their use, points and rewards,
 * credits, feeds, likes, comments, messages, news, shop categories, products, carts, orders) is
 * held in memory, seeded from seed.json, and changes with the requests. Payments (SMS billing,
 * LINE Pay, card, PromptPay, credit top-up) are never completed: they answer unpaid or declined.
 * Uploaded images are kept and served back by GET on the path the answer names.
 *
 * In-process: new BackendServer(0).start(); getPort(); stop().  On its own:
 * java stubs.server.BackendServer [port] [seed.json]
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Keeps the whole service state in one JSON tree and answers each POST by looking up the last path
 * segment as a method name. Every GET and every dispatch runs while holding this object's monitor,
 * so db, tokens, files and seq are only read or changed under that lock.
 */
public class BackendServer {

	private final HttpServer http;
	/**
	 * Each table is a JSON array under a top-level key, and all() creates it as an empty array on
	 * first use. Rows are changed in place, so updates last until the process exits. The same
	 * object also holds single objects such as config and apps, and the payment_methods and
	 * shipment_methods arrays.
	 */
	private final JsonObject db;
	/**
	 * Filled only by login(), where each login adds a fresh token; nothing here removes a token.
	 * Because the map lives only in memory, a restart turns every old token into a 401 answer.
	 */
	private final Map<String, String> tokens = new HashMap<>();      // token → uid
	/**
	 * Keys carry no leading slash, for example "img/note/i1004.jpg". The GET branch strips leading
	 * slashes before it looks a path up.
	 */
	private final Map<String, byte[]> files = new HashMap<>();       // served path → bytes
	private final Random random = new Random();
	/**
	 * One counter feeds nextId(), comment _id values and upload names, so ids stay unique across
	 * prefixes. The first id handed out is 1001.
	 */
	private long seq = 1000;

	/**
	 * Port 0 makes the system choose a free port, which getPort() reads back afterwards.
	 */
	public BackendServer(int port) throws IOException {
		this(port, null);
	}

	/** seed: a seed.json file; null = stubs/server/seed.json, else the class-path resource /seed.json. */
	public BackendServer(int port, Path seed) throws IOException {
		// The default path is relative to the working directory. When no file exists there, the
		// seed is read from the class path instead.
		if (seed == null) seed = Paths.get("stubs", "server", "seed.json");
		Reader reader;
		if (Files.exists(seed)) reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8);
		else {
			InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
			if (in == null) throw new IOException("no seed: " + seed);
			reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		}
		// The try-with-resources closes whichever reader was opened. Malformed JSON, or a
		// top-level value that is not an object, throws out of the constructor before any server
		// exists.
		try (Reader r = reader) {
			db = JsonParser.parseReader(r).getAsJsonObject();
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public BackendServer start() {
		http.start();
		return this;
	}

	public void stop() {
		// A delay of 0 closes the listener without waiting for open exchanges to finish.
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:<port>/ — the value for the app's "baseurl" setting. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public static void main(String[] args) throws IOException {
		// With no arguments it listens on 8080 and uses the default seed lookup.
		BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Paths.get(args[1]) : null).start();
		System.out.println("backend stand-in on " + s.getBaseUrl());
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		// Only RuntimeExceptions become a JSON 500 answer. An IOException, for example from a
		// broken connection, goes back to HttpServer.
		try {
			String path = ex.getRequestURI().getPath();
			// Every method other than POST, HEAD included, is treated as a file fetch.
			if (!"POST".equals(ex.getRequestMethod())) {
				byte[] file;
				synchronized (this) {
					file = files.get(path.replaceAll("^/+", ""));
					// A card image path looks like "/client/getcardimg/7/full" or ".../OL7/crop",
					// and group 1 is the digits. In the app image pattern, group 3 is a coupon
					// feed_id or pass code, or a reward_id.
					java.util.regex.Matcher card = java.util.regex.Pattern.compile("client/getcardimg/(?:OL)?(\\d+)/").matcher(path);
					java.util.regex.Matcher own = java.util.regex.Pattern.compile("client/getappimg/(?:OL)?(\\d+)/(coupon|pointproduct)/([^/]+)").matcher(path);
					// find() must run before group() is called, and the ternary keeps that order.
					// When the pattern does not match, item is null and both of the following
					// checks skip that branch.
					JsonObject item = !own.find() ? null : own.group(2).equals("coupon") ? coupon(own.group(3)) : find("rewards", "reward_id", own.group(3));
					// Serves an item image only when the item belongs to the card in the path. For
					// example, "/client/getappimg/OL7/coupon/F12" works only if coupon F12 has
					// card_id "OL7". It returns the upload stored at the item's image_url, or else
					// the generated picture.
					if (file == null && item != null && ("OL" + own.group(1)).equals(s(item, "card_id"))) file = files.getOrDefault(s(item, "image_url"), cardImage());
					// && binds tighter than ||, so card.find() runs only for paths that do not
					// start with "/img/". An unknown "/img/..." path still gets the generated
					// picture, while a card id missing from the seed gets a 404.
					if (file == null && (path.startsWith("/img/") || card.find() && find("cards", "id", "OL" + card.group(1)) != null)) file = cardImage();
				}
				send(ex, file == null ? 404 : 200, file == null ? "not found".getBytes() : file, "image/jpeg");
				return;
			}
			Map<String, String> f = new HashMap<>();
			byte[] image = parse(ex, f);
			// Any prefix is accepted, so "/a/b/login" and "/login" both dispatch "login".
			String method = path.substring(path.lastIndexOf('/') + 1);
			JsonObject answer;
			synchronized (this) {
				// Runs under the lock, so a request's checks and updates, such as a balance check
				// and then a deduction, cannot interleave with another request.
				answer = dispatch(method, f, image);
			}
			send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (RuntimeException e) {
			e.printStackTrace();
			// The exception text goes into msg unescaped, and the status is false as in fail()
			// answers.
			send(ex, 500, ("{\"status\":false,\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
		}
	}

	/** A card picture, or one the seed names under img/: a small plain PNG (artwork is not part of the seed). */
	private static byte[] cardImage() throws IOException {
		// A new image starts with all pixels zero, so this is an 8×5 black PNG that is encoded
		// afresh on every call.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 5, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// HttpServer treats a length of 0 as a chunked body, so an empty stored upload still sends
		// a valid response.
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Reads form or multipart fields into f; returns the bytes of an "image" file part, if any. */
	private static byte[] parse(HttpExchange ex, Map<String, String> f) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		// String.valueOf turns a missing header into "null", which sends the request down the
		// URL-encoded form path.
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (!type.startsWith("multipart/")) {
			// Pairs without '=' or with an empty name are skipped. A repeated name keeps its last
			// value, and URLDecoder turns '+' into a space.
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			return null;
		}
		byte[] image = null;
		// Takes everything after "boundary=" with quotes removed, so the boundary has to be the
		// last parameter of the header. The "--" prefix matches how the delimiter appears in the
		// body.
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		// ISO-8859-1 maps each byte to one char and back, so file bytes survive the string split
		// and getBytes unchanged.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			// Headers end at the first blank line. The preamble and the closing "--" piece have
			// none and are skipped.
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split);
			// Drops the CRLF that precedes the next delimiter. Math.max keeps the end index from
			// going below the start for a part that is too short.
			String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!m.find()) continue;
			// Any part with a filename counts as the image, and if there are several, the last one
			// wins. Text fields are decoded back to UTF-8 from their raw bytes.
			if (head.contains("filename=")) image = value.getBytes(StandardCharsets.ISO_8859_1);
			else f.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return image;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ state helpers

	private List<JsonObject> all(String table) {
		// Returns a new list holding the same objects. Changing a row changes db, but adding to or
		// removing from the list does not, which is why add() and remove() work on the array
		// itself.
		if (!db.has(table)) db.add(table, new JsonArray());
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(table)) l.add(e.getAsJsonObject());
		return l;
	}

	private List<JsonObject> where(String table, Predicate<JsonObject> p) {
		return all(table).stream().filter(p).collect(Collectors.toList());
	}

	private JsonObject find(String table, String key, String value) {
		// Compares string forms, so a seed number 7 matches the value "7". A null value matches
		// nothing, and the first match wins.
		for (JsonObject o : all(table)) if (value != null && value.equals(s(o, key))) return o;
		return null;
	}

	private void add(String table, JsonObject o) {
		// Called only for its side effect of creating the table if it is missing.
		all(table);
		db.getAsJsonArray(table).add(o);
	}

	private void remove(String table, JsonObject o) {
		// Gson removes the first element equal to o, and JsonObject equality compares content.
		// Callers pass rows taken from the same table.
		db.getAsJsonArray(table).remove(o);
	}

	/**
	 * A missing key or JSON null gives null, and a number gives its text, for example 7 becomes
	 * "7".
	 */
	private static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
	}

	private static double d(JsonObject o, String k) {
		// A missing key gives 0. A numeric string such as "12" parses to 12.0, while a non-numeric
		// string throws and ends in a 500 answer.
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsDouble();
	}

	private static boolean b(JsonObject o, String k) {
		// A non-boolean primitive is parsed with Boolean.parseBoolean on its text, so the number 1
		// and the string "1" both read as false and only true or "true" count.
		return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
	}

	/** Builds a JSON object from name, value pairs. */
	private static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		// Reads the arguments as name/value pairs and ignores a trailing unpaired name. A null
		// value is written as an explicit JSON null rather than left out.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v == null) o.add(k, com.google.gson.JsonNull.INSTANCE);
			else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
			else if (v instanceof Double && (Double) v == Math.rint((Double) v)) o.addProperty(k, ((Double) v).longValue());
			else if (v instanceof Number) o.addProperty(k, (Number) v);
			else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
			else o.addProperty(k, v.toString());
		}
		return o;
	}

	private static JsonArray arr(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		// Adds the rows themselves rather than copies.
		l.forEach(a::add);
		return a;
	}

	private static JsonObject okay(Object... kv) {
		JsonObject r = o(kv);
		// Defaults are filled only where the pairs did not set them, so okay("msg", "Success")
		// keeps its own msg.
		if (!r.has("status")) r.addProperty("status", true);
		if (!r.has("code")) r.addProperty("code", 200);
		if (!r.has("msg")) r.addProperty("msg", "OK");
		return r;
	}

	private static JsonObject fail(int code, String msg, Object... kv) {
		JsonObject r = o(kv);
		// Unlike okay(), fail() always overwrites status, code and msg.
		r.addProperty("status", false);
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		return r;
	}

	private static long now() {
		// Every created, expired, used and timestamp value in this class is in seconds.
		return System.currentTimeMillis() / 1000L;
	}

	private String nextId(String prefix) {
		// With seq at 1000, nextId("T") gives "T1001". An empty prefix gives the bare number that
		// orders use as their id.
		return prefix + (++seq);
	}

	/** "OL7" stays, "7" becomes "OL7", "" (all cards) and a user's own card ("TMP...") stay. */
	private static String cardId(String id) {
		return id == null || !id.matches("\\d+") ? id : "OL" + id;
	}

	private static int num(String v, int dflt) {
		try {
			// Parses as a double and then truncates, so "2.9" gives 2, "-1" gives -1, and null or
			// unparsable text gives dflt.
			return v == null ? dflt : (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static long lng(String v) {
		try {
			// Accepts whole numbers only, so "1.5" gives 0, just as a missing value does.
			return v == null ? 0 : Long.parseLong(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Sorts newest first by key, keeps those older than cursor to (0/1 = newest), and pages 10. */
	private static List<JsonObject> page(List<JsonObject> rows, String key, long to) {
		// Example: rows created 101 to 112 with to = 0 give 112 down to 103, and the cursor is
		// 103. Then to = 103 keeps only rows below it, giving 102 and 101 with cursor 101. A page
		// with no rows gives cursor -1.
		return rows.stream().filter(r -> to <= 1 || d(r, key) < to)
				.sorted(Comparator.comparingDouble((JsonObject r) -> d(r, key)).reversed())
				.limit(10).collect(Collectors.toList());
	}

	private static long cursor(List<JsonObject> page, String key) {
		// The value of the last row is the oldest on the page, truncated to whole seconds, and the
		// client sends it back as the next "to".
		return page.isEmpty() ? -1 : (long) d(page.get(page.size() - 1), key);
	}

	private String storeImage(byte[] image, String dir) {
		// A request without an upload stores nothing and leaves a JSON null image. The returned
		// path has no leading slash, which matches the GET lookup.
		if (image == null) return null;
		String p = "img/" + dir + "/" + nextId("i") + ".jpg";
		files.put(p, image);
		return p;
	}

	// ------------------------------------------------------------------ dispatch

	private static class NotSignedIn extends RuntimeException {
	}

	private JsonObject dispatch(String m, Map<String, String> f, byte[] image) {
		// A missing or unknown token gives a null uid, which only the public methods below accept.
		String uid = tokens.get(f.get("token"));
		try {
			switch (m) {
				// Passwords are compared as plain text. Facebook login accepts any non-null
				// access_token for a known userid, and loginOne finds the account by the token
				// itself.
				case "login": return login(find("accounts", "user", f.get("user")), a -> f.get("pass") != null && f.get("pass").equals(s(a, "pass")));
				case "loginFacebook": return login(find("accounts", "facebook", f.get("userid")), a -> f.get("access_token") != null);
				case "loginOne": return login(find("accounts", "oneid", f.get("access_token")), a -> true);
				// "upgrade" is true when the app's version sorts below config.min_version. If
				// either value is missing, compareVersion gives 0 and "upgrade" is false.
				case "checkVersion": return okay("upgrade", compareVersion(f.get("version"), s(db.getAsJsonObject("config"), "min_version")) < 0);
				case "getCardByCustomId": {
					String id = s(db.getAsJsonObject("apps"), f.get("appid"));
					return id == null ? fail(404, "unknown app " + f.get("appid")) : okay("id", id);
				}
				case "getCategories": return categories(uid);
				case "getOnlineCards": return onlineCards(uid, f.get("cat"), num(f.get("offset"), 0));
				case "getOnlineDescription": {
					JsonObject card = find("cards", "id", cardId(f.get("card_id")));
					if (card == null) return fail(404, "no such card");
					return okay("card", onlineRow(uid, card), "subscribed", sub(uid, s(card, "id")) != null, "self", b(card, "self_subscribe"));
				}
				case "searchOOI": {
					String tag = f.get("tag"), ooi = f.get("ooi");
					// An ooi id gives an exact store match. Otherwise the first comma-separated
					// tag is searched case-insensitively in the store's tags, so "Cafe,tea" looks
					// for "cafe".
					return okay("data", arr(where("stores", st -> ooi != null ? ooi.equals(s(st, "id"))
							: tag != null && !tag.isEmpty() && (s(st, "tags") + ",").toLowerCase().contains(tag.toLowerCase().split(",")[0]))));
				}
				case "getNews": return okay("news", arr(all("news")));
				// card_id may be "7" or "OL7". Without it, cardId gives null and the call ends in
				// a 500 answer.
				case "getProductCategory": return okay("data", arr(where("shop_categories", c -> cardId(f.get("card_id")).equals(s(c, "card_id")))));
				case "getProducts": return products(f);
				case "getProductsTry": return okay("data", arr(where("products", p -> cardId(f.get("card_id")).equals(s(p, "card_id")) && b(p, "hasTry"))
						.stream().map(this::product).collect(Collectors.toList())));
			}
			// Any method not handled above needs a valid token.
			if (uid == null) throw new NotSignedIn();
			return signedIn(m, uid, f, image);
		} catch (NotSignedIn e) {
			return fail(401, "Please sign in again");
		}
	}

	private JsonObject signedIn(String m, String uid, Map<String, String> f, byte[] image) {
		JsonObject account = find("accounts", "uid", uid);
		// Normalized once here, so every signed-in case sees card ids in "OL" form.
		String card = cardId(f.get("card_id"));
		switch (m) {
			case "registerPush": account.addProperty("fcm", f.get("fcm")); return okay();
			case "getCards": return okay("cards", arr(where("subscriptions", x -> uid.equals(s(x, "uid")))
					.stream().map(x -> cardRow(uid, find("cards", "id", s(x, "card_id")), x)).collect(Collectors.toList())));
			case "updateCard": {
				// changes is a JSON array of objects. Its card_id values are not normalized, so
				// they must already be full ids such as "OL7". Flag "D" removes the subscription,
				// and otherwise only the five listed fields are copied. Cards the user has no
				// subscription to are skipped.
				for (JsonElement e : JsonParser.parseString(f.get("changes")).getAsJsonArray()) {
					JsonObject ch = e.getAsJsonObject(), x = sub(uid, s(ch, "card_id"));
					if (x == null) continue;
					if ("D".equals(s(ch, "flag"))) remove("subscriptions", x);
					else for (String k : new String[]{"name", "cat_id", "pin", "mhide", "mnoti"}) if (ch.has(k)) x.add(k, ch.get(k));
				}
				return okay();
			}
			case "updateOnlineCard": {
				JsonObject x = sub(uid, card);
				// Only action=delete removes the subscription. Any other action answers Success
				// without changing anything.
				if ("delete".equals(f.get("action")) && x != null) remove("subscriptions", x);
				return x == null ? fail(404, "not subscribed") : okay("result", "Success");
			}
			case "subscribe": return subscribe(uid, account, card, f.get("level"), f.get("otp"));
			case "subscribePayment": return fail(402, "Payment declined", "result", "Payment declined");
			// where() returns a separate list, so removing from the table while looping over it is
			// safe from concurrent modification.
			case "ignoreSubscribe": where("pending", p -> uid.equals(s(p, "uid")) && card.equals(s(p, "card_id"))).forEach(p -> remove("pending", p)); return okay();
			case "subscribeTicket": {
				JsonObject t = find("tickets", "serial", f.get("serial"));
				if (t == null || b(t, "used")) return fail(404, t == null ? "Invalid ticket" : "This ticket has already been used");
				// The ticket is marked used before subscribing, and subscribeNow() never adds a
				// second subscription for the same card.
				t.addProperty("used", true);
				subscribeNow(uid, s(t, "card_id"), s(t, "level_id"));
				return okay("msg", "Success", "card_id", s(t, "card_id"));
			}
			case "subscribePrivate": {
				JsonObject c = find("cards", "id", card);
				if (c == null || s(c, "private_otp") == null || !s(c, "private_otp").equals(f.get("otp"))) return fail(403, "Wrong password");
				subscribeNow(uid, card, f.get("level"));
				return okay("msg", "Success");
			}
			case "getFeeds": return feeds(uid, card, num(f.get("apps"), 0), lng(f.get("to")));
			case "getCoupons": {
				// With the default valid = 1, the list keeps coupons that have uses left and an
				// expiry later than now. With valid = 0 it keeps the rest. A coupon without an
				// expired value reads as 0 and therefore always lands in the second list.
				int valid = num(f.get("valid"), 1);
				List<JsonObject> rows = where("coupons", c -> card.equals(s(c, "card_id"))).stream().map(c -> couponRow(uid, c))
						.filter(r -> (valid == 1) == (d(r, "avaiable") > 0 && d(r, "expired") > now())).collect(Collectors.toList());
				List<JsonObject> pg = page(rows, "created", lng(f.get("to")));
				return okay("coupons", arr(pg), "to", cursor(pg, "created"));
			}
			case "getCouponDetail": {
				JsonObject c = coupon(f.get("coupon_id"));
				if (c == null) return fail(252, "This coupon is no longer available", "MSG", "This coupon is no longer available");
				// Usage is looked up by the coupon's feed_id even when coupon_id was its pass
				// code.
				return okay("coupon", couponRow(uid, c), "data", arr(usages(uid, s(c, "feed_id"))));
			}
			case "getCouponUsage": return okay("data", arr(usages(uid, f.get("coupon_id"))));
			case "getFeedOtp": {
				// Zero-padded to six digits, so 42 becomes "000042".
				String otp = String.format("%06d", random.nextInt(1000000));
				add("otps", o("uid", uid, "feed_id", f.get("feed_id"), "otp", otp, "created", now()));
				return okay("otp", otp);
			}
			case "useCoupon": return useCode(uid, f.get("code"), f.get("feed_id"));
			case "addPointTicket": {
				JsonObject t = find("point_tickets", "serial", f.get("serial"));
				// card_id is optional here, but when it is given it must match the ticket's card.
				if (t == null || (card != null && !card.equals(s(t, "card_id")))) return fail(404, "Invalid ticket");
				if (b(t, "used")) return fail(409, "This ticket has already been used");
				t.addProperty("used", true);
				addPoints(uid, s(t, "card_id"), (int) d(t, "point"), "Ticket " + s(t, "serial"));
				return okay("card_id", s(t, "card_id"), "new", String.valueOf((int) d(t, "point")));
			}
			case "qrVerifyCode": {
				String otp = String.format("%06d", random.nextInt(1000000));
				add("otps", o("uid", uid, "card_id", card, "otp", otp, "created", now()));
				return okay("displaycode", s(account, "member_code"), "verifycode", otp, "otp", otp);
			}
			case "like": case "unlike": {
				JsonObject feed = find("feeds", "feed_id", f.get("feed_id"));
				if (feed == null) return fail(404, "no such post");
				if (!feed.has("likes")) feed.add("likes", new JsonArray());
				JsonArray likes = feed.getAsJsonArray("likes");
				// Removing before adding makes a repeated like harmless, so like_count counts
				// distinct users.
				likes.remove(new com.google.gson.JsonPrimitive(uid));
				if (m.equals("like")) likes.add(uid);
				return okay("like_count", likes.size());
			}
			case "share": {
				JsonObject feed = find("feeds", "feed_id", f.get("feed_id"));
				// d() returns a double, so the stored count becomes 1.0 after the first share.
				if (feed != null) feed.addProperty("share_count", d(feed, "share_count") + 1);
				return feed == null ? fail(404, "no such post") : okay();
			}
			case "addComment":
				// Comments on a card go into the feeds table as type "note" with an N id, not into
				// comments.
				add("feeds", o("feed_id", nextId("N"), "card_id", card, "uid", uid, "type", "note", "detail", f.get("msg"),
						"image", storeImage(image, "note"), "created", now()));
				return okay();
			case "getPostComments": {
				// feed_id is required here, and a request without it ends in a 500 answer.
				List<JsonObject> pg = page(where("comments", c -> f.get("feed_id").equals(s(c, "feed_id"))), "created", lng(f.get("to")));
				return okay("comments", arr(pg.stream().map(c -> o("_id", d(c, "_id"), "feed_id", s(c, "feed_id"), "uid", s(c, "uid"), "comment", s(c, "comment"),
						"image", s(c, "image"), "created", d(c, "created"), "name", s(find("accounts", "uid", s(c, "uid")), "name"))).collect(Collectors.toList())));
			}
			case "addPostComment":
				if (find("feeds", "feed_id", f.get("feed_id")) == null) return fail(404, "no such post");
				add("comments", o("_id", ++seq, "feed_id", f.get("feed_id"), "uid", uid, "comment", f.get("comment"),
						"image", storeImage(image, "comment"), "created", now()));
				return okay();
			case "getMSG": {
				long to = lng(f.get("to"));
				List<JsonObject> pg = page(where("msgs", x -> uid.equals(s(x, "uid")) && card.equals(s(x, "card_id"))), "timestamp", to);
				// An empty page echoes the given cursor, or now when none was sent.
				long next = pg.isEmpty() ? (to > 0 ? to : now()) : cursor(pg, "timestamp");
				return okay("msgs", arr(pg.stream().map(x -> o("msg_id", s(x, "msg_id"), "card_id", card, "msg", s(x, "msg"), "image", s(x, "image"),
						"timestamp", d(x, "timestamp"), "usertype", s(x, "usertype"), "status", "A")).collect(Collectors.toList())), "timestamp", next);
			}
			case "postMSG":
				if (sub(uid, card) == null) return fail(403, "not subscribed");
				add("msgs", o("msg_id", nextId("M"), "uid", uid, "card_id", card, "msg", f.get("msg"), "image", storeImage(image, "msg"),
						"timestamp", now(), "usertype", "M"));
				return okay();
			case "getPoints": {
				String filter = f.get("filter");
				List<JsonObject> rows = where("points", p -> uid.equals(s(p, "uid")) && card.equals(s(p, "card_id")));
				// The balance sums every entry, with spends being negative. The filter ("G" or
				// "U") narrows only the history and "now".
				int balance = rows.stream().mapToInt(p -> (int) d(p, "point")).sum();
				List<JsonObject> shown = rows.stream().filter(p -> filter == null || filter.equals(s(p, "type")))
						.sorted(Comparator.comparingDouble((JsonObject p) -> d(p, "created")).reversed()).collect(Collectors.toList());
				int total = filter == null ? balance : shown.stream().mapToInt(p -> (int) d(p, "point")).sum();
				// Counts entries whose expire time falls before now plus 30 days (2,592,000
				// seconds), including those already past. Capping by the balance means that with a
				// balance of 50 and 80 points expiring, the answer reports 50.
				int expiring = rows.stream().filter(p -> d(p, "expire") > 0 && d(p, "expire") < now() + 30 * 86400L).mapToInt(p -> (int) d(p, "point")).sum();
				return okay("now", total, "expiring", Math.min(expiring, balance), "history", arr(shown.stream()
						.map(p -> o("point", String.valueOf((int) d(p, "point")), "remark", s(p, "remark"), "created", String.valueOf((long) d(p, "created")),
								"type", s(p, "type"))).collect(Collectors.toList())));
			}
			case "confirmPoint": {
				JsonObject p = find("pending_points", "tid", f.get("tid"));
				if (p == null || !uid.equals(s(p, "uid"))) return fail(404, "no such request");
				// The request is removed before the balance check, so a request refused for lack
				// of points is gone too. Any type other than "1" simply discards it.
				remove("pending_points", p);
				if ("1".equals(f.get("type"))) {
					if (balance(uid, s(p, "card_id")) < d(p, "point")) return fail(402, "Not enough points");
					addPoints(uid, s(p, "card_id"), -(int) d(p, "point"), s(p, "remark"));
				}
				return okay();
			}
			case "getRewards": return okay("data", arr(where("rewards", r -> card.equals(s(r, "card_id"))).stream()
					.map(r -> o("reward_id", s(r, "reward_id"), "card_id", card, "card_name", s(find("cards", "id", card), "name"),
							"name", s(r, "name"), "remark", s(r, "remark"), "use_point", d(r, "use_point"))).collect(Collectors.toList())));
			case "usePointProduct": {
				JsonObject r = find("rewards", "reward_id", f.get("product_id"));
				if (r == null) return fail(404, "no such reward");
				if (b(r, "addin") && (f.get("thai_id") == null || f.get("masked_card") == null)) return fail(300, "ID needed", "addin", true);
				// The absolute value is taken, so a use_point of -200 costs 200, just as 200 does.
				int cost = (int) Math.abs(d(r, "use_point"));
				if (balance(uid, s(r, "card_id")) < cost) return fail(402, "Not enough points");
				addPoints(uid, s(r, "card_id"), -cost, s(r, "name"));
				return okay("id", nextId("R"));
			}
			case "getCredits": return okay("data", arr(where("credit_types", c -> card.equals(s(c, "card_id"))).stream()
					.map(c -> o("cdid", s(c, "cdid"), "credit_name", s(c, "credit_name"), "credit_unit", s(c, "credit_unit"),
							"amount", creditBalance(uid, s(c, "cdid")))).collect(Collectors.toList())));
			case "getCreditsPrice": return okay("data", arr(where("credit_prices", p -> card.equals(s(p, "card_id"))
					&& (f.get("type") == null || f.get("type").equals(s(p, "cdid"))))));
			case "getCreditsUsage": {
				long since = lng(f.get("since"));
				// Keeps entries created strictly after since, and a missing since means all of
				// them.
				List<JsonObject> h = where("credit_log", c -> uid.equals(s(c, "uid")) && card.equals(s(c, "card_id")) && d(c, "created") > since);
				return okay("history", arr(h), "now", where("credit_types", c -> card.equals(s(c, "card_id"))).stream()
						.mapToDouble(c -> creditBalance(uid, s(c, "cdid"))).sum());
			}
			case "buyCredits": return fail(402, "LINE Pay payment declined");
			case "creditPromptpay": {
				// the QR to pay the price with; the top-up stays pending, as no bank ever confirms it here
				JsonObject p = find("credit_prices", "id", f.get("promptpay_id"));
				if (p == null) return fail(404, "no such price");
				String ref = nextId("PP");
				add("promptpay", o("ref", ref, "uid", uid, "price_id", s(p, "id"), "amount", d(p, "price"), "created", now()));
				// d() gives a double, so a price of 99 appears as "promptpay:PP1005:99.0".
				return okay("data", "promptpay:" + ref + ":" + d(p, "price"));
			}
			case "getCart": return cartAnswer(cart(uid, card));
			case "updateCart": {
				JsonObject c = cart(uid, card);
				JsonObject items = c.getAsJsonObject("items");
				int q = num(f.get("quantity"), 0);
				// product_id here is a product's credit_product_id.
				if (find("products", "credit_product_id", f.get("product_id")) == null) return fail(404, "no such product");
				// A quantity of zero or less, or a missing one, removes the line. Otherwise the
				// quantity replaces the old one rather than adding to it.
				if (q <= 0) items.remove(f.get("product_id"));
				else items.addProperty(f.get("product_id"), q);
				// The timestamp never moves backwards. It takes the largest of the stored value,
				// now and the client's value.
				c.addProperty("updated", Math.max((long) d(c, "updated"), Math.max(now(), lng(f.get("updated")))));
				return cartAnswer(c);
			}
			case "placeOrder": return placeOrder(uid, card, f, false);
			case "placeOrderLine": return placeOrder(uid, card, f, true);
			case "authorizationCheck": {
				// Pulls order_id out of a URL. When there is no match, replaceAll leaves the whole
				// text, so a bare order id works too.
				String oid = String.valueOf(f.get("id")).replaceAll(".*[?&]order_id=([^&]*).*", "$1");
				JsonObject ord = find("orders", "id", oid);
				if (ord == null) return fail(404, "no such order");
				return fail(402, "Payment not completed", "url", "payment/result?order_id=" + s(ord, "id"));
			}
			case "getOrders": return okay("data", arr(where("orders", x -> uid.equals(s(x, "uid")) && card.equals(s(x, "card_id"))).stream()
					.sorted(Comparator.comparingDouble((JsonObject x) -> d(x, "created")).reversed())
					.map(x -> o("id", s(x, "id"), "created", d(x, "created"), "status_cart", s(x, "status_cart"), "status_name", s(x, "status_name"),
							"total_price", d(x, "total_price"), "shipment_fee", d(x, "shipment_fee"), "currency", s(x, "currency"),
							"items", x.getAsJsonObject("items").size()))
					.collect(Collectors.toList())));
			case "getOrder": {
				JsonObject ord = find("orders", "id", f.get("order_id"));
				return ord == null || !uid.equals(s(ord, "uid")) ? fail(404, "no such order") : orderAnswer(ord);
			}
			case "reorder": {
				JsonObject ord = find("orders", "id", f.get("order_id"));
				if (ord == null || !uid.equals(s(ord, "uid"))) return fail(404, "no such order");
				JsonObject c = cart(uid, s(ord, "card_id"));
				// Quantities from the order replace the same products in the cart, and other cart
				// lines stay.
				for (Map.Entry<String, JsonElement> e : ord.getAsJsonObject("items").entrySet()) c.getAsJsonObject("items").add(e.getKey(), e.getValue());
				c.addProperty("updated", now());
				return cartAnswer(c);
			}
			case "bindPlastic": {
				JsonObject x = sub(uid, card);
				if (x == null) return fail(403, "not subscribed");
				// Sending profile=1 skips the profile check.
				if (!b(account, "profile_complete") && !"1".equals(f.get("profile"))) return fail(311, "Please complete your profile first");
				if ("1".equals(f.get("isbind"))) {
					JsonObject c = find("cards", "id", card);
					boolean known = c.has("plastic_codes") && c.getAsJsonArray("plastic_codes").contains(new com.google.gson.JsonPrimitive(f.get("plastic")));
					// This includes the caller's own subscriptions, so binding the same code twice
					// fails as already bound.
					boolean taken = !where("subscriptions", y -> f.get("plastic").equals(s(y, "plastic_code"))).isEmpty();
					if (!known || taken) return fail(404, known ? "This plastic card is already bound" : "Unknown plastic card");
					x.addProperty("plastic_code", f.get("plastic"));
				} else x.remove("plastic_code");
				return okay();
			}
			case "bindReferer": {
				JsonObject x = sub(uid, card), ref = find("accounts", "member_code", f.get("referer"));
				if (x == null) return fail(403, "not subscribed");
				// A user cannot name their own member code as referer.
				if (ref == null || uid.equals(s(ref, "uid"))) return fail(404, "Unknown referer code");
				x.addProperty("referer_code", f.get("referer"));
				return okay("referer", f.get("referer"));
			}
		}
		// Unknown methods still get HTTP 200, with the 404 in the JSON code.
		return fail(404, "unknown method " + m);
	}

	// ------------------------------------------------------------------ accounts, cards

	private JsonObject login(JsonObject account, Predicate<JsonObject> check) {
		// An unknown account and a failed check give the same answer. Each success adds a new
		// token, and earlier tokens stay valid.
		if (account == null || !check.test(account)) return fail(403, "Wrong e-mail or password, or no account yet");
		String token = UUID.randomUUID().toString();
		tokens.put(token, s(account, "uid"));
		return okay("token", token, "uid", s(account, "uid"), "user", s(account, "user"),
				"consent", b(account, "consent"), "profile_complete", b(account, "profile_complete"));
	}

	private static int compareVersion(String a, String b) {
		if (a == null || b == null) return 0;
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Compares part by part as numbers, with missing parts as 0. So "1.9" < "1.10", "2"
			// equals "2.0", and a non-numeric part counts as 0.
			int c = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	private JsonObject sub(String uid, String card) {
		for (JsonObject x : all("subscriptions")) if (uid != null && uid.equals(s(x, "uid")) && s(x, "card_id").equals(card)) return x;
		return null;
	}

	private void subscribeNow(String uid, String card, String level) {
		if (sub(uid, card) == null) add("subscriptions", o("uid", uid, "card_id", card, "level_id", level, "created", now()));
	}

	private JsonObject subscribe(String uid, JsonObject account, String card, String level, String otp) {
		// Checks run in this order: card exists, already subscribed (Success), consent, password,
		// and price. Each refusal after the first is an okay answer whose result text tells the
		// app what happened.
		JsonObject c = find("cards", "id", card);
		if (c == null) return fail(404, "no such card", "result", "This card is not available");
		if (sub(uid, card) != null) return okay("result", "Success");
		if (!b(account, "consent")) return okay("result", "Consent required");
		if (s(c, "private_otp") != null && !s(c, "private_otp").equals(otp)) return okay("result", "pass: wrong password");
		if (d(c, "price") > 0) {
			// premium-SMS billing: the payment stays pending until the operator confirms it, which never happens here
			String code = String.format("%04d", random.nextInt(10000));
			add("pending", o("uid", uid, "card_id", card, "code", code, "created", now()));
			return okay("result", "sms" + code);
		}
		// An empty or missing level falls back to the card's default level.
		subscribeNow(uid, card, level == null || level.isEmpty() ? s(c, "level_id") : level);
		return okay("result", "Success");
	}

	private JsonObject categories(String uid) {
		// numonline counts every card in the category, and numcard counts the caller's
		// subscriptions to cards in it.
		return okay("categories", arr(all("categories").stream().map(cat -> o("cat_id", s(cat, "cat_id"), "name", s(cat, "name"), "name_th", s(cat, "name_th"),
				"numonline", where("cards", c -> s(cat, "cat_id").equals(s(c, "cat_id"))).size(),
				"numcard", where("subscriptions", x -> s(x, "uid").equals(uid) && s(cat, "cat_id").equals(s(find("cards", "id", s(x, "card_id")), "cat_id"))).size()))
				.collect(Collectors.toList())));
	}

	private JsonObject onlineCards(String uid, String cat, int offset) {
		// Missing or "0" lists all cards. Otherwise the lowercased value must equal a cat_id or
		// appear in a name or the tags, so it also works as a search. Pages are 10 rows from
		// offset.
		String q = cat == null ? "0" : cat.toLowerCase();
		List<JsonObject> rows = all("cards").stream().filter(c -> q.equals("0") || q.equals(s(c, "cat_id"))
				|| String.valueOf(s(c, "name")).toLowerCase().contains(q) || String.valueOf(s(c, "tags")).toLowerCase().contains(q))
				.skip(offset).limit(10).map(c -> onlineRow(uid, c)).collect(Collectors.toList());
		return okay("cards", arr(rows));
	}

	/** The cards_online row of card c as user uid sees it. */
	private JsonObject onlineRow(String uid, JsonObject c) {
		String id = s(c, "id");
		JsonObject x = sub(uid, id);
		// A pending SMS subscription sets statusonline to 1.
		boolean pending = !where("pending", p -> s(p, "card_id").equals(id) && s(p, "uid").equals(uid)).isEmpty();
		// When the user has no subscription, x is null and s() gives null for referer_code and
		// plastic_code.
		return o("_id", id, "name", s(c, "name"), "description", s(c, "description"), "price", d(c, "price"), "image", "/client/getcardimg/" + id + "/full",
				"img_updated", s(c, "img_updated"), "created", d(c, "created"), "expired", d(c, "expired"), "subscribed", x != null ? "Y" : "N",
				"publish", "Y", "statusonline", pending ? 1 : 0, "has_helpdesk", b(c, "has_helpdesk"), "ooi_id", s(c, "ooi_id"), "tags", s(c, "tags"),
				"ordering", d(c, "ordering"), "referer_code", s(x, "referer_code"), "plastic_code", s(x, "plastic_code"),
				"plastic_card_img", s(c, "plastic_card_img"), "plastic_card_back_img", s(c, "plastic_card_back_img"), "level", s(c, "level"),
				"level_id", x != null ? s(x, "level_id") : s(c, "level_id"), "self_subscribe", b(c, "self_subscribe"), "branch", s(c, "branch"),
				"has_shop", b(c, "has_shop"), "has_shop_buy", b(c, "has_shop_buy"), "ffull", b(c, "ffull"));
	}

	/** The card-table row of a subscribed card (local-only columns left out). */
	private JsonObject cardRow(String uid, JsonObject c, JsonObject x) {
		// unread_feeds counts the card's posts created after the subscription. noti, hide and
		// nears are fixed values.
		String id = s(c, "id");
		JsonObject cat = find("categories", "cat_id", s(c, "cat_id"));
		return o("card_id", id, "name", s(c, "name"), "card_description", s(c, "description"), "card_type", 0, "cat_id", s(c, "cat_id"),
				"category", s(cat, "name"), "created", d(x, "created"), "expire_date", d(c, "expired"), "unique_id", s(find("accounts", "uid", uid), "member_code"),
				"status", "A", "flag", null, "thumb_id", "client/getcardimg/" + id + "/crop", "img_update", s(c, "img_updated"),
				"level_id", s(x, "level_id"), "ooi_id", s(c, "ooi_id"), "tags", s(c, "tags"), "branch", s(c, "branch"),
				"unread_feeds", where("feeds", fd -> id.equals(s(fd, "card_id")) && d(fd, "created") > d(x, "created")).size(),
				"has_helpdesk", b(c, "has_helpdesk"), "has_coupon", b(c, "has_coupon"), "has_point", b(c, "has_point"),
				"has_offlinepoint", b(c, "has_offlinepoint"), "has_commentpost", b(c, "has_commentpost"), "has_self_redeem", b(c, "has_self_redeem"),
				"has_referer", b(c, "has_referer"), "has_plastic", b(c, "has_plastic"), "has_credits", b(c, "has_credits"),
				"has_shop", b(c, "has_shop"), "has_shop_buy", b(c, "has_shop_buy"), "noti", 1, "hide", 0, "nears", 0,
				"type_coupon", d(c, "type_coupon"), "type_point", d(c, "type_point"), "menu_config", s(c, "menu_config"));
	}

	// ------------------------------------------------------------------ feeds, coupons, points, credits

	private JsonObject feeds(String uid, String card, int apps, long to) {
		// A null or empty card covers every card the caller subscribes to.
		List<String> cards = card == null || card.isEmpty() ? where("subscriptions", x -> uid.equals(s(x, "uid"))).stream()
				.map(x -> s(x, "card_id")).collect(Collectors.toList()) : List.of(card);
		// apps = 2 lists coupons and 1 lists notes. Any other value, 0 or otherwise, lists
		// non-note posts.
		List<JsonObject> rows = apps == 2
				? where("coupons", c -> cards.contains(s(c, "card_id"))).stream().map(c -> couponRow(uid, c)).collect(Collectors.toList())
				: where("feeds", fd -> cards.contains(s(fd, "card_id")) && (apps == 1) == "note".equals(s(fd, "type")))
				.stream().map(fd -> feedRow(uid, fd)).collect(Collectors.toList());
		List<JsonObject> pg = page(rows, "created", to);
		return okay("feeds", arr(pg), "to", cursor(pg, "created"));
	}

	private JsonObject feedRow(String uid, JsonObject fd) {
		JsonArray likes = fd.has("likes") ? fd.getAsJsonArray("likes") : new JsonArray();
		String id = s(fd, "feed_id");
		List<JsonObject> comments = where("comments", c -> id.equals(s(c, "feed_id")));
		if ("note".equals(s(fd, "type")))   // the notes table (feedscomment) has no like and comment columns
			return o("feed_id", id, "card_id", s(fd, "card_id"), "detail", s(fd, "detail"), "created", d(fd, "created"),
					"image", s(fd, "image"), "source_id", s(fd, "uid"), "status", "A", "type", "note");
		return o("feed_id", id, "card_id", s(fd, "card_id"), "detail", s(fd, "detail"), "created", d(fd, "created"), "expired", d(fd, "expired"),
				"image", s(fd, "image"), "image_url", s(fd, "image_url"), "source_id", id, "link", s(fd, "link"), "pin", d(fd, "pin"),
				"status", "A", "type", s(fd, "type"), "liked", likes.contains(new com.google.gson.JsonPrimitive(uid)), "like_count", likes.size(),
				"commented", comments.stream().anyMatch(c -> uid.equals(s(c, "uid"))), "comment_count", comments.size());
	}

	/**
	 * Looks up by feed_id first, then by pass code.
	 */
	private JsonObject coupon(String id) {
		JsonObject c = find("coupons", "feed_id", id);
		return c != null ? c : find("coupons", "pass_code", id);
	}

	private List<JsonObject> usages(String uid, String couponId) {
		// String.valueOf turns a null id into "null" rather than throwing.
		return where("coupon_use", u -> uid.equals(s(u, "uid")) && String.valueOf(couponId).equals(s(u, "feed_id")));
	}

	private JsonObject couponRow(String uid, JsonObject c) {
		String id = s(c, "feed_id");
		// total is at least 1. With a total of 3 and 1 use, avaiable is 2 and status "A". At 3
		// uses, status becomes "U".
		int used = usages(uid, id).size(), total = (int) Math.max(1, d(c, "total"));
		return o("feed_id", id, "card_id", s(c, "card_id"), "detail", s(c, "detail"), "created", d(c, "created"), "updated", d(c, "created"),
				"expired", d(c, "expired"), "image", s(c, "image"), "image_url", s(c, "image_url"), "source_id", id, "link", s(c, "link"),
				"status", used >= total ? "U" : "A", "type", "coupon", "used", used, "limit_no", d(c, "limit_no"), "limited", d(c, "limit_no") > 0,
				"begin_date", d(c, "begin_date"), "total", total, "avaiable", Math.max(0, total - used), "pass_code", s(c, "pass_code"),
				"use_date", used > 0 ? d(usages(uid, id).get(used - 1), "used") : -1, "duration", d(c, "duration"),
				"duration_type", s(c, "duration_type") == null ? "D" : s(c, "duration_type"), "live_begin", -1, "received", d(c, "created"));
	}

	/** Redeems a coupon ("ldcd://UC:9<card>:<coupon>:…", its pass code or feed_id) or spends credit ("ldcd://UD:9<card>:<cdid>:<amount>[:<remark>]"). */
	private JsonObject useCode(String uid, String code, String feedId) {
		String[] p = String.valueOf(code).replace("ldcd://", "").replace("ybatqbpneq:", "").split(":");
		if (p[0].equals("UD") && p.length >= 4) {
			String card = "OL" + p[1].substring(1);
			// A non-numeric amount throws, and handle() turns that into a 500 answer.
			double amount = Double.parseDouble(p[3]);
			if (creditBalance(uid, p[2]) < amount) return fail(402, "Not enough credit");
			String tx = nextId("T");
			// A spend is a negative log entry, which creditBalance() sums with the top-ups.
			add("credit_log", o("id", tx, "uid", uid, "card_id", card, "cdid", p[2], "amount", -amount, "remark", p.length > 4 ? p[4] : "Used credits", "created", now()));
			return okay("transaction_id", tx);
		}
		JsonObject c = coupon(p[0].equals("UC") && p.length >= 3 ? p[2] : feedId != null ? feedId : code);
		if (c == null) return fail(404, "Invalid code");
		if (sub(uid, s(c, "card_id")) == null) return fail(403, "not subscribed");
		if (d(c, "expired") > 0 && d(c, "expired") < now()) return fail(410, "This coupon has expired");
		// Uses are counted per user, so each user may redeem up to total times.
		if (usages(uid, s(c, "feed_id")).size() >= Math.max(1, d(c, "total"))) return fail(409, "This coupon has been used");
		String tx = nextId("T");
		add("coupon_use", o("uid", uid, "feed_id", s(c, "feed_id"), "code", tx, "used", now(), "received", d(c, "created"),
				"expired", d(c, "expired"), "status", "used", "usage_status", "used"));
		return okay("transaction_id", tx);
	}

	private int balance(String uid, String card) {
		return where("points", p -> uid.equals(s(p, "uid")) && card.equals(s(p, "card_id"))).stream().mapToInt(p -> (int) d(p, "point")).sum();
	}

	private void addPoints(String uid, String card, int point, String remark) {
		// A zero change is recorded as type "G".
		add("points", o("uid", uid, "card_id", card, "point", point, "remark", remark, "created", now(), "type", point >= 0 ? "G" : "U"));
	}

	private double creditBalance(String uid, String cdid) {
		return where("credit_log", c -> uid.equals(s(c, "uid")) && String.valueOf(cdid).equals(s(c, "cdid"))).stream().mapToDouble(c -> d(c, "amount")).sum();
	}

	// ------------------------------------------------------------------ shop

	private JsonObject product(JsonObject p) {
		JsonObject r = p.deepCopy();
		// Adds cardId alongside card_id, and the deep copy keeps db rows unchanged.
		r.addProperty("cardId", s(p, "card_id"));
		return r;
	}

	private JsonObject products(Map<String, String> f) {
		String card = cardId(f.get("card_id")), kw = f.get("keyword"), cat = f.get("category");
		boolean canBuy = "1".equals(f.get("has_shop_buy"));
		// A keyword starting with "#" is matched case-sensitively in the tags. Any other keyword
		// is matched case-insensitively in name plus description. A category of -1 or none means
		// all, and "to" is an offset skipped before the page of 10.
		List<JsonObject> rows = where("products", p -> card.equals(s(p, "card_id"))
				&& (cat == null || cat.equals("-1") || cat.equals(s(p, "category")))
				&& (kw == null || kw.isEmpty() || (kw.startsWith("#") ? String.valueOf(s(p, "tags")).contains(kw)
				: (s(p, "product_name") + " " + s(p, "description")).toLowerCase().contains(kw.toLowerCase()))))
				.stream().skip(lng(f.get("to"))).limit(10).map(p -> {
					JsonObject r = product(p);
					// A product is buyable only when the request sends has_shop_buy=1 and the
					// product's own flag is set.
					r.addProperty("canbuy", canBuy && b(p, "canbuy"));
					return r;
				}).collect(Collectors.toList());
		return okay("data", arr(rows));
	}

	private JsonObject cart(String uid, String card) {
		for (JsonObject c : all("carts")) if (uid.equals(s(c, "uid")) && card.equals(s(c, "card_id"))) return c;
		// A new cart is stored at once, so even getCart leaves an empty cart behind.
		JsonObject c = o("uid", uid, "card_id", card, "items", new JsonObject(), "updated", 0);
		add("carts", c);
		return c;
	}

	/** Order lines and totals of a cart or an order, plus the shop's payment and shipment methods. */
	private JsonObject lines(JsonObject items, JsonObject r) {
		JsonArray orders = new JsonArray();
		double total = 0;
		String currency = "THB";
		for (Map.Entry<String, JsonElement> e : items.entrySet()) {
			// Keys of products that no longer exist are skipped.
			JsonObject p = find("products", "credit_product_id", e.getKey());
			if (p == null) continue;
			JsonObject line = product(p);
			line.addProperty("numorder", e.getValue().getAsInt());
			// Example: 2 × 150 and 1 × 50 give 350.0. currency takes the last product's value, and
			// stays "THB" for an empty set.
			total += d(p, "product_price") * e.getValue().getAsInt();
			currency = s(p, "currency");
			orders.add(line);
		}
		r.add("orders", orders);
		r.addProperty("total_price", total);
		r.addProperty("currency", currency);
		// Returns db's own arrays rather than copies.
		r.add("paymentMethods", db.get("payment_methods"));
		r.add("shipmentMethods", db.get("shipment_methods"));
		return r;
	}

	private JsonObject cartAnswer(JsonObject c) {
		return lines(c.getAsJsonObject("items"), okay("updated", d(c, "updated"), "status_cart", "cart"));
	}

	private JsonObject orderAnswer(JsonObject ord) {
		JsonObject r = okay("id", s(ord, "id"), "updated", d(ord, "created"), "noted", s(ord, "noted"), "shipment_address", s(ord, "shipment_address"),
				"status_cart", s(ord, "status_cart"), "status_name", s(ord, "status_name"), "status_remark", s(ord, "status_remark"),
				"tracking_number", s(ord, "tracking_number"), "tracking_url", s(ord, "tracking_url"),
				"payment_method", s(ord, "payment_method"), "shipment_method", s(ord, "shipment_method"), "shipment_fee", d(ord, "shipment_fee"));
		return lines(ord.getAsJsonObject("items"), r);
	}

	private JsonObject placeOrder(String uid, String card, Map<String, String> f, boolean line) {
		JsonObject c = cart(uid, card);
		// Code 201 with status false means the cart is empty.
		if (c.getAsJsonObject("items").size() == 0) return fail(201, "Your cart is empty");
		JsonObject pay = null, ship = null;
		// Both sides are compared as text after num(), so "2.0" finds id "2". A missing value
		// becomes "-1".
		for (JsonElement e : db.getAsJsonArray("payment_methods")) if (String.valueOf(num(f.get("payment_id"), -1)).equals(s(e.getAsJsonObject(), "id"))) pay = e.getAsJsonObject();
		for (JsonElement e : db.getAsJsonArray("shipment_methods")) if (String.valueOf(num(f.get("shipment_id"), -1)).equals(s(e.getAsJsonObject(), "id"))) ship = e.getAsJsonObject();
		if (pay == null || ship == null) return fail(400, "Choose a payment and a shipment method");
		// Card payment needs that payment type and a non-empty card_token.
		boolean card3ds = "solvilix".equals(s(pay, "type")) && f.get("card_token") != null && !f.get("card_token").isEmpty();
		// The line path accepts only the "line" type. The other path accepts a transfer or a
		// tokenized card, and everything else is declined before any order exists.
		if (line ? !"line".equals(s(pay, "type")) : !"transfer".equals(s(pay, "type")) && !card3ds) return fail(402, "Payment declined");
		// The items are deep-copied, so clearing the cart below leaves the order's lines intact.
		JsonObject ord = o("id", nextId(""), "uid", uid, "card_id", card, "items", c.getAsJsonObject("items").deepCopy(), "created", now(),
				"noted", f.get("note"), "shipment_address", f.get("address"), "status_cart", "unpaid", "status_name", "Waiting for payment",
				"payment_method", s(pay, "id"), "shipment_method", s(ship, "id"), "shipment_fee", d(ship, "fee"));
		// total_price is the goods only, without shipment_fee. lines() is given throwaway objects
		// only to read the totals.
		ord.addProperty("total_price", lines(ord.getAsJsonObject("items"), new JsonObject()).get("total_price").getAsDouble());
		ord.addProperty("currency", lines(ord.getAsJsonObject("items"), new JsonObject()).get("currency").getAsString());
		add("orders", ord);
		// The cart is emptied only after the order is stored.
		c.add("items", new JsonObject());
		c.addProperty("updated", now());
		// A card token needs the bank's authorization (3-D Secure, code 288); the card is never charged here.
		if (card3ds) return fail(288, "Card authorization required", "id", s(ord, "id"),
				"authorize_uri", getBaseUrl() + "payment/authorize?order_id=" + s(ord, "id"), "return_uri", getBaseUrl() + "shop-line-complete?order_id=" + s(ord, "id"));
		// LINE Pay: the payment request's pages (its sandbox), which the order stays unpaid behind.
		if (line) return okay("id", s(ord, "id"), "payment_app_uri", getBaseUrl() + "line-pay/sandbox/app?order_id=" + s(ord, "id"),
				"payment_web_uri", getBaseUrl() + "line-pay/sandbox/web?order_id=" + s(ord, "id"));
		// A transfer order returns its details, and it stays unpaid.
		return orderAnswer(ord);
	}
}
