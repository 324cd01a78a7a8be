/*
 * Tests how FcmListenerService handles push messages, and how the app's push registration paths
 * report success. Before each test the shared dbHelper is dropped, the test backend is started,
 * and a created service is kept with a shadow of the notification manager. Each test delivers
 * messages on a worker thread through push or deliver. It then reads the results back: posted
 * notifications and the intents they open, broadcast actions in order, content provider rows and
 * started activities. Helpers poll with bounded waits because icon loading and server calls finish
 * after delivery returns.
 */
package com.synera.cards.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.work.Data;
import androidx.work.WorkerParameters;
import com.google.firebase.messaging.RemoteMessage;
import android.view.View;
import com.synera.cards.client.newhome.HelpdeskList;
import com.synera.cards.client.newhome.ShopList;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.services.FcmListenerService;
import com.synera.cards.client.services.GcmBackWorker;
import com.synera.cards.client.services.GcmRegisterService;
import com.synera.cards.client.services.GcmRegisterServiceForground;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.utils.dbHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;
import app.encoding.TaskRunner;
import push.GcmServiceHolder;
import registration.RegisterTokenListener;

/** Push messages through FcmListenerService, push registration, and the receivers they reach. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private MApplication app;
    private FcmListenerService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        dbHelper.instance = null;   // the process-wide helper of an earlier test holds that test's database
        app = TestBackend.start();
        // Built through Robolectric, so the service's onCreate has run before any message reaches
        // onMessageReceived.
        service = Robolectric.buildService(FcmListenerService.class).create().get();
        // The shadow records every notification posted through the system manager, so tests can
        // read the list back.
        notifications = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Signed in, cards synced, and the shop's card OL1 opened (as getOnlineDescriptionTask leaves it). */
    private HostSync signedInWithCard() {
        // Cards are synced and OL1's description is loaded, which gives the local card row whose
        // name ("Expert Watch") later shows as a notification title. setCardID then marks OL1 as
        // the open card that pushes are compared against.
        HostSync host = DataLayerTest.signIn(app, "demo@example.com", "demo1234");
        host.getCards();
        host.getOnlineDescriptionCards("OL1");
        UTIL.setCardID(app, "OL1");
        return host;
    }

    /** Delivers a data message on a worker thread, as FCM does, then lets posted work finish. */
    private void push(String... kv) throws Exception {
        Map<String, String> data = new HashMap<>();
        // kv is read as alternating key and value, so push("command", "alert", "id", "OL1") gives
        // {command=alert, id=OL1}. An odd count throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        deliver(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
    }

    private void deliver(RemoteMessage message) throws Exception {
        // A throw on the worker thread would never reach JUnit, so it is kept here and rethrown as
        // an AssertionError on the test thread.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                service.onMessageReceived(message);
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        t.start();
        // The wait is capped at 10 s so a handler that hangs cannot hold up the whole run.
        t.join(10000);
        if (failure.get() != null) throw new AssertionError(failure.get());
    }

    /** The notifications posted once the card icons have loaded (or time is up). */
    private List<Notification> posted(int expected) {
        // Polls for up to 5 s, settling the main looper 100 ms per round, until expected
        // notifications exist. Whatever list exists then is returned, so callers check the size
        // themselves.
        long end = System.currentTimeMillis() + 5000;
        while (notifications.getAllNotifications().size() < expected && System.currentTimeMillis() < end) TestBackend.settle(100);
        return notifications.getAllNotifications();
    }

    private static Intent opens(Notification n) {
        // A content PendingIntent can carry a stack of intents, and the last one is the activity
        // that ends up on top, so that is what a tap opens.
        Intent[] intents = Shadows.shadowOf(n.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    /** A notification message (title and body) with data pairs, as FCM hands it over. */
    private static RemoteMessage notification(String title, String body, String... kv) {
        Bundle b = new Bundle();
        // The "gcm.n.e" flag makes RemoteMessage treat the bundle as a notification message, so
        // getNotification() exposes the gcm.n.title and gcm.n.body values next to the data pairs.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", title);
        b.putString("gcm.n.body", body);
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return new RemoteMessage(b);
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Actions keep the order they were sent in, so tests can check both that an action was
        // sent and which one came last.
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) actions.add(i.getAction());
        return actions;
    }

    @Test
    public void alertForTheOpenCardPostsANotificationWithTheCardNameOpeningItsInformation() throws Exception {
        signedInWithCard();
        // The id matches the open card set by signedInWithCard, so the alert is expected to post a
        // notification.
        push("command", "alert", "id", "OL1", "msg", "Your level is Gold");

        List<Notification> shown = posted(1);
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        // The title is the card's name from the synced data, not anything in the message. Only the
        // text comes from msg.
        assertEquals("Expert Watch", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your level is Gold", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Both the extras and getLargeIcon are accepted, so the test holds whichever field carries
        // the card icon's bitmap.
        assertTrue(n.extras.containsKey(Notification.EXTRA_LARGE_ICON) || n.getLargeIcon() != null);
        Intent open = opens(n);
        assertEquals(InformationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("OL1", open.getStringExtra(InformationActivity.ARG_CARD_ID));
    }

    @Test
    public void helpdeskPushFetchesTheMessagesBroadcastsAndNotifies() throws Exception {
        HostSync host = signedInWithCard();
        // The question is stored on the server first, so the message fetch that the push triggers
        // has something to write locally.
        assertTrue(host.postMSG("OL1", "Do you fit straps?", null));
        push("command", "helpdesk", "id", "OL1", "msg", "We replied to you");

        // Exactly one row with this card and text shows the fetched messages reached the provider,
        // and it also rules out a duplicate insert.
        try (Cursor c = app.getContentResolver().query(CardProvider.CONTENT_MSGS_URI, new String[]{"msg"}, "card_id = ? and msg = ?",
                new String[]{"OL1", "Do you fit straps?"}, null)) {
            assertEquals(1, c.getCount());
        }
        assertTrue(broadcasts().contains("updatehelpdesk"));
        Intent open = opens(posted(1).get(0));
        assertEquals(HelpdeskList.class.getName(), open.getComponent().getClassName());
        assertEquals("OL1", open.getStringExtra("card_id"));
    }

    @Test
    public void pushesForAnotherCardOnlyRefreshTheOpenScreens() throws Exception {
        signedInWithCard();
        // All three messages name card OL2, or no card at all, while OL1 is the open card. They
        // are expected to post nothing and only send refresh broadcasts.
        push("command", "credits", "id", "OL2", "msg", "Credit added", "obj_id", "T9");
        push("command", "got_point", "id", "OL2", "msg", "You got 10 points");
        push("command", "use_point_cancel", "tid", "TX-9001");

        // A fixed settle is used instead of posted() because the outcome checked is an absence: no
        // notification after the work has had time to run.
        TestBackend.settle(300);
        assertEquals(0, notifications.getAllNotifications().size());
        List<String> sent = broadcasts();
        assertTrue(sent.contains("updatecredit"));
        assertTrue(sent.contains("updatepoint"));
        List<Intent> all = Shadows.shadowOf(app).getBroadcastIntents();
        // use_point_cancel was delivered last, so its broadcast is the last one recorded. It
        // carries the tid as "msg" and the account authority as a category.
        Intent dismiss = all.get(all.size() - 1);
        assertEquals("dismiss_point", dismiss.getAction());
        assertEquals("TX-9001", dismiss.getStringExtra("msg"));
        assertTrue(dismiss.hasCategory(app.getString(R.string.account_authority)));
    }

    @Test
    public void failedSmsPaymentDropsThePendingSubscriptionAndTellsTheUser() throws Exception {
        HostSync host = DataLayerTest.signIn(app, "friend@example.com", "friend1234");   // the pending payment left behind is not the seed user's
        // The reply is "sms" followed by the payment code, so substring(3) yields the code that
        // the subscribecard push must quote back.
        String reply = host.subscribeOnlineCard("OL3", "20", null);
        assertTrue(reply, reply.startsWith("sms"));
        host.getOnlineDescriptionCards("OL3");
        // The card is put in the waiting state first, so the FAIL push has a pending subscription
        // to drop.
        host.waitingSubscribeOnlineCard("OL3");

        // The id given here is what the notification text quotes: "payment: 3 Failed".
        push("command", "subscribecard", "id", "3", "status", "FAIL", "msg", "Payment failed", "code", reply.substring(3));
        TestBackend.settle(300);

        // subscribed "N" with statusonline 0 means the local row no longer shows a subscription or
        // a pending payment.
        try (Cursor c = app.getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"subscribed", "statusonline"},
                "_id = ?", new String[]{"OL3"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("N", c.getString(0));
            assertEquals(0, c.getInt(1));
        }
        // the stand-in no longer holds the pending payment: the card reads as not waiting
        host.getOnlineDescriptionCards("OL3");
        try (Cursor c = app.getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"statusonline"},
                "_id = ?", new String[]{"OL3"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        List<String> sent = broadcasts();
        // Both broadcasts are needed: one closes progress on waiting screens, the other reports
        // the failure.
        assertTrue(sent.contains("progress_demiss"));
        assertTrue(sent.contains("sms_fail"));
        Notification n = posted(1).get(0);
        assertEquals("payment: 3 Failed", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void paidSmsSubscriptionShowsTheCardSubscribedAndTellsTheWaitingScreens() throws Exception {
        HostSync host = DataLayerTest.signIn(app, "friend@example.com", "friend1234");   // the pending payment left behind is not the seed user's
        String reply = host.subscribeOnlineCard("OL3", "20", null);
        host.getOnlineDescriptionCards("OL3");

        // The same code as the reply, now with status OK, marks the subscription as paid.
        push("command", "subscribecard", "id", "3", "status", "OK", "msg", "Paid", "code", reply.substring(3));

        try (Cursor c = app.getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"subscribed"},
                "_id = ?", new String[]{"OL3"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Y", c.getString(0));
        }
        List<Intent> all = Shadows.shadowOf(app).getBroadcastIntents();
        // sms_success must be the last broadcast, and it carries the payment code as "msg".
        assertEquals("sms_success", all.get(all.size() - 1).getAction());
        assertEquals(reply.substring(3), all.get(all.size() - 1).getStringExtra("msg"));
        Notification n = posted(1).get(0);
        // Only containment is checked, so wording around the card name may change without breaking
        // the test.
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Gold Club"));
        assertEquals("OL3", opens(n).getStringExtra(InformationActivity.ARG_CARD_ID));
    }

    @Test
    public void storePushLoadsTheCardDescriptionThenOpensItsHome() throws Exception {
        signedInWithCard();
        // This push names its card through obj_id, not id.
        push("command", "store", "obj_id", "OL1", "msg", "New arrivals in store");

        Notification n = posted(1).get(0);
        assertEquals("New arrivals in store", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = opens(n);
        assertEquals(CardHomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("OL1", open.getStringExtra("card_id"));
        // getIntExtra falls back to 0 here, so 9 proves the extra was set on the intent.
        assertEquals(9, open.getIntExtra("tab_id", 0));
    }

    @Test
    public void pointConfirmPushClosesTheOpenCardHomeAndOpensTheConfirmPage() throws Exception {
        signedInWithCard();
        // The card home is created for OL1 with status 0 before the push arrives, and the settle
        // lets its loading finish, so the push finds it open.
        CardHomeActivity home = Robolectric.buildActivity(CardHomeActivity.class, new Intent(app, CardHomeActivity.class)
                .putExtra(CardHomeActivity.CARDID_ARG, "OL1").putExtra(CardHomeActivity.ARG_CARD_STATUS, 0)).setup().get();
        TestBackend.settle(500);

        push("command", "use_point_confirm", "tid", "TX-9001", "id", "OL1", "point", "30", "remark", "Counter purchase");
        TestBackend.settle(200);

        assertTrue(home.isFinishing());
        // The confirm page is read from the application's shadow, which records starts made from
        // any context.
        Intent confirm = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1", confirm.getStringExtra(WebActivity.EXTRA_ID));
    }

    @Test
    public void signingOutElsewhereClosesTheWebHome() throws Exception {
        signedInWithCard();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra(WebActivity.EXTRA_ID, "OL1")).setup().get();
        TestBackend.settle(300);

        // Sends the logout action the way another screen would, so the test sees how WebActivity
        // reacts to a sign-out it did not start.
        UTIL.broadcastAction(app, app.getString(R.string.action_logout));
        TestBackend.settle(100);

        assertTrue(web.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), Shadows.shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopCartBadgeCountsTheCartLinesAndHidesWhenEmpty() {
        HostSync host = signedInWithCard();
        // The controller is kept so the shop can be paused and resumed after the cart changes
        // elsewhere.
        org.robolectric.android.controller.ActivityController<ShopList> controller = Robolectric.buildActivity(ShopList.class,
                new Intent(app, ShopList.class).putExtra(ShopList.CARDID_ARG, "OL1")).setup();
        ShopList shop = controller.get();
        TestBackend.settle(300);
        // two products put in the cart on another screen, then back to the shop
        long now = System.currentTimeMillis() / 1000;
        host.updateCart("OL1", "S1", 2, now);
        host.updateCart("OL1", "W1", 1, now);
        controller.pause().resume();
        long end = System.currentTimeMillis() + 5000;
        while (!"2".contentEquals(shop.countText.getText()) && System.currentTimeMillis() < end) TestBackend.settle(50);
        assertEquals(View.VISIBLE, shop.countText.getVisibility());
        assertEquals("2", shop.countText.getText().toString());

        // A quantity of 0 removes each line. Once the cart is empty the badge must go from VISIBLE
        // to GONE.
        host.updateCart("OL1", "S1", 0, now + 1);
        host.updateCart("OL1", "W1", 0, now + 1);
        controller.pause().resume();
        end = System.currentTimeMillis() + 5000;
        while (shop.countText.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) TestBackend.settle(50);
        assertEquals(View.GONE, shop.countText.getVisibility());
    }

    @Test
    public void newsAndLinkPushesOpenTheUpdateScreenOrTheLink() throws Exception {
        push("command", "news", "msg", "New shop opening hours");
        // The second message is a notification message whose data holds a link.
        deliver(notification("Sale", "Half price straps", "link", "https://www.example.com/sale"));

        List<Notification> shown = posted(2);
        assertEquals(2, shown.size());
        List<String> opened = new ArrayList<>();
        for (Notification n : shown) {
            Intent open = opens(n);
            opened.add(open.getComponent() != null ? open.getComponent().getClassName() : open.getDataString());
        }
        Collections.sort(opened);
        assertEquals(UpdateActivity.class.getName(), opened.get(0));
        assertEquals("https://www.example.com/sale", opened.get(1));
    }

    @Test
    public void tokenListenersOfTheThreeRegistrationPathsRegisterWithTheServer() throws Exception {
        DataLayerTest.signIn(app, "demo@example.com", "demo1234");
        GcmRegisterService register = Robolectric.buildService(GcmRegisterService.class).create().get();
        // Each path wraps its own service in a listener and hands it a token. awaitRegistered then
        // waits for the success flag that the server registration sets.
        new RegisterTokenListener(register, 5).onSuccess("fcm-token-1");
        assertTrue(awaitRegistered());

        // The flag is cleared between paths, so each wait proves that particular path registered.
        UTIL.setSuccessRegister(app, false);
        GcmRegisterServiceForground foreground = Robolectric.buildService(GcmRegisterServiceForground.class).create().get();
        new RegisterTokenListener(foreground, 6).onSuccess("fcm-token-2");
        assertTrue(awaitRegistered());

        UTIL.setSuccessRegister(app, false);
        // The worker's parameters are built by hand with the synchronous Runnable::run executor
        // and nulls for the rest, so no WorkManager setup is needed.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        new GcmServiceHolder(new GcmBackWorker(app, params)).onSuccess("fcm-token-3");
        assertTrue(awaitRegistered());
    }

    @Test
    public void aTokenSentWithoutASessionLeavesRegistrationToBeRetried() throws Exception {
        GcmRegisterService register = Robolectric.buildService(GcmRegisterService.class).create().get();
        // the listener's thread body, run here: the stand-in refuses the token without a session
        new TaskRunner(2, "fcm-token-1", new RegisterTokenListener(register, 5)).run();
        assertFalse(UTIL.isSuccessRegister(app));
    }

    private boolean awaitRegistered() throws InterruptedException {
        // Polls with Thread.sleep for up to 3 s instead of settling the looper, because
        // registration runs on the listener's own thread.
        long end = System.currentTimeMillis() + 3000;
        while (!UTIL.isSuccessRegister(app) && System.currentTimeMillis() < end) Thread.sleep(50);
        return UTIL.isSuccessRegister(app);
    }

    @Test
    public void plainNotificationPushIsPostedWithItsTitleAndBody() throws Exception {
        // A notification message with no data pairs must still be posted, with its own title and
        // body.
        deliver(notification("Holiday hours", "The shop closes at noon on Friday"));

        List<Notification> shown = posted(1);
        assertEquals(1, shown.size());
        assertEquals("Holiday hours", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The shop closes at noon on Friday", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
