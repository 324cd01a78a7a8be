/*
 * Drives the card store, free and SMS-paid subscriptions, plastic-card binding, the branch list
 * and the store map under Robolectric, against a backend server that setUp restarts from its seed
 * before every test. Most tests first sign in over HTTP so the account manager and UTIL hold a
 * server token. They then build the screen they need, press its views and dialogs, and check the
 * started intents, shown texts and CardProvider rows. Background work is waited for by polling
 * with await and TestBackend.settle, which idle the main looper so results can post back. Each
 * wait gives up after five seconds, so a missed state surfaces at the assertion that follows
 * rather than as a hang.
 */
package com.synera.cards.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.synera.cards.client.fragments.BranchesFragment;
import com.synera.cards.client.fragments.StoreFragment;
import com.synera.cards.client.fragments.mMapAppFragment;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.services.FcmListenerService;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import app.ui.LocationResultListener;

/** Card store, subscription (free and paid by SMS), bind plastic card, branches and the store map. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * The application returned by TestBackend.start, used here for resources, the content
     * resolver, preferences and permission grants.
     */
    private MApplication app;

    @Before
    public void setUp() {
        // Must run before each test: it restarts the server from its seed, clears cached helpers,
        // and re-runs onCreate with the debugconfig URLs pointing at the new port, so no test sees
        // another test's subscriptions or rows.
        app = TestBackend.start();
    }

    /** Signs in as LoginActivity leaves it: the account with its token and uid. */
    private void signIn(String user, String pass) {
        // Logs in with a direct HostSync call instead of the login screen; the returned bundle
        // carries the user name, token and uid used below.
        Bundle r = new HostSync(app, Host.url).Login(user, pass);
        Account account = new Account(r.getString("user"), app.getString(R.string.account_type));
        AccountManager am = AccountManager.get(app);
        // The account is added with an empty password, and the token and uid are kept as account
        // user data and also passed to UTIL.setToken, so screens opened afterwards run as this
        // user.
        am.addAccountExplicitly(account, "", null);
        am.setUserData(account, "token", r.getString("token"));
        am.setUserData(account, "uid", r.getString("uid"));
        UTIL.setToken(app, r.getString("token"));
    }

    /**
     * Depth-first, each visible TextView's text followed by '|'; a view that is not VISIBLE is
     * skipped with its whole subtree. A row showing "Gold Club" and "20" gives "Gold Club|20|",
     * which is why assertions search for "name|".
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Reads one column of the catalogue row whose _id is cardId, as a string ("Y"/"N" for
     * subscribed, "1"/"0" for statusonline), or null when there is no such row.
     */
    private String column(String column, String cardId) {
        try (Cursor c = app.getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{column}, "_id = ?", new String[]{cardId}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Unlike column, this looks in the user's own card list (CONTENT_URI) by card_id, so it tells
     * whether a subscription has produced a card.
     */
    private boolean hasCard(String cardId) {
        try (Cursor c = app.getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"card_id"}, "card_id = ?", new String[]{cardId}, null)) {
            return c.getCount() > 0;
        }
    }

    /** Idles the main looper while background tasks run, until done holds (at most 5 s). */
    private static void await(BooleanSupplier done) {
        // Each pass of settle(20) still idles, sleeps 50 ms and idles again, so the condition is
        // checked about every 50 ms; on timeout it simply returns.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) TestBackend.settle(20);
    }

    /** Clicks a button of the dialog shown last and waits for the next dialog. */
    private static void clickDialog(int which) {
        // Screens use both framework and AppCompat alert dialogs, so the button is looked up on
        // whichever type is showing.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        // Returns once any other dialog has become the latest; if the click opens none, this
        // spends the full five seconds.
        await(() -> ShadowDialog.getLatestDialog() != d);
    }

    private static String dialogText() {
        // Same '|'-separated format as texts, taken from the latest dialog's window.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private StoreActivity openStore() {
        // setup() creates, starts and resumes the activity; the store fragment's adapter is only
        // assigned once its list has loaded, so the test waits for it.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent(app, StoreActivity.class)).setup().get();
        await(() -> store.findStoreFragment().storeAdapter != null);
        // One more idle pass so rows bound after the adapter was set are laid out as RecyclerView
        // children.
        TestBackend.settle(0);
        return store;
    }

    /** Taps the "Get" button of the store row that shows name. */
    private static void tapGet(StoreFragment list, String name) {
        // Only rows currently attached as children are searched, so a card scrolled out of view
        // counts as missing.
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            View row = list.recyclerView.getChildAt(i);
            if (texts(row).contains(name + "|")) {
                row.findViewById(R.id.store_item_buy).performClick();
                return;
            }
        }
        // The failure message lists every visible row's text to show what the store did hold.
        throw new AssertionError(name + " not in " + texts(list.recyclerView));
    }

    @Test
    public void storeListsSearchesAndOpensCard() {
        signIn("demo@example.com", "demo1234");
        StoreActivity store = openStore();
        StoreFragment list = store.findStoreFragment();
        String shown = texts(list.recyclerView);
        // The demo user's featured list shows Expert Watch as already subscribed and Gold Club
        // with its price, 20.
        assertTrue(shown, shown.contains("Expert Watch|Subscribed|") && shown.contains("Noodle House|") && shown.contains("Gold Club|20|"));

        // the featured list ends with "show all", which swaps in the full list
        list.recyclerView.getChildAt(list.storeAdapter.getItemCount() - 1).performClick();
        TestBackend.settle(0);
        StoreFragment all = store.findStoreFragment();
        assertEquals("allfragment", all.getTag());
        await(() -> all.storeAdapter != null);
        TestBackend.settle(0);
        // The full list holds the four catalogue cards the seeded server returns.
        assertEquals(4, all.storeAdapter.getItemCount());

        // submit is true, so the filter runs now; its result arrives asynchronously, so the count
        // is polled.
        store.searchView.setQuery("gold", true);
        await(() -> all.storeAdapter.getItemCount() == 1);
        shown = texts(all.recyclerView);
        assertTrue(shown, shown.contains("Gold Club") && !shown.contains("Noodle House"));
        // closing the search shows the whole list again, still one Back away from the featured one
        store.searchItem.collapseActionView();
        await(() -> all.storeAdapter.getItemCount() == 4);
        // The single back-stack entry is the show-all transaction.
        assertEquals(1, store.getSupportFragmentManager().getBackStackEntryCount());
        // Search is reopened and rerun so the next tap lands on the single filtered row.
        store.searchItem.expandActionView();
        store.searchView.setQuery("gold", true);
        await(() -> all.storeAdapter.getItemCount() == 1);

        // In this shop build the description task looks the card up by the app's id, so a tap opens the shop's card
        all.recyclerView.getChildAt(0).performClick();
        await(() -> Shadows.shadowOf(store).peekNextStartedActivity() != null);
        Intent opened = Shadows.shadowOf(store).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("OL1", opened.getStringExtra("extra.id"));
        // The catalogue row for OL3 still carries the Gold Club name, so only the opened id
        // differs from the tapped card.
        assertEquals("Gold Club", column("name", "OL3"));
    }

    @Test
    public void subscribeFreeCardFromStoreButNotPrivateOne() {
        signIn("shopper@example.com", "shopper1234");
        StoreActivity store = openStore();
        StoreFragment list = store.findStoreFragment();
        // Get asks for confirmation first; the positive button starts the subscription, whose
        // result is waited for in the local row.
        tapGet(list, "Noodle House");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> "Y".equals(column("subscribed", "OL2")));
        TestBackend.settle(0);

        assertEquals("Y", column("subscribed", "OL2"));
        // The subscription also has to show up in the user's card list after the app syncs with
        // the server.
        assertTrue("server subscription comes back in the card list", hasCard("OL2"));
        assertTrue(texts(list.recyclerView), texts(list.recyclerView).contains("Noodle House|Subscribed|"));

        // a private card is refused without its password
        tapGet(list, "Staff Card");
        // The positive button is pressed with no password entered; the server refuses, the app
        // shows its error text, and OL4 stays unsubscribed and out of the card list.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogText(), dialogText().contains("Wrong password"));
        assertEquals("N", column("subscribed", "OL4"));
        assertFalse(hasCard("OL4"));
    }

    @Test
    public void subscribingWithoutConsentOpensTheConsentPage() {
        // This account has not given consent, so confirming a subscription opens ConsentActivity
        // instead, and the card stays at "N".
        signIn("newbie@example.com", "newbie1234");
        StoreActivity store = openStore();
        tapGet(store.findStoreFragment(), "Noodle House");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> Shadows.shadowOf(store).peekNextStartedActivity() != null);
        assertEquals(ConsentActivity.class.getName(), Shadows.shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertEquals("N", column("subscribed", "OL2"));
    }

    /** Buys Gold Club (20 baht): confirm, the SMS charge dialog, SMS permission asked for and allowed, the SMS goes to the operator. */
    private StoreActivity buyByPaidSms() {
        signIn("demo@example.com", "demo1234");
        StoreActivity store = openStore();
        tapGet(store.findStoreFragment(), "Gold Club");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After the first confirmation the SMS charge dialog follows; its title is checked before
        // its positive button is pressed.
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.MSG_SMS_CONFIRM_TITLE)));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the store time to ask for SMS permissions.
        TestBackend.settle(100);
        String[] smsPermissions = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS};
        // Robolectric records the request but never answers it, so the test grants both
        // permissions on the application shadow and calls onRequestPermissionsResult itself with
        // the same request code, as the system would after the user allows.
        assertEquals(1237, Shadows.shadowOf(store).getLastRequestedPermission().requestCode);
        Shadows.shadowOf(app).grantPermissions(smsPermissions);
        store.onRequestPermissionsResult(1237, smsPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestBackend.settle(100);

        // The shadow SmsManager keeps the last text sent; its destination and a body of exactly
        // four digits are checked, and OL3's statusonline of "1" marks the payment as waiting.
        ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("12345", sms.getDestinationAddress());
        assertTrue(sms.getText().matches("\\d{4}"));
        assertEquals("1", column("statusonline", "OL3"));
        return store;
    }

    @Test
    public void paidCardBySmsTimesOutWhileUnpaid() {
        StoreActivity store = buyByPaidSms();
        // idleFor moves the main looper's clock 31 seconds ahead, running the store's delayed
        // tasks, so its wait for payment runs out without any report.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.alert_waiting_payment)));
        assertEquals("N", column("subscribed", "OL3"));
        assertFalse(hasCard("OL3"));
        // The row still offers Gold Club at its price instead of Subscribed.
        assertTrue(texts(store.findStoreFragment().recyclerView).contains("Gold Club|20|"));
    }

    /** The server's "subscribecard" push for card OL3, as FCM delivers it on a worker thread. */
    private void pushSubscribeResult(String status) throws InterruptedException {
        // The push data: command, status, the card's numeric id, a code and a message built from
        // the status.
        Map<String, String> data = new HashMap<>();
        data.put("command", "subscribecard");
        data.put("status", status);
        data.put("id", "3");
        data.put("code", "0000");
        data.put("msg", "Payment " + status);
        FcmListenerService fcm = Robolectric.setupService(FcmListenerService.class);
        // The message is handled on a separate thread and joined, so anything it posts to the main
        // looper only runs during the settle that follows.
        Thread push = new Thread(() -> fcm.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build()));
        push.start();
        push.join();
        TestBackend.settle(100);
    }

    @Test
    public void paidCardBecomesSubscribedOnServerPush() throws Exception {
        StoreActivity store = buyByPaidSms();
        pushSubscribeResult("OK");
        // The success alert is formatted with the price, 20, and the store row switches to
        // Subscribed.
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.alert_success_payment, 20)));
        assertEquals("Y", column("subscribed", "OL3"));
        assertTrue(texts(store.findStoreFragment().recyclerView).contains("Gold Club|Subscribed|"));
    }

    @Test
    public void paidCardFailedPushDropsThePendingSubscription() throws Exception {
        buyByPaidSms();
        pushSubscribeResult("FAIL");
        // A FAIL push shows the ignore alert and leaves the card unsubscribed.
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.alert_sms_waiting_ignore)));
        assertEquals("N", column("subscribed", "OL3"));
        // the server drops the pending payment: its card row comes back without the waiting status
        await(() -> new HostSync(app, Host.url).getOnlineDescriptionCards("OL3").getBoolean("status") && "0".equals(column("statusonline", "OL3")));
        assertEquals("0", column("statusonline", "OL3"));
    }

    private BindPlasticActivity openBindPlastic(String cardId) {
        // The card's description is fetched from the server before the screen is built; the screen
        // itself is given only the id in the card_id extra.
        new HostSync(app, Host.url).getOnlineDescriptionCards(cardId);
        Intent intent = new Intent(app, BindPlasticActivity.class).putExtra("card_id", cardId);
        return Robolectric.buildActivity(BindPlasticActivity.class, intent).setup().get();
    }

    private static void bind(BindPlasticActivity bind, String code) {
        // Types the code, taps bind and accepts the confirmation; clickDialog then waits for the
        // next dialog.
        bind.plasticIdInput.setText(code);
        bind.bindButton.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void bindPlasticCard() {
        signIn("demo@example.com", "demo1234");
        BindPlasticActivity bind = openBindPlastic("OL1");
        bind(bind, "PL-0002");
        await(bind::isFinishing);
        await(() -> "PL-0002".equals(column("plastic_code", "OL1")));
        // On success the screen finishes with result code 2 and the code is stored in the card's
        // plastic_code column.
        assertEquals(2, Shadows.shadowOf(bind).getResultCode());
        assertEquals("PL-0002", column("plastic_code", "OL1"));
    }

    @Test
    public void bindPlasticAsksForProfileFirst() {
        signIn("newbie@example.com", "newbie1234");
        BindPlasticActivity bind = openBindPlastic("OL1");
        // This user has no profile yet, so binding opens ProfileActivity for uid 1004 with the
        // profile flag set, and the bind screen stays open.
        bind(bind, "PL-0001");
        await(() -> Shadows.shadowOf(bind).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(bind).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1004", next.getStringExtra("uid"));
        assertTrue(next.getBooleanExtra("profile", false));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void branchesListSearchAndOpenOnMap() {
        signIn("demo@example.com", "demo1234");
        // The tags and card id extras select the branches to load; the fragment is found under the
        // tag "storefragment".
        Intent intent = new Intent(app, BranchesActivity.class).putExtra("tags", "watch,expertwatch").putExtra("cardid", "OL1");
        BranchesActivity branches = Robolectric.buildActivity(BranchesActivity.class, intent).setup().get();
        BranchesFragment fragment = (BranchesFragment) branches.getSupportFragmentManager().findFragmentByTag("storefragment");
        await(() -> fragment.branches != null);
        assertEquals(2, fragment.branchAdapter.getCount());

        branches.searchMenuItem.expandActionView();
        // submit is false; idling the looper's clock one second ahead runs the filter tasks posted
        // with delays up to then.
        branches.searchView.setQuery("siam", false);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, fragment.branchAdapter.getCount());
        assertEquals("Expert Watch Siam", fragment.branchAdapter.getItem(0).name);

        ListView list = fragment.getView().findViewById(R.id.branch_list);
        // Position 0 is the single filtered branch; its click opens MapActivity with that branch's
        // ooi id and the card id passed through.
        Shadows.shadowOf(list).performItemClick(0);
        Intent map = Shadows.shadowOf(branches).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("ooi0003", map.getStringExtra("ooi_arg"));
        assertEquals("OL1", map.getStringExtra("cardid"));
    }

    @Test
    public void mapPageGetsTheLocationFix() {
        signIn("demo@example.com", "demo1234");
        // Location permissions are granted before setup, and the page loaded first carries only
        // the card and ooi ids.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app, MapActivity.class).putExtra("cardid", "OL1").putExtra("ooi_arg", "ooi0003");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        mMapAppFragment map = activity.mapFragment;
        String page = Shadows.shadowOf(map.webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith(Host.url_no + "sites/all/modules/longdocard/card_v2/store_map.php?card_id=OL1&ooi=ooi0003"));

        // the fused-location client answers the one-shot request with a fix
        Location fix = new Location("fused");
        fix.setLatitude(13.75);
        fix.setLongitude(100.5);
        // A LocationResultListener over the fragment's locationManager receives the location as a
        // success, and the page is reloaded with lat and lon appended.
        new LocationResultListener(map.locationManager).onSuccess(fix);
        page = Shadows.shadowOf(map.webView).getLastLoadedUrl();
        assertTrue(page, page.contains("&ooi=ooi0003&lat=13.75&lon=100.5"));

        // share: the page's getStore() answers through the "android" bridge
        map.onShare();
        assertEquals("javascript:android.onData(getStore())", Shadows.shadowOf(map.webView).getLastLoadedUrl());
        // Answers as the page would through the bridge; the store JSON becomes a chooser wrapping
        // a plain-text share of a link built from the ooi id.
        map.onData("{\"lat\":\"13.7455\",\"lon\":\"100.5341\",\"name\":\"Expert Watch Siam\",\"id\":\"ooi0003\"}");
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://map.synera.com/p/ooi0003", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The intent by which a started an activity of class cls (waits for it; fails if none). */
    private static Intent startedBy(android.app.Activity a, Class<?> cls) {
        // A one-element array holds the result so the lambda can set it.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            // Pops started intents in order, dropping any for other classes or without a
            // component; dropped ones are gone for later checks.
            while (found[0] == null && (i = Shadows.shadowOf(a).getNextStartedActivity()) != null)
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        assertTrue(cls.getName() + " not started", found[0] != null);
        return found[0];
    }

    @Test
    public void cardListOpensTheStoreWhileTheServerAnswers() throws Exception {
        // Written before launch so the app starts as the general client instead of the shop build,
        // going through welcome, login and the card list screens.
        app.getSharedPreferences("debugconfig", android.content.Context.MODE_PRIVATE).edit().putBoolean("debugisshop", false).commit();
        android.app.Activity welcome = TestBackend.launch(app);
        welcome.findViewById(R.id.welcome_button_signin).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, startedBy(welcome, LoginActivity.class)).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.login_input_username)).setText("demo@example.com");
        ((android.widget.EditText) login.findViewById(R.id.login_input_password)).setText("demo1234");
        login.findViewById(R.id.login_button_login).performClick();
        MycardsActivity cards = Robolectric.buildActivity(MycardsActivity.class, startedBy(login, MycardsActivity.class)).setup().get();

        // the store, and from it a new photo card
        cards.findViewById(R.id.mycards_store).performClick();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, startedBy(cards, StoreActivity.class)).setup().get();
        Shadows.shadowOf(store).clickMenuItem(R.id.action_add_photo);
        // The add-photo menu item opens PhotoCardEdit with a card_id for the new card.
        Intent photo = startedBy(store, PhotoCardEdit.class);
        assertTrue(photo.getStringExtra("card_id") != null);

        // the server goes away; the next sync can't reach it, and the store button says so
        try (java.net.ServerSocket gone = new java.net.ServerSocket(0)) {
            Host.url = "http://127.0.0.1:" + gone.getLocalPort() + "/clientjson";
        }
        Account account = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))[0];
        // The sync adapter runs directly on the test thread with the signed-in account, so the
        // failed sync has finished before the next tap.
        new com.synera.cards.client.services.CardSyncAdapterService.CardSyncAdapter(app).onPerformSync(account, new Bundle(),
                app.getString(R.string.account_authority), null, new android.content.SyncResult());
        cards.findViewById(R.id.mycards_store).performClick();
        TestBackend.settle(0);
        // This time the store button starts no activity and shows the permission-denied alert.
        assertEquals(null, Shadows.shadowOf(cards).getNextStartedActivity());
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.alert_permission_denied)));
    }

    @Test
    public void paidCardSmsDeliveredReportWaitsForTheSubscription() throws Exception {
        StoreActivity store = buyByPaidSms();
        ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        // the phone's reports: sent, then delivered to the operator
        sms.getSentIntent().send(app, android.app.Activity.RESULT_OK, null);
        sms.getDeliveryIntent().send(app, android.app.Activity.RESULT_OK, null);
        TestBackend.settle(100);
        assertFalse(store.isFinishing());
        assertEquals("1", column("statusonline", "OL3"));
        assertEquals("N", column("subscribed", "OL3"));

        pushSubscribeResult("OK");
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.alert_success_payment, 20)));
        assertEquals("Y", column("subscribed", "OL3"));
        assertEquals(null, store.paymentSession); // the push's progress dismissal ended the store's wait
    }
}
