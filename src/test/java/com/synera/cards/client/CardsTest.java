/*
 * Robolectric tests that start the app through TestBackend and, in signIn, leave a signed-in
 * account as the login flow would. Most tests set the non-shop flag and run the card sync so the
 * seeded card OL1 sits in CardProvider. They then drive the screens and check what is shown, which
 * intents are started and what is written to the provider. The helpers next, cardValue, scanned
 * and request read started intents, card columns and a scanner's result, and build requests for
 * the web view's client. The expired-card test re-subscribes OL1 at its end so the other tests
 * find the seed state.
 */
package com.synera.cards.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.adapters.BookingSlotAdapter;
import com.synera.cards.client.adapters.BookingSlotClick;
import com.synera.cards.client.fragments.CardlistFragment;
import com.synera.cards.client.models.BookingSlotResponse;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.services.CardSyncAdapterService;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** My cards, card home, card information, the web home and QR result routing. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * A fresh application for each test, set by signIn.
     */
    private MApplication app;

    @Before
    public void signIn() {
        app = TestBackend.start();
        // Signed in as LoginActivity.saveAccountAndSync would leave it.
        Bundle login = new HostSync(app, Host.url_no).Login("demo@example.com", "demo1234");
        // The server's message is the failure text, so a refused login says why.
        assertTrue(login.getString("msg"), login.getBoolean("status"));
        Account account = new Account(login.getString("user"), app.getString(R.string.account_type));
        AccountManager am = AccountManager.get(app);
        // An empty password is enough. sync later takes the first account of this type, so signIn
        // adds exactly one.
        am.addAccountExplicitly(account, "", null);
        am.setUserData(account, "token", login.getString("token"));
        am.setUserData(account, "uid", login.getString("uid"));
        UTIL.setToken(app, login.getString("token"));
        UTIL.setConsentComplete(app, true);
    }

    /** What the sync framework does for the account: the card sync adapter runs once. */
    private void sync() {
        // Indexing [0] depends on signIn having added the account; without it the array is empty
        // and this throws.
        Account account = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))[0];
        // The adapter is called directly with a null provider client, an empty Bundle and a fresh
        // SyncResult, so the whole sync runs on the test thread before the next line.
        new CardSyncAdapterService.CardSyncAdapter(app).onPerformSync(account, new Bundle(),
                app.getString(R.string.account_authority), null, new SyncResult());
    }

    private void nonShop() {
        // commit writes synchronously, so the flag is stored before any activity built afterwards
        // reads the "debugconfig" preferences.
        app.getSharedPreferences("debugconfig", Context.MODE_PRIVATE).edit().putBoolean("debugisshop", false).commit();
    }

    private Intent next(Activity a) {
        // Each call removes one started intent from the shadow's queue, so repeated calls walk
        // them in order and give null once none is left.
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    private String cardValue(String column) {
        // Reads one column of card OL1. It returns null when the cursor is null or the row is
        // missing, which is how the delete test sees the card gone.
        try (Cursor c = app.getContentResolver().query(CardProvider.CONTENT_URI, new String[]{column}, "card_id = ?", new String[]{"OL1"}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void myCardsListsFiltersSearchesAndOpensACard() {
        // The list is read after a sync, so every card the server holds for the account is in the
        // provider.
        nonShop();
        sync();
        MycardsActivity home = Robolectric.buildActivity(MycardsActivity.class).setup().get();
        TestBackend.settle(300);
        System.out.println(TestBackend.screen(home));
        CardlistFragment list = home.cardlist();
        assertTrue(TestBackend.texts(home).contains("Expert Watch"));
        // The unfiltered count is kept to check that picking the first spinner entry restores the
        // same list.
        int all = list.adapter.getItemCount();
        assertTrue(all >= 1);

        // Category "Food" (the seed's cat 2) has none of the user's cards.
        Spinner spinner = home.findViewById(R.id.mycards_category);
        // Scans the category adapter for the entry whose id is "2"; the last match wins.
        int food = -1;
        for (int i = 0; i < home.categoryAdapter.getCount(); i++)
            if ("2".equals(home.categoryAdapter.getCatID(i))) food = i;
        spinner.setSelection(food);
        TestBackend.settle(100);
        assertEquals(0, list.adapter.getItemCount());
        // Position 0 is taken as the unfiltered entry; the count must return to what was seen
        // before filtering.
        spinner.setSelection(0);
        TestBackend.settle(100);
        assertEquals(all, list.adapter.getItemCount());

        // The search narrows the list to cards whose name matches.
        home.searchItem.expandActionView();
        // The search item is expanded first so the search view is live, and submit is false, so
        // only the text change narrows the list.
        home.searchView.setQuery("Expert", false);
        TestBackend.settle(300);
        assertEquals("Expert Watch", list.adapter.getCardName(0));

        // A tap on the card opens its card home.
        RecyclerView rv = list.recyclerView;
        // Robolectric does not lay out the list by itself. Until it is measured and laid out,
        // findViewHolderForAdapterPosition has no holder to return.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = next(home);
        assertEquals(CardHomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("OL1", open.getStringExtra(CardHomeActivity.CARDID_ARG));
    }

    /**
     * Opens card OL1 with status 0, the same way in every card home test here.
     */
    private Intent cardHomeIntent() {
        return new Intent(app, CardHomeActivity.class).putExtra(CardHomeActivity.CARDID_ARG, "OL1")
                .putExtra(CardHomeActivity.ARG_CARD_STATUS, 0);
    }

    @Test
    public void cardHomeShowsTabsPinsAndHidesTheCard() {
        nonShop();
        sync();
        CardHomeActivity home = Robolectric.buildActivity(CardHomeActivity.class, cardHomeIntent()).setup().get();
        // The long settle lets the description fetch finish, since the pages and bar are built
        // only after it.
        TestBackend.settle(1500);
        System.out.println(TestBackend.screen(home));
        // The card's description was fetched, so the pages and the bottom bar are built.
        assertNotNull(home.viewPager);
        assertTrue(home.viewPager.getAdapter().getCount() >= 2);
        com.google.android.material.bottomnavigation.BottomNavigationView bar = home.findViewById(R.id.bottom_bar);
        assertTrue(bar.getMenu().size() >= 2);

        // The star pins the card (pin = epoch, flag P); a second tap unpins it.
        Shadows.shadowOf(home).clickMenuItem(R.id.action_star);
        // Only "not 0" is checked because the stored pin is the current epoch time.
        assertNotEquals("0", cardValue("pin"));
        assertEquals("P", cardValue("flag"));
        Shadows.shadowOf(home).clickMenuItem(R.id.action_star);
        assertEquals("0", cardValue("pin"));
        assertEquals("U", cardValue("flag"));

        // The information page's hide switch hides the card from My cards.
        home.viewPager.setCurrentItem(home.idToPosition(CardHomeActivity.TAB_INFORMATION));
        TestBackend.settle(300);
        androidx.appcompat.widget.SwitchCompat hide = home.findViewById(R.id.fragment_info_hide);
        assertEquals(View.VISIBLE, hide.getVisibility());
        hide.setChecked(!hide.isChecked());
        // Toggling the switch writes mhide "2" straight to the provider.
        assertEquals("2", cardValue("mhide"));
        // A new MycardsActivity re-reads the provider, so the hidden card must be missing from its
        // list.
        MycardsActivity mycards = Robolectric.buildActivity(MycardsActivity.class).setup().get();
        TestBackend.settle(200);
        assertEquals(0, mycards.cardlist().adapter.getItemCount());
        // Shown again; the star marks the row changed so the next sync sends it.
        hide.setChecked(!hide.isChecked());
        // Pinning and then unpinning leaves the pin at "0" and the flag at "U", as checked above,
        // so the row is sent by the sync that follows.
        Shadows.shadowOf(home).clickMenuItem(R.id.action_star);
        Shadows.shadowOf(home).clickMenuItem(R.id.action_star);
        sync();
        assertEquals("0", cardValue("mhide"));
    }

    @Test
    public void expiredCardGoesToInformationWhereItIsDeleted() {
        nonShop();
        sync();
        ContentValues cv = new ContentValues();
        // The expiry is stored in seconds since the epoch, here one hour (3600 s) in the past.
        cv.put("expire_date", System.currentTimeMillis() / 1000 - 3600);
        app.getContentResolver().update(CardProvider.CONTENT_URI, cv, "card_id = ?", new String[]{"OL1"});
        ActivityController<CardHomeActivity> c = Robolectric.buildActivity(CardHomeActivity.class, cardHomeIntent()).setup();
        // The card home finishes during setup and starts InformationActivity instead.
        assertTrue(c.get().isFinishing());
        Intent info = next(c.get());
        assertEquals(InformationActivity.class.getName(), info.getComponent().getClassName());

        InformationActivity screen = Robolectric.buildActivity(InformationActivity.class, info).setup().get();
        TestBackend.settle(1500);
        System.out.println(TestBackend.screen(screen));
        assertTrue(TestBackend.texts(screen).contains("Expert Watch"));
        View remove = screen.findViewById(R.id.fragment_info_button_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        // The remove button's confirmation is the newest dialog; its title is checked before the
        // positive button is pressed.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Remove card", ((android.widget.TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.settle(1500);
        // Flag "D" marks the card as removed locally until the next sync.
        assertEquals("D", cardValue("flag"));
        // The server dropped the subscription: the next sync removes the card.
        sync();
        // cardValue returns null once the row is gone.
        assertEquals(null, cardValue("name"));
        // Back to the seed state for the other tests.
        new HostSync(app, Host.url_no).subscribeOnlineCard("OL1", "1", null);
    }

    /** The information page of cardId in the non-shop build, with the cards synced. */
    private ActivityController<InformationActivity> information(String cardId) {
        // Same setup as the card home tests, so the card is in the provider before the page loads.
        nonShop();
        sync();
        Intent intent = new Intent(app, InformationActivity.class).putExtra(InformationActivity.ARG_CARD_ID, cardId);
        ActivityController<InformationActivity> shown = Robolectric.buildActivity(InformationActivity.class, intent).setup();
        // The long settle lets the page's server fetches finish before the test reads the views.
        TestBackend.settle(1500);
        return shown;
    }

    @Test
    public void informationShowsDetailsAndSyncsNow() {
        ActivityController<InformationActivity> shown = information("OL1");
        InformationActivity screen = shown.get();
        java.util.List<String> texts = TestBackend.texts(screen);
        System.out.println(TestBackend.screen(screen));
        assertTrue(texts.contains("Expert Watch"));
        assertTrue(texts.contains("Members of Expert Watch collect points, coupons and credits."));
        assertTrue(texts.contains("Branches")); // the branches button of a card searched by tags
        // Pull to refresh ("sync now") fetches the description again.
        app.getContentResolver().delete(CardProvider.CONTENT_CARDSONLINE_URI, "_id = ?", new String[]{"OL1"});
        ((com.synera.cards.client.fragments.InformationFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.headlines_fragment)).onRefresh();
        TestBackend.settle(1500);
        try (Cursor c = app.getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"name"}, "_id = ?", new String[]{"OL1"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Expert Watch", c.getString(0));
        }
        // Leaving the page and coming back keeps one logout receiver.
        shown.pause().resume();
        // Resuming refetches, so the test waits before counting receivers.
        TestBackend.settle(1500);   // the refetch of the resume
        // receiversOf counts the screen's registered receivers. A pause and resume must leave
        // exactly one, not a second copy.
        assertEquals(1, TestBackend.receiversOf(screen));
    }

    @Test
    public void informationMapSearchesTheCardsPlace() {
        InformationActivity screen = information("OL2").get();
        // The place's phone and week come from the search by its ooi id.
        assertEquals("📞02-000-0002", ((TextView) screen.findViewById(R.id.fragment_info_contact)).getText().toString());
        String week = ((TextView) screen.findViewById(R.id.fragment_info_hidetime)).getText().toString();
        // Each day of the week carries a tab before its hours.
        assertTrue(week, week.contains("\t09:00 - 21:00"));
        screen.findViewById(R.id.fragment_info_map).performClick();
        // The map screen is built from the intent the map button started.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next(screen)).setup().get();
        String page = Shadows.shadowOf(map.mapFragment.webView).getLastLoadedUrl();
        // The map page URL carries both the card id and the place's ooi id.
        assertTrue(page, page.contains("card_id=OL2&ooi=ooi0002&"));
    }

    /**
     * A main-frame GET request with a gesture, no headers and no redirect, enough to call
     * shouldOverrideUrlLoading directly with a chosen URL.
     */
    private static android.webkit.WebResourceRequest request(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    private WebActivity webHome() {
        // Syncs so OL1 exists; unlike the card home tests it leaves the non-shop flag as it is.
        sync();
        Intent intent = new Intent(app, WebActivity.class).putExtra(WebActivity.EXTRA_ID, "OL1");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        TestBackend.settle(500);
        return web;
    }

    @Test
    public void webHomeLoadsTheClientAndRoutesItsLinks() {
        WebActivity web = webHome();
        String url = Shadows.shadowOf(web.webView).getLastLoadedUrl();
        // The expected URL is the client base plus card/1, then the token, the UUID and the locale
        // as query parameters, in that order.
        assertEquals(Host.url_client + "card/1?token=" + HostSync.getToken(app) + "&uuid=" + HostSync.getUUID(app)
                + "&locale=" + UTIL.getCurrentLocale(app), url);

        android.webkit.WebViewClient client = Shadows.shadowOf(web.webView).getWebViewClient();
        // true means the activity handled the link itself, here by starting the helpdesk list for
        // the card.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, request(Host.url_client + "card/1/helpdesk")));
        Intent helpdesk = next(web);
        assertEquals(com.synera.cards.client.newhome.HelpdeskList.class.getName(), helpdesk.getComponent().getClassName());
        assertEquals("OL1", helpdesk.getStringExtra("card_id"));

        assertTrue(client.shouldOverrideUrlLoading(web.webView, request(Host.url_client + "card/1/scan_qr")));
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(web).getNextStartedActivityForResult();
        assertEquals(QrScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is started for a result with request code 120, matched later when its result
        // comes back.
        assertEquals(120, scan.requestCode);

        assertTrue(client.shouldOverrideUrlLoading(web.webView, request(Host.url_client + "card/1/info")));
        Intent info = next(web);
        assertEquals(InformationActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("OL1", info.getStringExtra(InformationActivity.ARG_CARD_ID));

        // A page of the web client itself stays in the web view.
        assertEquals(false, client.shouldOverrideUrlLoading(web.webView, request(Host.url_client + "card/1/shop")));
        // The close link returns true and finishes the web activity.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, request(Host.url_client + "card/1/close")));
        assertTrue(web.isFinishing());
        // Opened without a card, it closes.
        assertTrue(Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)).create().get().isFinishing());
    }

    @Test
    public void bookingSlotOpensItsBookingPage() {
        WebActivity web = webHome();
        // A slot of card "1" with slot id "S7".
        BookingSlotResponse.DataModel slot = new BookingSlotResponse.DataModel();
        slot.setCard_id("1");
        slot.setSlot_id("S7");
        BookingSlotAdapter adapter = new BookingSlotAdapter(web);
        // onClick gets a null view; the slot and the mode given to the constructor choose the
        // target, with 1 opening booking management and 0 the detail page.
        new BookingSlotClick(adapter, slot, 1).onClick(null);
        assertEquals(BookingManagingActivity.class.getName(), next(web).getComponent().getClassName());
        new BookingSlotClick(adapter, slot, 0).onClick(null);
        Intent detail = next(web);
        assertEquals(BookingDetailActivity.class.getName(), detail.getComponent().getClassName());
        BookingDetailActivity page = Robolectric.buildActivity(BookingDetailActivity.class, detail).setup().get();
        // The detail page loads the client's booking detail URL for slot S7, with the token as the
        // first query parameter.
        assertTrue(Shadows.shadowOf(page.webView).getLastLoadedUrl().startsWith(Host.url_client + "card/1/booking/detail/S7?token="));
    }

    @Test
    public void aPhotoCardsNotesPageKeepsItsNotes() {
        nonShop();
        // addmockCard returns the new card's id, which keys the image row and the card home intent
        // below.
        String card = UTIL.addmockCard(app);   // a photo card with its photo, as PhotoCardEdit saves it
        ContentValues photo = new ContentValues();
        // The image id and fid are both the card id plus "_1".
        photo.put("image_id", card + "_1");
        photo.put("fid", card + "_1");
        photo.put("card_id", card);
        photo.put("img_url", "file:///sdcard/photo.jpg");
        photo.put("img_order", 0);
        app.getContentResolver().insert(CardProvider.CONTENT_IMAGES_URI, photo);
        CardHomeActivity home = Robolectric.buildActivity(CardHomeActivity.class, new Intent(app, CardHomeActivity.class)
                .putExtra(CardHomeActivity.CARDID_ARG, card).putExtra(CardHomeActivity.ARG_CARD_STATUS, 0)).setup().get();
        TestBackend.settle(1000);
        com.synera.cards.client.fragments.mCommentFragment notes =
                (com.synera.cards.client.fragments.mCommentFragment) home.getAppsFragment(CardHomeActivity.TAB_NOTE);
        notes.textMessage.setText("Locker code 4711");
        notes.sendButton.performClick();
        TestBackend.settle(1500);
        // After sending, the input is cleared, the list shows one note and the provider holds its
        // text.
        assertEquals("", notes.textMessage.getText().toString());
        assertEquals(1, notes.listview.getAdapter().getItemCount());
        try (Cursor c = app.getContentResolver().query(CardProvider.CONTENT_FEEDSCOMMENT_URI, new String[]{"detail"},
                "card_id = ?", new String[]{card}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Locker code 4711", c.getString(0));
        }
    }

    private Intent scanned(String text) {
        // What ML Kit's MlKitInitProvider does when Android starts the app (Robolectric starts
        // providers only on first use).
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(app);
        // A new scanner for each code; onScanQR finishes it with the code as its result.
        QrScannerActivity scanner = Robolectric.buildActivity(QrScannerActivity.class).setup().get();
        scanner.onScanQR(text);
        assertTrue(scanner.isFinishing());
        // settle(0) runs the tasks already queued, so the result is in place before it is read.
        TestBackend.settle(0);
        while (next(scanner) != null) ; // the camera's permission request
        // This result intent is what the tests pass to receiveResult or onActivityResult.
        return Shadows.shadowOf(scanner).getResultIntent();
    }

    @Test
    public void webHomeRoutesScannedCodes() {
        WebActivity web = webHome();
        android.webkit.WebViewClient client = Shadows.shadowOf(web.webView).getWebViewClient();
        // The page's scan link opens the scanner; an order slip of this card opens its order detail page.
        client.shouldOverrideUrlLoading(web.webView, request(Host.url_client + "card/1/scan_qr"));
        // The scan link started the scanner for a result; that intent is needed to route the fake
        // result back.
        Intent scanner = Shadows.shadowOf(web).getNextStartedActivityForResult().intent;
        // receiveResult delivers the scanner's result to the web activity as a real return would.
        Shadows.shadowOf(web).receiveResult(scanner, Activity.RESULT_OK, scanned("ldcd://SO:C1:ORD-1"));
        Intent order = next(web);
        assertEquals(WebActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(3, order.getIntExtra(WebActivity.EXTRA_VIEW, 0));
        assertEquals("ORD-1", order.getStringExtra(WebActivity.EXTRA_DETAIL_ID));
        // Anything else goes to the page's script.
        client.shouldOverrideUrlLoading(web.webView, request(Host.url_client + "card/1/scan_qr"));
        // A second scan link queues a new scanner intent.
        scanner = Shadows.shadowOf(web).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(web).receiveResult(scanner, Activity.RESULT_OK, scanned("hello"));
        // Any other text is passed, in double quotes, to processQRCodeResult through a javascript:
        // URL.
        assertTrue(Shadows.shadowOf(web.webView).getLastLoadedUrl().startsWith("javascript:processQRCodeResult(\"hello\""));
    }

    @Test
    public void cardHomeRoutesScannedCodes() {
        nonShop();
        sync();
        CardHomeActivity home = Robolectric.buildActivity(CardHomeActivity.class, cardHomeIntent()).setup().get();
        TestBackend.settle(1500);
        // A coupon of this card opens the coupon screen.
        home.onActivityResult(13320, Activity.RESULT_OK, scanned("ldcd://ybatqbpneq:UC:C1:12"));
        // The scan result is passed straight to onActivityResult with request code 13320.
        Intent coupon = next(home);
        assertEquals(CouponActivity.class.getName(), coupon.getComponent().getClassName());
        // The scanned text goes on unchanged as the coupon intent's data.
        assertEquals("ldcd://ybatqbpneq:UC:C1:12", coupon.getDataString());
        // Used there, while this card home (no coupon page) stays open for the "updatecoupon" broadcast: the
        // coupon's row and its button follow the server.
        Activity use = Robolectric.buildActivity(CouponActivity.class, coupon).setup().get();
        // The coupon screen asks for confirmation after its own fetch, so the test waits for the
        // dialog.
        TestBackend.settle(600);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(use.getString(R.string.activity_coupon_alert_confirm_using_coupon),
                ((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // button1 is the positive button of the confirmation.
        confirm.findViewById(android.R.id.button1).performClick();
        TestBackend.settle(1500);
        try (Cursor c = app.getContentResolver().query(CardProvider.CONTENT_FEEDSCOUPON_URI, new String[]{"status", "avaiable"},
                "feed_id = ?", new String[]{"12"}, null)) {
            assertTrue(c.moveToFirst());
            // After use the row's status is "U" and its avaiable count is 0.
            assertEquals("U", c.getString(0));
            assertEquals(0, c.getInt(1));
        }
        android.widget.Button verify = use.findViewById(R.id.item_feed_button_verify);
        assertEquals(use.getString(R.string.activity_coupon_used), verify.getText().toString());
        // A coupon of another card is refused.
        home.onActivityResult(13320, Activity.RESULT_OK, scanned("ldcd://ybatqbpneq:UC:C2:14"));
        // A refused code starts nothing; only the dialog tells the user.
        assertEquals(null, next(home));
        android.app.Dialog refused = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Invalid Card", ((android.widget.TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();
        // Credits of this card open the credits screen.
        home.onActivityResult(13320, Activity.RESULT_OK, scanned("ldcd://UD:C1:CR1:0:Used credits"));
        Intent credits = next(home);
        assertEquals(CreditsActivity.class.getName(), credits.getComponent().getClassName());
        // The credits id arrives in the "cdid" extra.
        assertEquals("CR1", credits.getStringExtra("cdid"));
        // A point ticket goes to the server, which answers an unknown one with its message.
        home.onActivityResult(13320, Activity.RESULT_OK, scanned("TK:TK-0000"));
        // Point tickets go to the server, so the answer is awaited before reading the dialog.
        TestBackend.settle(1500);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Invalid ticket", ((android.widget.TextView) shown.findViewById(android.R.id.message)).getText().toString());
        shown.dismiss();
        // A good one adds its points, and the card home (no points page) is told so.
        int before = new HostSync(app, Host.url_no).getPoints("OL1", null).now;
        // The balance is read from the server before and after, so the check is independent of the
        // seed's starting points.
        home.onActivityResult(13320, Activity.RESULT_OK, scanned("TK:TK-7002"));
        TestBackend.settle(1500);
        assertEquals(before + 20, new HostSync(app, Host.url_no).getPoints("OL1", null).now);
        shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The success text is formatted with the points added and the card's name.
        assertEquals(home.getString(R.string.add_point_success_alert, "20", "Expert Watch"),
                ((android.widget.TextView) shown.findViewById(android.R.id.message)).getText().toString());
        shown.dismiss();
        // A plastic code of this card opens bind-plastic.
        home.onActivityResult(13320, Activity.RESULT_OK, scanned("ldcd://BP:C1:PL-0001"));
        Intent bind = next(home);
        assertEquals(BindPlasticActivity.class.getName(), bind.getComponent().getClassName());
        // The plastic code reaches bind-plastic in the "code" extra.
        assertEquals("PL-0001", bind.getStringExtra("code"));
    }

    @Test
    public void myQrFromTheDrawerShowsTheMemberCode() {
        WebActivity web = webHome();
        com.google.android.material.navigation.NavigationView nav = web.findViewById(R.id.shop_nav);
        // performIdentifierAction runs the drawer's item listener as a tap would.
        nav.getMenu().performIdentifierAction(R.id.nav_myqr, 0);
        Intent myqr = next(web);
        assertEquals(MyqrActivity.class.getName(), myqr.getComponent().getClassName());
        MyqrActivity screen = Robolectric.buildActivity(MyqrActivity.class, myqr).setup().get();
        assertTrue(TestBackend.texts(screen).contains("Referrer: 00001001"));
        // A drawable on the QR view shows that the member code was rendered.
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.qr_image)).getDrawable());
    }

    @Test
    public void memberCardQrOpensTheCardImageWithItsCode() {
        nonShop();
        sync();
        CardHomeActivity home = Robolectric.buildActivity(CardHomeActivity.class, cardHomeIntent()).setup().get();
        TestBackend.settle(1000);
        home.onActivityResult(13320, Activity.RESULT_OK, scanned("ldcd://ybatqbpneq:MC:C1"));
        Intent image = next(home);
        assertEquals(OnlineCardImageActivity.class.getName(), image.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<OnlineCardImageActivity> shown =
                Robolectric.buildActivity(OnlineCardImageActivity.class, image).setup();
        OnlineCardImageActivity screen = shown.get();
        TestBackend.settle(1500);
        // The card's QR image and its member number are both on screen.
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.card_full_qr)).getDrawable());
        assertTrue(TestBackend.texts(screen).contains("00001001"));
        // the code keeps refreshing after the screen has been left and shown again
        shown.pause().resume();
        TestBackend.settle(1500);
        // After pause and resume refreshTimer is set again, so the code keeps refreshing.
        assertNotNull(screen.refreshTimer);
    }

    @Test
    public void refusingTheCameraToTheCardHomesScannerSaysWhy() {
        nonShop();
        sync();
        CardHomeActivity home = Robolectric.buildActivity(CardHomeActivity.class, cardHomeIntent()).setup().get();
        TestBackend.settle(1500);
        // The bar's QR tab asks for the camera, and the user refuses.
        com.google.android.material.bottomnavigation.BottomNavigationView bar = home.findViewById(R.id.bottom_bar);
        // Selecting the QR tab makes the card home ask for the camera permission.
        bar.setSelectedItemId(home.idToPosition(CardHomeActivity.TAB_QR));
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(home).getLastRequestedPermission();
        // The request is sent with code 1223, and the same code is used to send back the refusal.
        assertEquals(1223, asked.requestCode);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // The refusal shows a toast with a custom view whose dialog_msg holds the explanation.
        View shown = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        assertEquals(home.getString(R.string.ask_qr_permission),
                ((android.widget.TextView) shown.findViewById(R.id.dialog_msg)).getText().toString());
    }

    @Test
    public void webHomeReceiptLinksSaveTheReceiptsToPictures() {
        // A provider registered under the MediaStore authority, so each saved receipt is recorded
        // as a row in media.rows.
        CouponsTest.MediaStoreStandIn media = Robolectric.setupContentProvider(CouponsTest.MediaStoreStandIn.class,
                android.provider.MediaStore.AUTHORITY);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        WebActivity web = webHome();
        android.webkit.WebViewClient client = Shadows.shadowOf(web.webView).getWebViewClient();
        // The query is URL-encoded: %25 decodes to "%" and %20 to a space, so coupon_detail reads
        // "10% off any strap".
        client.shouldOverrideUrlLoading(web.webView, request(Host.url_client
                + "card/1/coupon_receipt?at=0&coupon_id=12&coupon_detail=10%25%20off%20any%20strap&transaction_id=T1"));
        TestBackend.settle(1500);
        // The point receipt carries the reward, the amount and the transaction id in its query.
        client.shouldOverrideUrlLoading(web.webView, request(Host.url_client
                + "card/1/point_receipt?at=0&reward_id=RW1&amount=50&reward_name=Watch%20strap&reward_remark=Leather%20strap&transaction_id=R1"));
        TestBackend.settle(1500);
        // One row for each receipt, in link order; each title names the transaction id and whether
        // coupon or points were used.
        assertEquals(2, media.rows.size());
        assertEquals("Saved an image for transaction T1(used coupon)", media.rows.get(0).getAsString("title"));
        assertEquals("Saved an image for transaction R1(used points)", media.rows.get(1).getAsString("title"));
    }
}
