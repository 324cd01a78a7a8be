package com.synera.cards.client.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synera.cards.client.R;
import com.synera.cards.client.holders.LoadPointHolder;
import com.synera.cards.client.models.CartOrder;
import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.models.CreditResponse;
import com.synera.cards.client.models.CreditsPriceResponse;
import com.synera.cards.client.models.CreditsTransactionResponse;
import com.synera.cards.client.models.LineResponse;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.models.Response;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.models.Rewards;
import com.synera.cards.client.models.ShopCategory;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.subscribeTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Client of the card server. Protocol: every call is an HTTP POST to {@code <baseUrl>/<method>}
 * (baseUrl without its trailing '/'; the server dispatches on the last path segment) with
 * form fields (multipart when an image file is attached as field {@code image}). Every request
 * carries {@code token}, {@code uuid} and {@code locale}. Every answer is a JSON object with at
 * least {@code status} (bool), {@code code} (int, 200 = OK) and {@code msg}. "Rows" are JSON objects
 * whose keys are the column names of the local table they are stored in (TableConf / dbHelper).
 * <pre>
 * login            user, pass                      → token, uid, user, consent, profile_complete (bools)
 * loginFacebook    access_token, userid, appid     → token, uid, user, consent, profile_complete
 * loginOne         access_token, appid             → token, uid, user, consent, profile_complete
 * registerPush     fcm                             → -
 * checkVersion     version                         → upgrade (bool: this version must be upgraded)
 * getCards         -                               → cards[] (card rows)
 * updateCard       changes (JSON array of {card_id, flag, name, cat_id, pin, mhide, mnoti})  → -
 * getCategories    parent                          → categories[] (categories rows)
 * getOnlineCards   cat ("0" = all, a cat_id or search text), offset → cards[] (cards_online rows, ≤10)
 * getOnlineDescription card_id                     → card (cards_online row), subscribed, self
 * getCardByCustomId appid                          → id
 * getFeeds         card_id ("" = all), apps (0 feed, 1 notes, 2 coupons), to (0/1 = newest)
 *                                                  → feeds[] (feeds rows, ≤10), to (next cursor)
 * getCoupons       card_id, to, valid (1/2)        → coupons[] (feedscoupon rows, ≤10), to
 * getCouponDetail  card_id, coupon_id              → coupon (feedscoupon row), data[] {code, used, received, expired, status, usage_status}
 * getCouponUsage   coupon_id                       → data[]
 * getFeedOtp       feed_id, card_id                → otp
 * useCoupon        code, feed_id                   → transaction_id
 * addPointTicket   serial, card_id                 → card_id, new
 * qrVerifyCode     card_id                         → displaycode, verifycode, otp
 * subscribeTicket  serial, card_id                 → -
 * subscribePrivate card_id, level, otp             → -
 * subscribe        card_id, level, otp             → result ("Success" | "sms&lt;code&gt;" | "pass…" | "Consent…" | text)
 * subscribePayment card_id, method, amount, note   → result (as subscribe)
 * ignoreSubscribe  card_id                         → -
 * updateOnlineCard card_id, action                 → result ("Success")
 * getMSG           card_id, to                     → msgs[] (msg rows, ≤10), timestamp (next cursor)
 * postMSG          card_id, msg [image]            → -
 * addComment       card_id, msg [image]            → -
 * like / unlike / share  feed_id                   → like_count
 * getNews          -                               → news[] (news rows)
 * getPostComments  feed_id, to                     → comments[] (comment_feed rows, ≤10)
 * addPostComment   feed_id, comment [image]        → -
 * getPoints        card_id, filter (null, "G", "U") → now, expiring, history[] {point, remark, created, type}
 * confirmPoint     tid, type ("1" accept, "-1" reject) → -
 * getRewards       card_id                         → data[] Rewards
 * usePointProduct  product_id, card_id, thai_id, masked_card → id (redeem code), addin (bool)
 * getCredits       card_id                         → data[] Credit
 * getCreditsPrice  card_id, type                   → data[] CreditsPrice
 * getCreditsUsage  card_id, since                  → history[] CreditTransaction, now
 * buyCredits       card_id, price_id              → payment_app_uri, payment_web_uri
 * creditPromptpay  promptpay_id                    → data (the QR to pay)
 * getProducts      card_id, shop_id, has_shop_buy, to, keyword, category → data[] Order
 * getProductsTry   card_id                         → data[] Order
 * getProductCategory card_id                       → data[] ShopCategory
 * getOrders        card_id                         → data[] CartOrder
 * getOrder         card_id, order_id, filter       → CartUpdateResponse fields
 * getCart          card_id                         → CartUpdateResponse fields
 * updateCart       card_id, product_id, quantity, updated → CartUpdateResponse fields
 * placeOrder       card_id, note, payment_id, shipment_id, address, card_token → CartUpdateResponse fields
 * placeOrderLine   card_id, note, payment_id, shipment_id, address, card_token → payment_app_uri, payment_web_uri
 * authorizationCheck id                            → url
 * reorder          order_id, card_id               → CartUpdateResponse fields
 * bindPlastic      card_id, plastic, isbind, profile → -
 * bindReferer      card_id, referer                → referer
 * searchOOI        tag | ooi                       → data[] {id, tel, working_hours{hours[]{day, start, end}}}
 * </pre>
 */
public class HostSync {

	private static final String TAG = "HostSync";
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
	private static final Gson gson = new Gson();

	/** Card price → premium-SMS short code that bills it. */
	public static final Map<Integer, String> pMap = new HashMap<>();
	static {
		for (int price : new int[]{10, 20, 30, 50, 99}) pMap.put(price, "12345");
	}

	private final Context context;
	private final String base;
	private final ContentResolver resolver;

	public HostSync(Context context, String baseUrl) {
		this.context = context;
		this.base = baseUrl.replaceAll("/+$", "");
		this.resolver = context.getContentResolver();
	}

	// ---------------------------------------------------------------- identity

	/** The session token: the account's user data "token", else the one saved at login. */
	public static String getToken(Context context) {
		AccountManager manager = AccountManager.get(context);
		Account[] accounts = manager.getAccountsByType(context.getString(R.string.account_type));
		if (accounts.length > 0) {
			String token = manager.getUserData(accounts[0], "token");
			if (token != null) return token;
		}
		return UTIL.getToken(context);
	}

	/** A device id made once and kept in the "muuid" preference. */
	public static String getUUID(Context context) {
		String uuid = UTIL.getUUID(context);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			UTIL.setUUID(context, uuid);
		}
		return uuid;
	}

	/** True until the first card list has been fetched. */
	public static boolean getisNew(Context context) {
		return UTIL.getNewSync(context);
	}

	public String getToken() {
		return getToken(context);
	}

	public String getUUID() {
		return getUUID(context);
	}

	// ---------------------------------------------------------------- transport

	/** Posts fields (name, value pairs) to method; null on a network or format failure. */
	private JSONObject upload(String method, String imagePath, String... fields) {
		String token = getToken();
		RequestBody body;
		if (imagePath != null && new File(imagePath).exists()) {
			MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
			if (token != null) mb.addFormDataPart("token", token);
			mb.addFormDataPart("uuid", getUUID()).addFormDataPart("locale", UTIL.getCurrentLocale(context));
			for (int i = 0; i + 1 < fields.length; i += 2)
				if (fields[i + 1] != null) mb.addFormDataPart(fields[i], fields[i + 1]);
			File f = new File(imagePath);
			mb.addFormDataPart("image", f.getName(), RequestBody.create(f, MediaType.parse("image/jpeg")));
			body = mb.build();
		} else {
			FormBody.Builder fb = new FormBody.Builder();
			if (token != null) fb.add("token", token);
			fb.add("uuid", getUUID()).add("locale", UTIL.getCurrentLocale(context));
			for (int i = 0; i + 1 < fields.length; i += 2)
				if (fields[i + 1] != null) fb.add(fields[i], fields[i + 1]);
			body = fb.build();
		}
		Request request = new Request.Builder().url(base + "/" + method).post(body).build();
		try (okhttp3.Response response = client.newCall(request).execute()) {
			// whether the server answers: the card list's store button needs it ("online")
			UTIL.setOnline(context, true);
			return new JSONObject(response.body().string());
		} catch (Exception e) {
			if (e instanceof IOException) UTIL.setOnline(context, false);
			Log.d(TAG, method + ": " + e);
			return null;
		}
	}

	private JSONObject call(String method, String... fields) {
		return upload(method, null, fields);
	}

	/** Same as call, read into type; on failure a "status false" instance of cls with the network error. */
	private <T> T callAs(Type type, Class<?> cls, String method, String... fields) {
		JSONObject o = call(method, fields);
		if (o != null) {
			try {
				return gson.fromJson(o.toString(), type);
			} catch (RuntimeException e) {
				Log.d(TAG, method + ": " + e);
			}
		}
		T failed = gson.fromJson("{\"status\":false,\"code\":123}", type);
		try {
			cls.getField("msg").set(failed, context.getString(R.string.MSG_NETWORK_ERROR));
		} catch (ReflectiveOperationException ignored) {
		}
		return failed;
	}

	private static boolean ok(JSONObject o) {
		return o != null && o.optBoolean("status");
	}

	private String msgOf(JSONObject o) {
		return o == null ? context.getString(R.string.MSG_NETWORK_ERROR) : o.optString("msg", "");
	}

	private Bundle bundle(JSONObject o, String... keys) {
		Bundle b = new Bundle();
		b.putBoolean("status", ok(o));
		b.putString("msg", msgOf(o));
		b.putInt("code", o == null ? 123 : o.optInt("code"));
		if (o != null) for (String k : keys) {
			Object v = o.opt(k);
			if (v instanceof Boolean) b.putBoolean(k, (Boolean) v);
			else if (v instanceof Integer) b.putInt(k, (Integer) v);
			else if (v instanceof Long) b.putLong(k, (Long) v);
			else if (v != null && v != JSONObject.NULL) b.putString(k, v.toString());
		}
		return b;
	}

	// ---------------------------------------------------------------- local tables

	private static ContentValues values(JSONObject row) {
		ContentValues cv = new ContentValues();
		for (Iterator<String> it = row.keys(); it.hasNext(); ) {
			String k = it.next();
			Object v = row.opt(k);
			if (v == null || v == JSONObject.NULL) cv.putNull(k);
			else if (v instanceof Boolean) cv.put(k, (Boolean) v ? 1 : 0);
			else if (v instanceof Integer) cv.put(k, (Integer) v);
			else if (v instanceof Long) cv.put(k, (Long) v);
			else if (v instanceof Number) cv.put(k, ((Number) v).doubleValue());
			else cv.put(k, v.toString());
		}
		return cv;
	}

	/** Updates the row with the same key (keeping local-only columns), or inserts it. */
	private void upsert(Uri uri, String key, JSONObject row) {
		ContentValues cv = values(row);
		if (resolver.update(uri, cv, key + " = ?", new String[]{row.optString(key)}) == 0)
			resolver.insert(uri, cv);
	}

	/** Stores every row of array arr of o; returns how many there were. */
	private int store(JSONObject o, String arr, Uri uri, String key) {
		JSONArray rows = o == null ? null : o.optJSONArray(arr);
		if (rows == null) return 0;
		for (int i = 0; i < rows.length(); i++) upsert(uri, key, rows.optJSONObject(i));
		return rows.length();
	}

	private void setOnline(String cardId, String subscribed, int status) {
		ContentValues cv = new ContentValues();
		if (subscribed != null) cv.put("subscribed", subscribed);
		cv.put("statusonline", status);
		// push messages carry the bare id ("3"), the screens the row key ("OL3")
		resolver.update(CardProvider.CONTENT_CARDSONLINE_URI, cv, "_id = ?", new String[]{cardId.startsWith("OL") ? cardId : "OL" + cardId});
	}

	// ---------------------------------------------------------------- account

	public Bundle Login(String user, String pass) {
		return signedIn(call("login", "user", user, "pass", pass));
	}

	public Bundle loginFacebook(String accessToken, String userId, String appId) {
		return signedIn(call("loginFacebook", "access_token", accessToken, "userid", userId, "appid", appId));
	}

	public Bundle loginOne(String accessToken, String appId) {
		return signedIn(call("loginOne", "access_token", accessToken, "appid", appId));
	}

	/** A login answer; keeps whether the account has given consent and completed its profile. */
	private Bundle signedIn(JSONObject o) {
		if (ok(o)) {
			UTIL.setConsentComplete(context, o.optBoolean("consent", true));
			UTIL.setProfileComplete(context, o.optBoolean("profile_complete", true));
		}
		return bundle(o, "token", "uid", "user");
	}

	public boolean registerPush(String fcmToken) {
		return ok(call("registerPush", "fcm", fcmToken));
	}

	public boolean checkVersion(String version) {
		JSONObject o = call("checkVersion", "version", version);
		return ok(o) && o.optBoolean("upgrade");
	}

	// ---------------------------------------------------------------- cards

	/** Replaces the online cards of the card table with the server's list. */
	public void getCards() {
		JSONObject o = call("getCards");
		if (!ok(o)) return;
		JSONArray cards = o.optJSONArray("cards");
		List<String> ids = new ArrayList<>();
		for (int i = 0; cards != null && i < cards.length(); i++) {
			JSONObject row = cards.optJSONObject(i);
			upsert(CardProvider.CONTENT_URI, "card_id", row);
			ids.add(row.optString("card_id"));
		}
		Cursor c = resolver.query(CardProvider.CONTENT_URI, new String[]{"card_id"}, "card_type = 0", null, null);
		if (c != null) {
			while (c.moveToNext())
				if (!ids.contains(c.getString(0)))
					resolver.delete(CardProvider.CONTENT_URI, "card_id = ?", new String[]{c.getString(0)});
			c.close();
		}
		UTIL.setMarkNewSync(context, false);
	}

	/** Sends local edits of online cards (deleted, renamed, moved, pinned, hidden, muted). */
	public void updateCard() {
		Cursor c = resolver.query(CardProvider.CONTENT_URI,
				new String[]{"card_id", "flag", "name", "cat_id", "pin", "mhide", "mnoti", "changed"},
				"card_type = 0 and (flag = 'D' or changed > 0)", null, null);
		if (c == null) return;
		JSONArray changes = new JSONArray();
		List<String[]> sent = new ArrayList<>();
		try {
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount() - 1; i++) row.put(c.getColumnName(i), c.getString(i));
				changes.put(row);
				if (c.getInt(7) > 0) sent.add(new String[]{c.getString(0), c.getString(7)});
			}
		} catch (JSONException ignored) {
		}
		c.close();
		if (changes.length() == 0) return;
		if (ok(call("updateCard", "changes", changes.toString()))) {
			ContentValues cv = new ContentValues();
			cv.put("changed", 0);
			for (String[] s : sent)
				resolver.update(CardProvider.CONTENT_URI, cv, "card_type = 0 and card_id = ? and changed = ?", s);
		}
	}

	public String[] getCategories(String parent) {
		JSONObject o = call("getCategories", "parent", parent);
		if (!ok(o)) return null;
		JSONArray cats = o.optJSONArray("categories");
		if (cats == null) return null;
		String[] ids = new String[cats.length()];
		for (int i = 0; i < cats.length(); i++) {
			upsert(CardProvider.CONTENT_URI_CATEGORIES, "cat_id", cats.optJSONObject(i));
			ids[i] = cats.optJSONObject(i).optString("cat_id");
		}
		return ids;
	}

	public int getOnlineCards(String cat, int offset) {
		return store(call("getOnlineCards", "cat", cat, "offset", String.valueOf(offset)), "cards",
				CardProvider.CONTENT_CARDSONLINE_URI, "_id");
	}

	public Bundle getOnlineDescriptionCards(String cardId) {
		JSONObject o = call("getOnlineDescription", "card_id", cardId);
		if (ok(o) && o.optJSONObject("card") != null)
			upsert(CardProvider.CONTENT_CARDSONLINE_URI, "_id", o.optJSONObject("card"));
		Bundle b = bundle(o);
		b.putBoolean("subscribed", o != null && o.optBoolean("subscribed"));
		b.putBoolean("self", o != null && o.optBoolean("self"));
		return b;
	}

	public ResultResponse getCardByCustomId(String appId) {
		JSONObject o = call("getCardByCustomId", "appid", appId);
		ResultResponse r = new ResultResponse();
		r.code = o == null ? 203 : o.optInt("code");
		r.msg = msgOf(o);
		r.id = ok(o) ? o.optString("id", null) : null;
		return r;
	}

	public String updateOnlineCard(String cardId, String action) {
		JSONObject o = call("updateOnlineCard", "card_id", cardId, "action", action);
		return o == null ? null : ok(o) ? o.optString("result", "Success") : msgOf(o);
	}

	/** Asks the sync framework to run the card sync adapter now for the signed-in account. */
	public void requestSync() {
		Account[] accounts = AccountManager.get(context).getAccountsByType(context.getString(R.string.account_type));
		if (accounts.length == 0) return;
		Bundle extras = new Bundle();
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		ContentResolver.requestSync(accounts[0], context.getString(R.string.account_authority), extras);
	}

	// ---------------------------------------------------------------- subscriptions

	public String subscribeOnlineCard(String cardId, String level, String otp) {
		JSONObject o = call("subscribe", "card_id", cardId, "level", level, "otp", otp);
		return o == null ? null : o.optString("result", msgOf(o));
	}

	/** Starts a paid subscription off the UI thread and reports to l as subscribeTask does. */
	public void subscribeOnlineCardPaymentProcess(subscribeTask.OnSubscribeListener l, String cardId, String method, String amount, String note) {
		Handler main = new Handler(Looper.getMainLooper());
		l.createProgress();
		new Thread(() -> {
			JSONObject o = call("subscribePayment", "card_id", cardId, "method", method, "amount", amount, "note", note);
			String result = o == null ? context.getString(R.string.MSG_NETWORK_ERROR) : o.optString("result", msgOf(o));
			if (result.contentEquals("Success")) getCards();
			main.post(() -> {
				if (result.contentEquals("Success")) {
					l.loadSubscribeSuccess(cardId, null);
					l.dismisProgress();
				} else if (result.startsWith("sms")) {
					l.confirmSMS(cardId, null, method, result.replace("sms", ""));
				} else if (result.startsWith("Consent")) {
					l.showConsent(cardId);
				} else {
					UTIL.createAlertDialog(result, context);
					l.dismisProgress();
				}
			});
		}).start();
	}

	/** Shows the card as subscribed locally, ahead of the server's confirmation. */
	public void mockSubscribeOnlineCard(String cardId) {
		setOnline(cardId, "Y", 0);
	}

	/** Marks the card's subscription as waiting for payment. */
	public void waitingSubscribeOnlineCard(String cardId) {
		setOnline(cardId, null, 1);
	}

	/** Drops a pending subscription locally and on the server. */
	public void ignoreSubscribeOnlineCard(String cardId) {
		setOnline(cardId, "N", 0);
		new Thread(() -> call("ignoreSubscribe", "card_id", cardId)).start();
	}

	public Bundle SubscribeTicketCard(String serial, String cardId) {
		return bundle(call("subscribeTicket", "serial", serial, "card_id", cardId));
	}

	public Bundle SubscribePrivateCard(String cardId, String level, String otp) {
		return bundle(call("subscribePrivate", "card_id", cardId, "level", level, "otp", otp));
	}

	// ---------------------------------------------------------------- feeds and coupons

	private static Uri feedUri(int apps) {
		return apps == 1 ? CardProvider.CONTENT_FEEDSCOMMENT_URI : apps == 2 ? CardProvider.CONTENT_FEEDSCOUPON_URI : CardProvider.CONTENT_FEEDS_URI;
	}

	private Bundle page(JSONObject o, String arr, Uri uri) {
		Bundle b = bundle(o);
		b.putString("MSG", ok(o) ? "OK" : msgOf(o));
		b.putInt("length", store(o, arr, uri, "feed_id"));
		b.putLong("to", o == null ? -1 : o.optLong("to", -1));
		return b;
	}

	public Bundle getFeeds(String token, String cardId, int apps, long to, int x) {
		return page(call("getFeeds", "card_id", cardId, "apps", String.valueOf(apps), "to", String.valueOf(to)), "feeds", feedUri(apps));
	}

	public Bundle getFeeds(String cardId, int apps, long from, long to) {
		return getFeeds(getToken(), cardId, apps, to, 0);
	}

	public Bundle getAllPost(long to, int x) {
		return page(call("getFeeds", "card_id", "", "apps", "0", "to", String.valueOf(to)), "feeds", CardProvider.CONTENT_FEEDS_URI);
	}

	public Bundle getCoupons(String token, String cardId, long to, int valid) {
		JSONObject o = call("getCoupons", "card_id", cardId, "to", String.valueOf(to), "valid", String.valueOf(valid));
		store(o, "coupons", CardProvider.CONTENT_FEEDSCOUPON_URI, "feed_id");
		Uri list = valid == 1 ? CardProvider.CONTENT_FEEDSCOUPON_VALID_URI : CardProvider.CONTENT_FEEDSCOUPON_INVALID_URI;
		// The first page holds the server's list as it is now: it replaces the card's rows of that list.
		if (to == 0 && ok(o)) resolver.delete(list, "card_id = ?", new String[]{cardId});
		return page(o, "coupons", list);
	}

	/** Clears the card's valid and used coupon lists so they are fetched anew. */
	public void resetCoupon(String cardId) {
		resolver.delete(CardProvider.CONTENT_FEEDSCOUPON_VALID_URI, "card_id = ?", new String[]{cardId});
		resolver.delete(CardProvider.CONTENT_FEEDSCOUPON_INVALID_URI, "card_id = ?", new String[]{cardId});
	}

	public Bundle getCouponDetail(String cardId, String couponId) {
		JSONObject o = call("getCouponDetail", "card_id", cardId, "coupon_id", couponId);
		if (ok(o) && o.optJSONObject("coupon") != null)
			upsert(CardProvider.CONTENT_FEEDSCOUPON_URI, "feed_id", o.optJSONObject("coupon"));
		Bundle b = bundle(o, "data");
		b.putString("MSG", msgOf(o));
		return b;
	}

	public String getCouponUsage(String couponId) {
		JSONObject o = call("getCouponUsage", "coupon_id", couponId);
		return o == null ? null : o.toString();
	}

	public Bundle get_feed_otp(String feedId, String cardId) {
		return bundle(call("getFeedOtp", "feed_id", feedId, "card_id", cardId), "otp");
	}

	public Bundle useCoupon(String code, String feedId) {
		return bundle(call("useCoupon", "code", code, "feed_id", feedId), "transaction_id");
	}

	public Bundle add_point_ticket(String serial, String cardId) {
		return bundle(call("addPointTicket", "serial", serial, "card_id", cardId), "card_id", "new");
	}

	public Bundle qrVerifyCode(String cardId) {
		return bundle(call("qrVerifyCode", "card_id", cardId), "displaycode", "verifycode", "otp");
	}

	public Bundle likedFeeds(String feedId) {
		return bundle(call("like", "feed_id", feedId), "like_count");
	}

	public Bundle unlikeFeeds(String feedId) {
		return bundle(call("unlike", "feed_id", feedId), "like_count");
	}

	public void shareFeeds(String feedId) {
		call("share", "feed_id", feedId);
	}

	public String addCardComment(String cardId, String msg, String imagePath) {
		JSONObject o = upload("addComment", imagePath, "card_id", cardId, "msg", msg);
		return ok(o) ? "Success" : msgOf(o);
	}

	public boolean getPostComments(String feedId, long to) {
		JSONObject o = call("getPostComments", "feed_id", feedId, "to", String.valueOf(to));
		store(o, "comments", CardProvider.CONTENT_POSTCOMMENT_URI, "_id");
		return ok(o);
	}

	public boolean addPostComment(String feedId, String comment, String imagePath) {
		return ok(upload("addPostComment", imagePath, "feed_id", feedId, "comment", comment));
	}

	public Bundle getNews() {
		JSONObject o = call("getNews");
		if (ok(o)) {
			resolver.delete(CardProvider.CONTENT_NEWS_URI, null, null);
			store(o, "news", CardProvider.CONTENT_NEWS_URI, "_id");
		}
		return bundle(o);
	}

	// ---------------------------------------------------------------- helpdesk

	/** Fetches a page of messages older than to (0 = newest); the next cursor, or 0 on failure. */
	public long getMSG(String cardId, long to) {
		JSONObject o = call("getMSG", "card_id", cardId, "to", String.valueOf(to));
		if (!ok(o)) return 0;
		store(o, "msgs", CardProvider.CONTENT_MSGS_URI, "msg_id");
		return o.optLong("timestamp");
	}

	public boolean postMSG(String cardId, String msg, String imagePath) {
		return ok(upload("postMSG", imagePath, "card_id", cardId, "msg", msg));
	}

	// ---------------------------------------------------------------- points and rewards

	/** Point balance, expiring points and history; null on failure. */
	public LoadPointHolder getPoints(String cardId, String filter) {
		JSONObject o = call("getPoints", "card_id", cardId, "filter", filter);
		if (!ok(o)) return null;
		LoadPointHolder h = new LoadPointHolder();
		h.status = true;
		h.now = o.optInt("now");
		h.expiring = o.optInt("expiring");
		h.listdata = new ArrayList<>();
		JSONArray rows = o.optJSONArray("history");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			HashMap<String, String> row = new HashMap<>();
			JSONObject r = rows.optJSONObject(i);
			for (Iterator<String> it = r.keys(); it.hasNext(); ) {
				String k = it.next();
				row.put(k, r.optString(k));
			}
			h.listdata.add(row);
		}
		return h;
	}

	public boolean confirmPoint(String tid, String type) {
		return ok(call("confirmPoint", "tid", tid, "type", type));
	}

	/** The card's rewards; null on failure. */
	public ArrayList<Rewards> getRewards(String cardId) {
		Response<ArrayList<Rewards>> r = callAs(new TypeToken<Response<ArrayList<Rewards>>>() {}.getType(), Response.class, "getRewards", "card_id", cardId);
		return r.status ? r.data : null;
	}

	public Bundle usePointProduct(String productId, String cardId, String thaiId, String maskedCard) {
		return bundle(call("usePointProduct", "product_id", productId, "card_id", cardId, "thai_id", thaiId, "masked_card", maskedCard), "id", "addin");
	}

	// ---------------------------------------------------------------- credits

	public CreditResponse getCredits(String cardId) {
		return callAs(CreditResponse.class, CreditResponse.class, "getCredits", "card_id", cardId);
	}

	public CreditsPriceResponse getCreditsPrice(String cardId, String type) {
		return callAs(CreditsPriceResponse.class, CreditsPriceResponse.class, "getCreditsPrice", "card_id", cardId, "type", type);
	}

	public CreditsTransactionResponse getCreditsUsage(String cardId, String since) {
		return callAs(CreditsTransactionResponse.class, CreditsTransactionResponse.class, "getCreditsUsage", "card_id", cardId, "since", since);
	}

	public Bundle buyCredits(String cardId, String priceId) {
		return bundle(call("buyCredits", "card_id", cardId, "price_id", priceId), "payment_app_uri", "payment_web_uri");
	}

	public Bundle getCreditByPromptpay(String promptpayId) throws JSONException {
		JSONObject o = call("creditPromptpay", "promptpay_id", promptpayId);
		if (o == null) throw new JSONException("no answer");
		return bundle(o, "data");
	}

	// ---------------------------------------------------------------- shop

	public Response<ArrayList<Order>> getCreditProduct(String cardId, String shopId, boolean hasShopBuy, long to, String keyword, String category) {
		return callAs(new TypeToken<Response<ArrayList<Order>>>() {}.getType(), Response.class, "getProducts", "card_id", cardId,
				"shop_id", shopId, "has_shop_buy", hasShopBuy ? "1" : "0", "to", String.valueOf(to), "keyword", keyword, "category", category);
	}

	public Response<ArrayList<Order>> getCreditProductTry(String cardId) {
		return callAs(new TypeToken<Response<ArrayList<Order>>>() {}.getType(), Response.class, "getProductsTry", "card_id", cardId);
	}

	public Response<List<ShopCategory>> getProductCategory(String cardId) {
		return callAs(new TypeToken<Response<List<ShopCategory>>>() {}.getType(), Response.class, "getProductCategory", "card_id", cardId);
	}

	public Response<List<CartOrder>> getOrders(String cardId) {
		return callAs(new TypeToken<Response<List<CartOrder>>>() {}.getType(), Response.class, "getOrders", "card_id", cardId);
	}

	public CartUpdateResponse getOrderHistoryById(String cardId, String orderId, String filter) {
		return callAs(CartUpdateResponse.class, CartUpdateResponse.class, "getOrder", "card_id", cardId, "order_id", orderId, "filter", filter);
	}

	public CartUpdateResponse getCurrentCart(String cardId) {
		return callAs(CartUpdateResponse.class, CartUpdateResponse.class, "getCart", "card_id", cardId);
	}

	public CartUpdateResponse updateCart(String cardId, String productId, int quantity, long stamp) {
		return callAs(CartUpdateResponse.class, CartUpdateResponse.class, "updateCart", "card_id", cardId, "product_id", productId,
				"quantity", String.valueOf(quantity), "updated", String.valueOf(stamp));
	}

	public CartUpdateResponse placeOrder(String cardId, String note, String paymentId, String shipmentId, String address, String cardToken) {
		return callAs(CartUpdateResponse.class, CartUpdateResponse.class, "placeOrder", "card_id", cardId, "note", note,
				"payment_id", paymentId, "shipment_id", shipmentId, "address", address, "card_token", cardToken);
	}

	public LineResponse placeOrderLine(String cardId, String note, String paymentId, String shipmentId, String address, String cardToken) {
		JSONObject o = call("placeOrderLine", "card_id", cardId, "note", note, "payment_id", paymentId,
				"shipment_id", shipmentId, "address", address, "card_token", cardToken);
		LineResponse r = new LineResponse();
		r.code = o == null ? 123 : o.optInt("code");
		r.msg = msgOf(o);
		if (o != null) {
			r.payment_app_uri = o.optString("payment_app_uri", null);
			r.payment_web_uri = o.optString("payment_web_uri", null);
		}
		return r;
	}

	public Bundle authorizationReturnCheck(String id) {
		return bundle(call("authorizationCheck", "id", id), "url");
	}

	public CartUpdateResponse reorder(String orderId, String cardId) {
		return callAs(CartUpdateResponse.class, CartUpdateResponse.class, "reorder", "order_id", orderId, "card_id", cardId);
	}

	// ---------------------------------------------------------------- card extras

	public Bundle bindPlastic(String cardId, String plastic, boolean isBind, boolean profile) {
		return bundle(call("bindPlastic", "card_id", cardId, "plastic", plastic, "isbind", isBind ? "1" : "0", "profile", profile ? "1" : "0"));
	}

	public Bundle bindReferer(String cardId, String referer) {
		return bundle(call("bindReferer", "card_id", cardId, "referer", referer), "referer");
	}

	/** Raw store-search answer (CardInfoParser.parseCardJson shape), by "tag" or "ooi"; null on failure. */
	public String searchOOI(String field, String value) {
		JSONObject o = call("searchOOI", field, value);
		return o == null ? null : o.toString();
	}
}
