/*
 * Tests HostSync, the client for the server that TestBackend.start() brings up, along with the
 * CardProvider tables its calls fill and the dbHelper schema behind them. Before each test, setUp
 * drops the shared dbHelper instance and starts a new application and backend. Most tests then
 * call signIn, which logs in and leaves exactly one account of the app's type, so code that takes
 * element 0 of that account list gets the current user. Assertions check the values HostSync
 * returns (Bundles, holders and response objects) and the rows read back through the
 * ContentResolver with one and count. The last test works on the database file directly to check
 * that a version-65 file opens as version 66 with its rows kept.
 */
package com.synera.cards.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.services.CardSyncAdapterService;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.utils.dbHelper;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/** HostSync against the backend stand-in, the provider tables it fills, and the provider's schema. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * Replaced in every setUp, together with the resolver taken from it, so no test sees another's
     * application.
     */
    private MApplication app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        dbHelper.instance = null;   // the process-wide helper of an earlier test holds that test's database
        app = TestBackend.start();
        resolver = app.getContentResolver();
    }

    /** Signs in as the seed user and keeps the account as LoginActivity.saveAccountAndSync does. */
    static HostSync signIn(Context app, String user, String pass) {
        // Built on Host.url, the same base address every other online HostSync in these tests
        // uses.
        HostSync host = new HostSync(app, Host.url);
        Bundle login = host.Login(user, pass);
        // The server's msg text is the assertion message, so a refused login shows the reason in
        // the test report.
        assertTrue(login.getString("msg"), login.getBoolean("status"));
        AccountManager am = AccountManager.get(app);
        Account account = new Account(login.getString("user"), app.getString(R.string.account_type));
        // The token is stored in two places: through UTIL.setToken, and as the account's "token"
        // user data below.
        UTIL.setToken(app, login.getString("token"));
        // Every account of the type is removed first, which leaves exactly one. This matters
        // because runCardSync and the first test read element 0 of getAccountsByType, and the
        // points test signs in twice.
        for (Account old : am.getAccountsByType(account.type)) am.removeAccountExplicitly(old);
        am.addAccountExplicitly(account, "", null);
        am.setUserData(account, "token", login.getString("token"));
        am.setUserData(account, "uid", login.getString("uid"));
        return host;
    }

    /** What the sync framework does for a requestSync: runs the card sync adapter. */
    static void runCardSync(Context app) {
        // The first account of the app type, so signIn must run before this. With no account,
        // indexing the empty array throws ArrayIndexOutOfBoundsException.
        Account account = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))[0];
        // Runs onPerformSync on the calling thread with empty extras, a null provider client and a
        // fresh SyncResult, so the test does not wait on the sync framework.
        new CardSyncAdapterService.CardSyncAdapter(app).onPerformSync(account, new Bundle(),
                app.getString(R.string.account_authority), null, new SyncResult());
    }

    /**
     * Returns the first row's value of a single projected column. A null or empty cursor gives
     * null, and further rows are ignored. Try-with-resources closes the cursor.
     */
    private String one(Uri uri, String column, String where, String... args) {
        try (Cursor c = resolver.query(uri, new String[]{column}, where, args, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Counts the rows matching the selection with every column projected. Unlike one, it calls
     * getCount directly, so a null cursor would throw NullPointerException.
     */
    private int count(Uri uri, String where, String... args) {
        try (Cursor c = resolver.query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void myCardsWaitsForTheFirstSyncThenShowsTheSyncedCards() {
        signIn(app, "demo@example.com", "demo1234");
        // setup() takes the activity through create, start and resume, so the first screen is
        // checked before any sync has stored cards.
        MycardsActivity cards = Robolectric.buildActivity(MycardsActivity.class).setup().get();
        TextView empty = cards.findViewById(R.id.empty_text);
        assertEquals(app.getString(R.string.MSG_WAITING), empty.getText().toString());
        // the pull-to-refresh asked the sync framework for a card sync
        Account account = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))[0];
        assertTrue(ShadowContentResolver.getStatus(account, app.getString(R.string.account_authority)).syncRequests > 0);

        // The sync runs inline. settle(200) then gives work it left in the background time to
        // finish before the tables and the empty view are read.
        runCardSync(app);
        TestBackend.settle(200);

        assertEquals("Expert Watch", one(CardProvider.CONTENT_URI, "name", "card_id = ?", "OL1"));
        assertEquals("Shopping", one(CardProvider.CONTENT_URI_CATEGORIES, "name", "cat_id = ?", "1"));
        // After the sync, the new-user state is off and the empty text has changed from
        // MSG_WAITING to emptycards.
        assertFalse(HostSync.getisNew(app));
        assertEquals(app.getString(R.string.emptycards), empty.getText().toString());
        // Only the last broadcast is compared, so broadcasts sent earlier in the test do not
        // affect the result.
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(app.getString(R.string.action_update_card), sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aCardDeletedLocallyIsSentByUpdateCardAndLeavesOnTheNextSync() {
        HostSync host = signIn(app, "demo@example.com", "demo1234");
        // OL2 is subscribed on the server first, so that the following getCards brings it into the
        // local cards table.
        assertEquals("Success", host.subscribeOnlineCard("OL2", "", null));
        host.getCards();
        assertEquals(1, count(CardProvider.CONTENT_URI, "card_id = ?", "OL2"));
        ContentValues deleted = new ContentValues();
        // A local delete is the flag D plus a changed time in epoch seconds cast to int. The row
        // stays in the table until updateCard sends it and the next getCards drops it.
        deleted.put("flag", "D");
        deleted.put("changed", (int) (System.currentTimeMillis() / 1000));
        resolver.update(CardProvider.CONTENT_URI, deleted, "card_id like ?", new String[]{"OL2"});

        host.updateCard();
        host.getCards();

        assertEquals(0, count(CardProvider.CONTENT_URI, "card_id = ?", "OL2"));
        // OL1 was never flagged and is still present, so only the flagged card has left.
        assertEquals(1, count(CardProvider.CONTENT_URI, "card_id = ?", "OL1"));
        // The server reports OL2 as not subscribed, and the cards_online row for it holds N.
        assertFalse(host.getOnlineDescriptionCards("OL2").getBoolean("subscribed"));
        assertEquals("N", one(CardProvider.CONTENT_CARDSONLINE_URI, "subscribed", "_id = ?", "OL2"));
    }

    @Test
    public void likesCommentsAndCartChangeTheServerAndLandInTheirTables() {
        HostSync host = signIn(app, "demo@example.com", "demo1234");
        // The first like of F1 brings like_count to 1, and the unlike below brings it back to 0.
        assertEquals(1, host.likedFeeds("F1").getInt("like_count"));
        Bundle feeds = host.getFeeds(host.getToken(), "OL1", 0, 0L, 0);
        assertEquals("OK", feeds.getString("MSG"));
        // The feed page stored by getFeeds marks F1 with liked 1 for this user.
        assertEquals("1", one(CardProvider.CONTENT_FEEDS_URI, "liked", "feed_id = ?", "F1"));
        assertEquals(0, host.unlikeFeeds("F1").getInt("like_count"));

        assertEquals("Success", host.addCardComment("OL1", "Strap fits well", null));
        // The new comment appears in the feeds-comment table only after this second getFeeds call.
        host.getFeeds(host.getToken(), "OL1", 1, 0L, 0);
        assertEquals(1, count(CardProvider.CONTENT_FEEDSCOMMENT_URI, "card_id = ? and detail = ?", "OL1", "Strap fits well"));

        // Sets quantity 2 of item S1 with an epoch-seconds time. getCurrentCart then reports one
        // order line and a total of 1180.0, and setting the quantity to 0 empties the orders.
        CartUpdateResponse cart = host.updateCart("OL1", "S1", 2, System.currentTimeMillis() / 1000);
        assertTrue(cart.status);
        CartUpdateResponse again = host.getCurrentCart("OL1");
        assertEquals(1, again.orders.size());
        assertEquals(1180.0, again.total_price, 0.001);
        assertTrue(host.updateCart("OL1", "S1", 0, System.currentTimeMillis() / 1000).orders.isEmpty());
    }

    @Test
    public void couponsHelpdeskAndNewsFillTheirTablesAndAUsedCouponIsRefused() {
        HostSync host = signIn(app, "friend@example.com", "friend1234");
        // Subscribes friend to OL2. getCoupons with last argument 1 then stores coupon 14 in the
        // valid-coupon table.
        assertEquals("Success", host.subscribeOnlineCard("OL2", "", null));
        Bundle valid = host.getCoupons(host.getToken(), "OL2", 0L, 1);
        assertEquals("OK", valid.getString("MSG"));
        assertEquals(1, count(CardProvider.CONTENT_FEEDSCOUPON_VALID_URI, "feed_id = ?", "14"));

        // the card-and-coupon form of the code, then the coupon's own id: one use only
        assertTrue(host.useCoupon("ldcd://UC:92:14:0:0", null).getBoolean("status"));
        // Using the coupon a second time, by its own id, is refused with status false and code
        // 409.
        Bundle twice = host.useCoupon("14", null);
        assertFalse(twice.getBoolean("status"));
        assertEquals(409, twice.getInt("code"));
        // resetCoupon removes OL2's valid-coupon rows. A fetch with last argument 2 then lists the
        // used coupon 14 in the invalid-coupon table.
        host.resetCoupon("OL2");
        assertEquals(0, count(CardProvider.CONTENT_FEEDSCOUPON_VALID_URI, "card_id = ?", "OL2"));
        host.getCoupons(host.getToken(), "OL2", 0L, 2);
        assertEquals(1, count(CardProvider.CONTENT_FEEDSCOUPON_INVALID_URI, "feed_id = ?", "14"));

        // postMSG returns true and getMSG a positive number, after which the message is a row of
        // the msgs table.
        assertTrue(host.postMSG("OL2", "Are you open on Monday?", null));
        assertTrue(host.getMSG("OL2", 0) > 0);
        assertEquals(1, count(CardProvider.CONTENT_MSGS_URI, "card_id = ? and msg = ?", "OL2", "Are you open on Monday?"));

        // getNews reports status true and stores the row N1 in the news table.
        assertTrue(host.getNews().getBoolean("status"));
        assertEquals(1, count(CardProvider.CONTENT_NEWS_URI, "_id = ?", "N1"));
    }

    @Test
    public void pointsAndCreditsAreTheSumOfTheirHistoryAndCannotBeOverspent() {
        HostSync demo = signIn(app, "demo@example.com", "demo1234");
        com.synera.cards.client.holders.LoadPointHolder points = demo.getPoints("OL1", null);
        int sum = 0;
        // Each history row's point value is parsed as an int and summed, and the total must equal
        // points.now. A non-numeric value would fail the test with NumberFormatException.
        for (java.util.HashMap<String, String> row : points.listdata) sum += Integer.parseInt(row.get("point"));
        assertEquals(sum, points.now);
        assertTrue(demo.getCredits("OL1").data.stream().anyMatch(c -> "CR1".equals(c.cdid) && "Shop credit".equals(c.credit_name)));

        // Signing in again replaces the demo account with friend's, who has 0 points on OL1.
        HostSync friend = signIn(app, "friend@example.com", "friend1234");
        assertEquals(0, friend.getPoints("OL1", null).now);
        // Both a reward and a credit spend are refused with status false and code 402 while the
        // balance is 0.
        Bundle reward = friend.usePointProduct("RW1", "OL1", null, null);
        assertFalse(reward.getBoolean("status"));
        assertEquals(402, reward.getInt("code"));
        Bundle spend = friend.useCoupon("ldcd://UD:91:CR1:50:Strap", null);
        assertFalse(spend.getBoolean("status"));
        assertEquals(402, spend.getInt("code"));
    }

    @Test
    public void errorPathsReportWhatTheCallersCheck() {
        HostSync host = new HostSync(app, Host.url);
        // A wrong password returns status false and a non-empty msg.
        Bundle wrong = host.Login("demo@example.com", "nope");
        assertFalse(wrong.getBoolean("status"));
        assertFalse(wrong.getString("msg").isEmpty());
        // no session: the feed page has an MSG other than OK and the message fetch fails
        assertFalse("OK".equals(host.getFeeds(null, "OL1", 0, 0L, 0).getString("MSG")));
        assertEquals(0, host.getMSG("OL1", 0));
        // no server: null results and the network error text
        HostSync offline = new HostSync(app, "http://127.0.0.1:1/clientjson");
        // Each kind of call fails in its own way: null from subscribe and categories,
        // MSG_NETWORK_ERROR as the feed Bundle's MSG, and status false on the credits response.
        assertNull(offline.subscribeOnlineCard("OL2", "", null));
        assertNull(offline.getCategories("0"));
        assertEquals(app.getString(R.string.MSG_NETWORK_ERROR), offline.getFeeds(null, "OL1", 0, 0L, 0).getString("MSG"));
        assertFalse(offline.getCredits("OL1").status);
    }

    @Test
    public void providerAnswersOnItsUrisAndTheSchemaUpgradesKeepingRows() {
        ContentValues row = new ContentValues();
        row.put("card_id", "TMP1");
        row.put("name", "Photo card");
        row.put("card_type", 1);
        // A plain insert on CONTENT_URI returns a row Uri. The update and the delete for TMP1 then
        // each report exactly one row.
        Uri inserted = resolver.insert(CardProvider.CONTENT_URI, row);
        assertNotNull(inserted);
        ContentValues rename = new ContentValues();
        rename.put("name", "Library card");
        assertEquals(1, resolver.update(CardProvider.CONTENT_URI, rename, "card_id = ?", new String[]{"TMP1"}));
        assertEquals("Library card", one(CardProvider.CONTENT_URI, "name", "card_id = ?", "TMP1"));
        assertEquals(1, resolver.delete(CardProvider.CONTENT_URI, "card_id = ?", new String[]{"TMP1"}));

        ContentValues online = new ContentValues();
        // OL9 is written before the schema is altered, so the upgrade can be seen to keep it.
        online.put("_id", "OL9");
        online.put("name", "Old card");
        resolver.insert(CardProvider.CONTENT_CARDSONLINE_URI, online);
        // a version-65 file: cards_online without ffull
        SQLiteDatabase db = dbHelper.getInstance(app).getWritableDatabase();
        db.execSQL("ALTER TABLE cards_online DROP COLUMN ffull");
        // The column drop and the version change are made on the open database, so the file on
        // disk becomes the older schema.
        db.setVersion(65);
        // Closing the shared helper makes the new dbHelper below open the file afresh, and
        // getWritableDatabase then upgrades it from 65.
        dbHelper.getInstance(app).close();
        SQLiteDatabase upgraded = new dbHelper(app).getWritableDatabase();
        try (Cursor c = upgraded.rawQuery("SELECT name, ffull FROM cards_online WHERE _id = ?", new String[]{"OL9"})) {
            assertTrue(c.moveToFirst());
            assertEquals("Old card", c.getString(0));
            // The row keeps its name after the upgrade, and the added ffull column reads 0 for it.
            assertEquals(0, c.getInt(1));
        }
        assertEquals(66, upgraded.getVersion());
        upgraded.close();
    }
}
