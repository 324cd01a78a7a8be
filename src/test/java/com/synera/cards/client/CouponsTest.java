/*
 * Exercises the coupon, points, rewards and credits screens under Robolectric, and checks both
 * what each screen shows and what the server then reports through HostSync. Before each test,
 * signIn stores a logged-in account and fetches the cards, so every test starts from the same
 * signed-in state and works on card OL1. Screens are built with open, and follow opens whatever
 * activity the previous one started. click and find locate views by their exact visible text,
 * while dialogMessage and press read and answer the dialog on screen. Each UI action is followed
 * by a TestBackend.settle call before the next assertion.
 */
package com.synera.cards.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.synera.cards.client.fragments.mPointsFragment;
import com.synera.cards.client.newhome.CouponList;
import com.synera.cards.client.newhome.CreditList;
import com.synera.cards.client.newhome.PointList;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Coupons, points and rewards, credits against the backend stand-in, as signed in as the seed account. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    /**
     * Set in signIn before every test; serves as the Context for the account manager, the content
     * resolver, broadcasts, permission grants and the notification service.
     */
    private MApplication app;
    /**
     * Talks to the server directly, both to log in and to read server state, so assertions check
     * the server side independently of what the screens display.
     */
    private HostSync sync;

    /** Signs in as the seed account the way LoginActivity stores it, and fetches the card list. */
    @Before
    public void signIn() {
        // Must run first, because every later step in signIn uses app.
        app = TestBackend.start();
        sync = new HostSync(app, Host.url);
        // The returned Bundle carries the "token" and "uid" values that are copied into the
        // account's user data below.
        Bundle login = sync.Login("demo@example.com", "demo1234");
        AccountManager am = AccountManager.get(app);
        // The account is named after the login identity and uses the app's account type from
        // resources; it is added with an empty password and no extra data.
        Account account = new Account("demo@example.com", app.getString(R.string.account_type));
        am.addAccountExplicitly(account, "", null);
        am.setUserData(account, "token", login.getString("token"));
        am.setUserData(account, "uid", login.getString("uid"));
        // Card data must be fetched before any test opens a card screen with card_id OL1.
        sync.getCards();
    }

    /**
     * setClass overwrites any component already in the intent, so callers can pass a bare Intent
     * with extras; setup() drives the activity through create, start and resume before
     * TestBackend.settle(600) runs.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(app, cls);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        TestBackend.settle(600);
        return a;
    }

    /** The activity that a started with startActivity, created and resumed. */
    private Activity follow(Activity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be followed only once.
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a, next);
        try {
            // The started class is resolved by name; asSubclass throws ClassCastException if it is
            // not an Activity, and a ClassNotFoundException is rethrown as AssertionError so
            // callers need no throws clause.
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the nearest clickable view around the visible text. */
    private static void click(Activity a, String text) {
        // The search starts at the activity's own decor view, so text inside a dialog, which has
        // its own window, is not found here.
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        TestBackend.settle(600);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the argument; partial text never matches.
     */
    private static View find(View v, String text) {
        // A view that is INVISIBLE or GONE cuts off its whole subtree, so text in a hidden tab or
        // collapsed view is never found.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * Scans every dialog shown so far and keeps the last one in that list that is still showing
     * with a non-empty message; it returns "" when none qualifies, so equality assertions fail
     * with "" rather than null.
     */
    private static String dialogMessage() {
        String text = "";
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            View m = d.findViewById(android.R.id.message);
            if (d.isShowing() && m instanceof TextView && ((TextView) m).getText().length() > 0) text = ((TextView) m).getText().toString();
        }
        return text;
    }

    /**
     * Takes the most recently shown dialog and supports both the androidx and the framework
     * AlertDialog; which is a DialogInterface button constant, such as BUTTON_POSITIVE (-1).
     */
    private static void press(int which) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        TestBackend.settle(800);
    }

    @Test
    public void couponListTabsAndAnExpiredCoupon() {
        // The card_id extra selects the card whose coupons are listed; valid and invalid are the
        // fragments behind the Active and Inactive tabs.
        CouponList list = open(CouponList.class, new Intent().putExtra("card_id", "OL1"));
        assertNotNull(find(list.pagerAdapter.valid.getView(), "Free cleaning, twice"));
        assertNotNull(find(list.pagerAdapter.invalid.getView(), "Summer sale 2023"));
        // The expired coupon must appear only on the invalid tab, not on both.
        assertEquals(null, find(list.pagerAdapter.valid.getView(), "Summer sale 2023"));
        // an expired coupon opens with its use button off, and the server refuses it
        View row = find(list.pagerAdapter.invalid.getView(), "Summer sale 2023");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // The row is clicked directly instead of through click, because click searches the
        // activity's decor view rather than the invalid tab fragment's view.
        row.performClick();
        Activity coupon = follow(list);
        android.widget.Button verify = coupon.findViewById(R.id.item_feed_button_verify);
        assertEquals(coupon.getString(R.string.activity_coupon_expired), verify.getText().toString());
        assertFalse(verify.isEnabled());
        // The server is asked directly, regardless of the disabled button, and must answer code
        // 410.
        assertEquals(410, sync.useCoupon("ldcd://UC:91:15:0:0", null).getInt("code"));
    }

    @Test
    public void couponUsedWithoutQrOnlyOnce() {
        CouponList list = open(CouponList.class, new Intent().putExtra("card_id", "OL1"));
        click(list, "10% off any strap");
        Activity coupon = follow(list);
        // The use button is found by its localized label, then a confirmation dialog must appear
        // before anything is sent.
        click(coupon, coupon.getString(R.string.activity_use_coupon));
        assertEquals(coupon.getString(R.string.activity_coupon_alert_confirm_using_coupon), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // the server recorded the use and the local row is marked used
        assertTrue(sync.getCouponUsage("12").contains("\"feed_id\":\"12\""));
        // The local provider row for the same feed_id must now hold status "U".
        Cursor c = app.getContentResolver().query(CardProvider.CONTENT_FEEDSCOUPON_URI, new String[]{"status"}, "feed_id = ?", new String[]{"12"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("U", c.getString(0));
        c.close();
        // a used coupon can't be used again: the button is off, and the server refuses it too
        android.widget.Button verify = coupon.findViewById(R.id.item_feed_button_verify);
        assertEquals(coupon.getString(R.string.activity_coupon_used), verify.getText().toString());
        assertFalse(verify.isEnabled());
        // A repeated use request must come back with status false from the server.
        assertFalse(sync.useCoupon("ldcd://UC:91:12:0:0", null).getBoolean("status"));
        // the list follows the server: the used-up coupon leaves Active, and Inactive shows it once it loads
        assertEquals(null, find(list.pagerAdapter.valid.getView(), "10% off any strap"));
        list.pagerAdapter.invalid.onRefresh();
        TestBackend.settle(600);
        assertNotNull(find(list.pagerAdapter.invalid.getView(), "10% off any strap"));
    }

    @Test
    public void aQrCouponShowsTheServersOneTimeCode() throws Exception {
        // a card whose coupons are used by the cashier scanning them (type 3 and up)
        android.content.ContentValues qrType = new android.content.ContentValues();
        qrType.put("type_coupon", 3);
        // The card row is updated before the list opens, so the coupon screen reads the changed
        // type when it is created.
        app.getContentResolver().update(CardProvider.CONTENT_URI, qrType, "card_id = ?", new String[]{"OL1"});
        CouponList list = open(CouponList.class, new Intent().putExtra("card_id", "OL1"));
        click(list, "10% off any strap");
        Activity coupon = follow(list);
        // The QR image is read back from the ImageView's BitmapDrawable; ZXing's QRCodeReader
        // throws if no code can be found, hence throws Exception.
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) coupon.findViewById(R.id.qr_coupon)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The ARGB pixels feed RGBLuminanceSource, and HybridBinarizer turns them into the black
        // and white matrix the reader needs.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // cp:<user>:<device>:<shop>:<source>:<coupon>:<one-time code>
        assertTrue(text, text.matches("cp:1001:\\w{4}:1:[^:]*:12:\\d{6}"));
    }

    /** The device's media store, as far as a saved picture goes: rows with their files. */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        /**
         * Holds the values of every insert in order; ids are 1-based from the list size, so the
         * first insert returns an id of 1.
         */
        final java.util.List<android.content.ContentValues> rows = new java.util.ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * The returned Uri ends in the row number, which openFile later uses to name the backing
         * file.
         */
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            rows.add(values);
            return android.content.ContentUris.withAppendedId(uri, rows.size());
        }
        /**
         * An id of 1 maps to cacheDir/media1; parseMode turns "w" into write-only with create and
         * truncate, so the caller's write creates the file.
         */
        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            java.io.File f = new java.io.File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
            return android.os.ParcelFileDescriptor.open(f, android.os.ParcelFileDescriptor.parseMode(mode));
        }
        /**
         * Queries return null, and every Uri reports the type image/jpeg.
         */
        @Override public Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri uri) { return "image/jpeg"; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aUsedCouponsReceiptIsSavedToPictures() throws Exception {
        // Registering under MediaStore.AUTHORITY makes the app's media store inserts and file
        // opens reach this provider.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CouponList list = open(CouponList.class, new Intent().putExtra("card_id", "OL1"));
        click(list, "10% off any strap");
        Activity coupon = follow(list);
        click(coupon, coupon.getString(R.string.activity_use_coupon));
        press(AlertDialog.BUTTON_POSITIVE);
        // On top of the 800 that press already waited, to allow the receipt to be saved and its
        // notification posted.
        TestBackend.settle(1500);
        assertEquals(1, media.rows.size());
        String title = media.rows.get(0).getAsString("title");
        // The title must end with a non-space transaction id followed by "(used coupon)".
        assertTrue(title, title.matches("Saved an image for transaction \\S+\\(used coupon\\)"));
        assertEquals("Pictures/SAMPLE STORE", media.rows.get(0).getAsString("relative_path"));
        // the receipt is a picture, and its notification shows it
        assertNotNull(android.graphics.BitmapFactory.decodeFile(new java.io.File(app.getCacheDir(), "media1").getPath()));
        android.app.Notification shown = Shadows.shadowOf((android.app.NotificationManager)
                app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // A missing contentIntent yields null, which fails the check just as a wrong type would.
        assertEquals("image/*", shown.contentIntent == null ? null : Shadows.shadowOf(shown.contentIntent).getSavedIntent().getType());
    }

    private int balance() {
        // The current balance of card OL1 as the server reports it, independent of the screen.
        return sync.getPoints("OL1", null).now;
    }

    private mPointsFragment points(PointList list) {
        // The points fragment is looked up by its "mytags" tag; the cast returns null if it is
        // absent.
        return (mPointsFragment) list.getSupportFragmentManager().findFragmentByTag("mytags");
    }

    @Test
    public void pointsShowBalanceAndHistoryAndATicketAddsPoints() {
        PointList list = open(PointList.class, new Intent().putExtra("card_id", "OL1"));
        mPointsFragment f = points(list);
        // The server's holder is the reference for the shown balance, the history row count and
        // the first entry's remark.
        com.synera.cards.client.holders.LoadPointHolder held = sync.getPoints("OL1", null);
        assertEquals(String.valueOf(held.now), f.pointView.getText().toString());
        assertEquals(held.listdata.size(), f.historyList.getAdapter().getItemCount());
        assertTrue(TestBackend.texts(list).contains(held.listdata.get(0).get("remark")));
        // add points: the scanner answers with the ticket's QR
        int before = balance();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        f.getPointButton.performClick();
        // The scanner is started for a result, so its intent is taken from the for-result queue.
        Intent scan = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(QrScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer is injected as the "result" extra; for example, with before at 120
        // the balance must become 170, and the dialog must mention 50.
        Shadows.shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "TK:TK-7001"));
        TestBackend.settle(1000);
        assertEquals(before + 50, balance());
        assertTrue(dialogMessage().contains("50"));
        // the same ticket is refused the second time
        f.getPointButton.performClick();
        scan = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "TK:TK-7001"));
        TestBackend.settle(1000);
        // The second scan of the same ticket leaves the balance at before + 50.
        assertEquals(before + 50, balance());
    }

    @Test
    public void dismissPointBroadcastClosesTheConfirmDialog() {
        // The confirm, tid and remark extras make the fragment show confirmDialog as soon as it
        // opens.
        PointList list = open(PointList.class, new Intent().putExtra("card_id", "OL1")
                .putExtra("confirm", "30").putExtra("tid", "TX-9001").putExtra("remark", "Counter purchase"));
        mPointsFragment f = points(list);
        assertTrue(f.confirmDialog.isShowing());
        // The broadcast needs the dismiss_point action, the account_authority category, and the
        // pending tid in msg.
        app.sendBroadcast(new Intent("dismiss_point").addCategory(app.getString(R.string.account_authority)).putExtra("msg", "TX-9001"));
        TestBackend.settle(300);
        assertFalse(f.confirmDialog.isShowing());
    }

    @Test
    public void confirmingAPendingPointUseSpendsThePoints() {
        // Read before the screen opens; for example, 200 must become 170 on both the server and
        // pointView.
        int before = balance();
        PointList list = open(PointList.class, new Intent().putExtra("card_id", "OL1")
                .putExtra("confirm", "30").putExtra("tid", "TX-9001").putExtra("remark", "Counter purchase"));
        // Confirms the dialog that the confirm extras opened.
        press(AlertDialog.BUTTON_POSITIVE);
        TestBackend.settle(600);
        assertEquals(before - 30, balance());
        assertEquals(String.valueOf(before - 30), points(list).pointView.getText().toString());
    }

    @Test
    public void aPointUseQrSpendsItsPointsAndAShortOneIsAWrongQr() {
        int before = balance();
        // The complete code spends its 50 points after confirmation.
        open(PointList.class, new Intent().putExtra("card_id", "OL1").putExtra("arg_use_qr", "ldcd://UP:C1:RW1:50:Watch strap"));
        press(AlertDialog.BUTTON_POSITIVE);
        TestBackend.settle(1500);
        assertEquals(before - 50, balance());
        // The code with fewer fields gets only a "Wrong QR" message and leaves the balance
        // unchanged.
        open(PointList.class, new Intent().putExtra("card_id", "OL1").putExtra("arg_use_qr", "ldcd://UP:C1:RW1"));
        assertEquals("Wrong QR", dialogMessage());
        assertEquals(before - 50, balance());
    }

    @Test
    public void rewardsListAndRedeem() {
        PointList list = open(PointList.class, new Intent().putExtra("card_id", "OL1"));
        points(list).rewardButton.performClick();
        // The reward button must start RewardActivity, which lists both rewards.
        Activity rewards = follow(list);
        assertEquals(RewardActivity.class, rewards.getClass());
        assertTrue(TestBackend.texts(rewards).contains("Watch strap"));
        assertTrue(TestBackend.texts(rewards).contains("Service voucher"));
        int before = balance();
        View row = find(rewards.getWindow().getDecorView(), "Watch strap");
        while (row.findViewById(R.id.reward_redeem) == null) row = (View) row.getParent();
        row.findViewById(R.id.reward_redeem).performClick();
        TestBackend.settle(300);
        // Confirming the redemption of "Watch strap" lowers the balance by 50.
        press(AlertDialog.BUTTON_POSITIVE);
        TestBackend.settle(1500);
        assertEquals(before - 50, balance());
    }

    @Test
    public void creditsBalanceHistoryAndBuyingIsLeftUnpaid() {
        CreditList list = open(CreditList.class, new Intent().putExtra("card_id", "OL1"));
        // The list must show a line that starts with "Shop credit: ".
        String line = TestBackend.texts(list).stream().filter(t -> t.startsWith("Shop credit: ")).findFirst().orElse(null);
        assertNotNull(line);
        android.widget.ListView lv = list.findViewById(R.id.credits_list);
        // Clicking the first row opens the detail screen, which is cast to FragmentActivity to
        // reach its fragment manager.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        androidx.fragment.app.FragmentActivity credits = (androidx.fragment.app.FragmentActivity) follow(list);
        assertTrue(TestBackend.texts(credits).stream().anyMatch(t -> t.contains("Top-up")));
        // buying credits: the prices are listed, LINE Pay is chosen, the billing stand-in declines
        Shadows.shadowOf(credits).clickMenuItem(R.id.action_buy_credit);
        TestBackend.settle(800);
        android.widget.ListView prices = credits.getSupportFragmentManager().findFragmentByTag("buyfragment").getView().findViewById(R.id.credits_list);
        assertEquals(2, prices.getAdapter().getCount());
        prices.performItemClick(prices.getChildAt(0), 0, 0);
        TestBackend.settle(300);
        // The positive button picks the first payment method, which must end with the declined
        // message shown.
        press(AlertDialog.BUTTON_POSITIVE);
        TestBackend.settle(800);
        assertEquals("LINE Pay payment declined", dialogMessage());
        // PromptPay instead: the QR to pay is shown, and nothing is credited before the bank confirms
        double before = sync.getCredits("OL1").data.get(0).amount;
        prices.performItemClick(prices.getChildAt(0), 0, 0);
        TestBackend.settle(300);
        // The neutral button picks the other method, which shows the "qr" fragment instead of
        // paying at once.
        press(AlertDialog.BUTTON_NEUTRAL);
        TestBackend.settle(800);
        com.synera.cards.client.fragments.QrDialogFragment qr = (com.synera.cards.client.fragments.QrDialogFragment)
                credits.getSupportFragmentManager().findFragmentByTag("qr");
        assertTrue(qr != null && qr.isShowing());
        // The QR text must end in the amount 100.0, and the credit amount must stay the same
        // within 0.001.
        assertTrue(qr.qr, qr.qr.matches("promptpay:\\w+:100\\.0"));
        assertEquals(before, sync.getCredits("OL1").data.get(0).amount, 0.001);
    }

    @Test
    public void payWithCreditsByUdCode() {
        // For example, 500 before must become 460 after the 40 in the code is confirmed.
        double before = sync.getCredits("OL1").data.get(0).amount;
        Activity credits = open(CreditsActivity.class, new Intent().putExtra("cardid", "OL1").putExtra("cdid", "CR1")
                .putExtra("code", "ldcd://UD:C1:CR1:40:Coffee"));
        TestBackend.settle(600);
        assertTrue(dialogMessage().contains("Confirm using 40"));
        press(AlertDialog.BUTTON_POSITIVE);
        TestBackend.settle(800);
        // The second dialog shows the success message once the use is confirmed.
        assertEquals(credits.getString(R.string.credit_used_success), dialogMessage());
        assertEquals(before - 40, sync.getCredits("OL1").data.get(0).amount, 0.001);
    }

    @Test
    public void payWithCreditsOfATypedAmount() {
        double before = sync.getCredits("OL1").data.get(0).amount;
        open(CreditsActivity.class, new Intent().putExtra("cardid", "OL1").putExtra("cdid", "CR1")
                .putExtra("code", "ldcd://UD:C1:CR1:0"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.EditText amount = dialog.findViewById(R.id.msg_amount);
        // a lone decimal point is no amount yet
        amount.setText(".");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        amount.setText("12");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(before - 12, sync.getCredits("OL1").data.get(0).amount, 0.001);
    }

    @Test
    public void couponUsedByItsQrOnlyOnce() {
        // My cards' QR button scans the coupon's QR, and the coupon opens with its use prompt
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        MycardsActivity mycards = open(MycardsActivity.class, new Intent());
        // The QR button starts the scanner with startActivity, and its result is then fed back
        // through receiveResult.
        mycards.findViewById(R.id.mycards_qr).performClick();
        Intent scan = Shadows.shadowOf(mycards).getNextStartedActivity();
        Shadows.shadowOf(mycards).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ldcd://UC:C1:11"));
        // The scan result opens the coupon screen, which must show the use prompt straight away.
        Activity coupon = follow(mycards);
        assertEquals(coupon.getString(R.string.activity_coupon_alert_confirm_using_coupon), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming records a use for feed 11 on the server.
        assertTrue(sync.getCouponUsage("11").contains("\"feed_id\":\"11\""));
        // the same QR again, as the card home's scanner opens it: no usable coupon is left
        String qr = "ldcd://ybatqbpneq:UC:C1:11";
        // Opened through ACTION_VIEW with the code as data Uri; the already-used coupon must yield
        // the no-coupon message.
        coupon = open(CouponActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(qr)));
        assertEquals(coupon.getString(R.string.activity_coupon_alert_no_coupon), dialogMessage());
    }
}
