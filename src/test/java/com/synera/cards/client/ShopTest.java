/*
 * Drives the shop screens end to end in Robolectric against the test backend. Before each test the
 * seed account signs in, its token is stored, its cards are synced and OL1's cart is emptied.
 * Helpers find views by their visible text and click the nearest clickable ancestor. next follows
 * each started activity by building it from the exact intent. Dialog text is read as one joined
 * string. Cart quantities are read from the server through HostSync, so assertions check what was
 * stored rather than what is on screen. waitFor polls because screens load through background
 * tasks. The tests cover browsing, search history, cart editing, checkout with the transfer QR
 * dialog, reorder, payment returns, payment limits, network failure and shipment fees.
 */
package com.synera.cards.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.synera.cards.client.fragments.HistoryOrderDetail;
import com.synera.cards.client.fragments.OrderDetailUpdateObserver;
import com.synera.cards.client.fragments.QrDialogFragment;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.newhome.ShopList;
import com.synera.cards.client.newhome.ShopSearch;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shop: home and categories, search, product detail and cart, checkout, orders, LINE Pay and card payment. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private MApplication app;
    private HostSync sync;

    /** Signs the seed account in (token saved as the login screen does), syncs its cards and empties its cart. */
    @Before
    public void signIn() {
        app = TestBackend.start();
        // All direct server calls in the tests go through this HostSync on Host.url_no.
        sync = new HostSync(app, Host.url_no);
        Bundle login = sync.Login("demo@example.com", "demo1234");
        // The token is saved where the app reads it, so the activities built later act as the
        // signed-in user.
        UTIL.setToken(app, login.getString("token"));
        sync.getCards();
        // Each existing line is set to quantity 0, which removes it, so every test starts with an
        // empty OL1 cart whatever earlier tests left behind.
        for (Order o : sync.getCurrentCart("OL1").orders) sync.updateCart("OL1", o.credit_product_id, 0, 0);
    }

    /** The shop as CardHomeActivity opens it for the shop tab. */
    private ShopList openShop() {
        Intent intent = new Intent(app, ShopList.class).putExtra(ShopList.CARDID_ARG, "OL1");
        // setup() runs create, start and resume. Waiting for "Leather strap" means the product
        // list has come back from the backend.
        ShopList shop = Robolectric.buildActivity(ShopList.class, intent).setup().get();
        waitFor(() -> TestBackend.texts(shop).contains("Leather strap"));
        return shop;
    }

    /** Idles the main looper until done holds (background tasks against the stand-in have answered), at most 5 s. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Returns silently after 5 s even if done never holds, so callers still assert afterwards.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) TestBackend.settle(50);
    }

    /**
     * Holds the controller of the activity last built by next, so a test can pause and stop it
     * later.
     */
    private org.robolectric.android.controller.ActivityController<?> lastShown;

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the intent it returns, so the wait peeks first and a
        // later call sees only newer starts.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built from the exact started intent, keeping every extra the caller set.
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        lastShown = c;
        T shown = c.get();
        TestBackend.settle(300);
        return shown;
    }

    private static View find(View root, String text) {
        // Depth first, so the first visible match in tree order wins. Visibility is checked only
        // on the TextView itself, not on its ancestors.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** Clicks the list row (or view) that shows text. */
    private static void click(Activity a, String text) {
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text + " not on " + TestBackend.screen(a), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        TestBackend.settle(200);
    }

    private static String dialogText() {
        // Texts are joined with "|" in tree order, so one contains() call can search the title,
        // message and buttons together.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        List<String> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return String.join("|", out);
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Chooses an entry of the list dialog now shown. */
    private static void pick(String name) {
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = d.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(null, i, i);
        TestBackend.settle(200);
    }

    private int inCart(String productId) {
        // Reads the server's cart, not the screen, and returns 0 when the product has no line.
        for (Order o : sync.getCurrentCart("OL1").orders) if (o.credit_product_id.equals(productId)) return o.numorder;
        return 0;
    }

    @Test
    public void shopHomeShowsProductsAndCategoriesOpenTheirProducts() {
        ShopList shop = openShop();
        waitFor(() -> TestBackend.texts(shop).contains("Diver 200"));
        List<String> home = TestBackend.texts(shop);
        assertTrue(home.toString(), home.contains("Diver 200") && home.contains("Classic 36") && home.contains("Leather strap"));

        // The category button switches the shop to its category list, where "Watches" and "Straps"
        // appear.
        shop.findViewById(R.id.create_bar_category).performClick();
        waitFor(() -> TestBackend.texts(shop).contains("Watches"));
        assertTrue(TestBackend.texts(shop).contains("Watches"));
        click(shop, "Straps");
        ShopSearch straps = next(shop, ShopSearch.class);
        List<String> found = TestBackend.texts(straps);
        // The Straps category lists the strap but must not list the watch.
        assertTrue(found.toString(), found.contains("Leather strap") && !found.contains("Diver 200"));
    }

    @Test
    public void searchFindsProductsAndKeepsHistoryPerCard() {
        ShopList shop = openShop();
        // The search field gets a raw ACTION_UP touch at (5, 5), not performClick, and next then
        // follows the ShopSearch it starts.
        shop.findViewById(R.id.msearch).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        ShopSearch search = next(shop, ShopSearch.class);
        ((EditText) search.findViewById(R.id.msearch)).setText("diver");
        search.findViewById(R.id.msearch_button).performClick();
        waitFor(() -> TestBackend.texts(search).contains("Diver 200"));
        List<String> found = TestBackend.texts(search);
        assertTrue(found.toString(), found.contains("Diver 200") && !found.contains("Leather strap"));
        // Search history is kept per card: OL1 now suggests "diver" and OL2 does not.
        assertTrue(java.util.Arrays.asList(UTIL.getProductSuggest(app, "OL1")).contains("diver"));
        assertFalse(java.util.Arrays.asList(UTIL.getProductSuggest(app, "OL2")).contains("diver"));

        // A new search screen for OL1 lists the saved term, and clicking it runs the search again.
        ShopSearch again = Robolectric.buildActivity(ShopSearch.class, new Intent(app, ShopSearch.class).putExtra(ShopList.CARDID_ARG, "OL1")).setup().get();
        click(again, "diver");
        waitFor(() -> TestBackend.texts(again).contains("Diver 200"));
        assertTrue(TestBackend.texts(again).contains("Diver 200"));
    }

    @Test
    public void productDetailAddsToTheCart() {
        ShopList shop = openShop();
        click(shop, "Diver 200");
        OrderDetailActivity detail = next(shop, OrderDetailActivity.class);
        assertEquals("Diver 200", detail.getSupportActionBar().getTitle());
        detail.findViewById(R.id.add_order).performClick();
        waitFor(() -> inCart("W1") == 1);
        assertEquals(1, inCart("W1"));
        // The detail screen's own cart badge follows the server cart, now 1.
        assertEquals("1", detail.cartCountView.getText().toString());
    }

    /** The shop's cart button opens checkout on the cart of the shop's order model. */
    private CheckoutActivity openCheckout(ShopList shop) {
        ((View) shop.countText.getParent()).performClick();
        // The cart button is the parent of the badge, so clicking it opens CheckoutActivity.
        return next(shop, CheckoutActivity.class);
    }

    @Test
    public void checkoutChangesQuantitiesAndNoteThenPlacesATransferOrder() {
        // One S1 is placed on the server before the shop opens, so checkout has a line to edit.
        sync.updateCart("OL1", "S1", 1, 0);
        ShopList shop = openShop();
        CheckoutActivity checkout = openCheckout(shop);
        waitFor(() -> TestBackend.texts(checkout).contains("Leather strap"));
        // Clicking the cart line shows its quantity controls, and plus raises S1 from 1 to 2 on
        // the server.
        click(checkout, "Leather strap");
        checkout.findViewById(R.id.plus_button).performClick();
        waitFor(() -> inCart("S1") == 2);
        assertEquals(2, inCart("S1"));
        ((EditText) checkout.findViewById(R.id.note)).setText("gift wrap");
        // The note is saved as the user types, under "Note_" plus the card id, here "Note_OL1".
        assertEquals("gift wrap", UTIL.getStringPreference(app, "Note_OL1"));

        // The first checkout click moves to the review step. After the payment method and address
        // are set, the second click places the order.
        checkout.findViewById(R.id.checkout_button).performClick();
        click(checkout, "Bank transfer");
        ((EditText) checkout.findViewById(R.id.address)).setText("1 Main Road");
        checkout.findViewById(R.id.checkout_button).performClick();
        OrderHistoryActivity order = next(checkout, OrderHistoryActivity.class);
        // Checkout finishes once the order page has started, so back does not return to a spent
        // cart.
        assertTrue(checkout.isFinishing());
        waitFor(() -> TestBackend.texts(order).contains("Waiting for payment"));
        List<String> shown = TestBackend.texts(order);
        assertTrue(shown.toString(), shown.contains("Waiting for payment") && shown.contains("1 Main Road") && shown.contains("gift wrap"));
        // Placing the order takes the cart, so S1 falls to 0 on the server.
        waitFor(() -> inCart("S1") == 0);
        assertEquals(0, inCart("S1"));

        // the transfer's QR dialog opens by itself: the QR drawn from the method's payload, and its expiry in words
        androidx.fragment.app.FragmentManager fm = order.getSupportFragmentManager();
        // Waits until the dialog is attached and its qr field is filled, not just until it has
        // been added.
        waitFor(() -> qrDialog(fm) != null && qrDialog(fm).qr != null);
        QrDialogFragment qr = qrDialog(fm);
        assertNotNull(((android.widget.ImageView) qr.rootView.findViewById(R.id.qr_image)).getDrawable());
        assertEquals("Pay within 24 hours of the order", ((TextView) qr.rootView.findViewById(R.id.qr_expire)).getText().toString());
        // closed, the order page's QR button opens it again, filled
        qr.rootView.findViewById(R.id.qr_close).performClick();
        // Closing removes the fragment tagged "qr", so the lookup turns null.
        waitFor(() -> qrDialog(fm) == null);
        order.findViewById(R.id.transfer_qr_button).performClick();
        waitFor(() -> qrDialog(fm) != null && qrDialog(fm).rootView != null);
        assertNotNull(((android.widget.ImageView) qrDialog(fm).rootView.findViewById(R.id.qr_image)).getDrawable());
        // an order answer that comes before a new dialog's showing commits still fills it
        qrDialog(fm).dismiss();
        waitFor(() -> qrDialog(fm) == null);
        // The detail fragment lives in content_layout. Clearing its qrDialog, opening a new dialog
        // and calling onChanged at once sends order data before the dialog's view exists.
        HistoryOrderDetail detail = (HistoryOrderDetail) fm.findFragmentById(R.id.content_layout);
        detail.qrDialog = null;
        HistoryOrderDetail.openQrDialog(detail);
        new OrderDetailUpdateObserver(detail).onChanged(detail.viewModel.getOrderDetails().getValue());
        waitFor(() -> qrDialog(fm) != null && qrDialog(fm).rootView != null);
        assertEquals("Pay within 24 hours of the order", ((TextView) qrDialog(fm).rootView.findViewById(R.id.qr_expire)).getText().toString());
    }

    private static QrDialogFragment qrDialog(androidx.fragment.app.FragmentManager fm) {
        // The QR dialog is looked up by the "qr" tag it is shown with, and is null when not
        // attached.
        return (QrDialogFragment) fm.findFragmentByTag("qr");
    }

    /** Checkout with the cart holding product id, up to the review step with payment method pay chosen. */
    private CheckoutActivity reviewWith(String id, String pay) {
        sync.updateCart("OL1", id, 1, 0);
        CheckoutActivity checkout = openCheckout(openShop());
        checkout.findViewById(R.id.checkout_button).performClick();
        // Clicking the current method label opens the method list, and pick chooses pay from it.
        click(checkout, "Bank transfer");
        pick(pay);
        ((EditText) checkout.findViewById(R.id.address)).setText("1 Main Road");
        return checkout;
    }

    @Test
    public void ordersListOpensTheDetailAndReorderRefillsTheCart() {
        // The order for W2 is placed, and its id is read from the extra on the
        // OrderHistoryActivity intent.
        CheckoutActivity checkout = reviewWith("W2", "Bank transfer");
        checkout.findViewById(R.id.checkout_button).performClick();
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        String orderId = shadowOf(checkout).getNextStartedActivity().getStringExtra(OrderHistoryActivity.ARG_ORDERID);

        ShopList shop = openShop();
        shop.findViewById(R.id.create_bar_myorders).performClick();
        waitFor(() -> TestBackend.texts(shop).stream().anyMatch(t -> t.startsWith(orderId + " ")));
        View row = null;
        // Rows show the order id, a space and more text, so they are found by that prefix.
        for (String t : TestBackend.texts(shop)) if (t.startsWith(orderId + " ")) row = find(shop.getWindow().getDecorView(), t);
        // The amount shown is 3200 for Classic 36 plus the fee of 50, giving 3250 formatted in THB
        // after two spaces.
        assertNotNull(TestBackend.screen(shop), row);
        // the list shows what the order costs: Classic 36 and the registered mail fee
        assertTrue(TestBackend.texts(shop).contains(orderId + "  " + UTIL.currencyFormatNoFree(app, 3200 + 50, "THB")));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // The text view has no listener, so the climb finds the clickable row.
        row.performClick();
        OrderHistoryActivity history = next(shop, OrderHistoryActivity.class);
        waitFor(() -> TestBackend.texts(history).contains("Classic 36"));
        List<String> shown = TestBackend.texts(history);
        assertTrue(shown.toString(), shown.contains("Waiting for payment") && shown.contains("Classic 36"));
        waitFor(() -> inCart("W2") == 0);
        assertEquals(0, inCart("W2"));

        // Reorder puts one W2 back in the server cart and opens checkout again.
        history.findViewById(R.id.reorder_button).performClick();
        waitFor(() -> inCart("W2") == 1);
        assertEquals(1, inCart("W2"));
        CheckoutActivity again = next(history, CheckoutActivity.class);
        waitFor(() -> TestBackend.texts(again).contains("Classic 36"));
        assertTrue(TestBackend.texts(again).contains("Classic 36"));
    }

    /** payer has opened the payment page, the order taking the cart: its return to the shop's completion page is refused as unpaid. */
    private void paymentPageReturnsUnpaid(Activity payer) {
        waitFor(() -> shadowOf(payer).peekNextStartedActivity() != null);
        // By the time the payment page starts, the order has already taken S1 out of the cart.
        assertEquals(0, inCart("S1"));
        Intent pay = shadowOf(payer).getNextStartedActivity();
        assertEquals(LineSandboxActivity.class.getName(), pay.getComponent().getClassName());
        // The order id travels in the order_id query parameter of the page URL.
        String orderId = Uri.parse(pay.getStringExtra("extra.url")).getQueryParameter("order_id");
        assertNotNull(orderId);

        LineSandboxActivity page = Robolectric.buildActivity(LineSandboxActivity.class, pay).setup().get();
        android.webkit.WebView web = page.findViewById(R.id.web);
        // Loading the shop's completion URL for this order is what makes the payment page finish
        // with a result.
        shadowOf(web).getWebViewClient().onLoadResource(web, Host.url_no + "shop-line-complete?order_id=" + orderId);
        assertTrue(page.isFinishing());
        // The result is handed to payer by hand, because activities built separately do not pass
        // results to each other.
        shadowOf(payer).receiveResult(pay, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains(app.getString(R.string.msg_payment_error)));
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.msg_payment_error)));
        // The unpaid order keeps payer open with the error dialog, and the server still has status
        // "unpaid".
        assertFalse(payer.isFinishing());
        assertEquals("unpaid", sync.getOrderHistoryById("OL1", orderId, "false").status_cart);
    }

    /** With LINE installed (as on the device), the order waits unpaid behind LINE Pay's page, and its return is checked as unpaid. */
    @Test
    public void linePayOpensItsPaymentPageAndAnUnpaidReturnIsRefused() {
        android.content.pm.PackageInfo lineApp = new android.content.pm.PackageInfo();
        lineApp.packageName = "jp.naver.line.android";
        lineApp.versionCode = 230;
        // Installing a package record makes the package manager report that app as present, which
        // sends checkout to LinePayActivity.
        shadowOf(app.getPackageManager()).installPackage(lineApp);
        CheckoutActivity checkout = reviewWith("S1", "LINE Pay");
        checkout.findViewById(R.id.checkout_button).performClick();
        paymentPageReturnsUnpaid(next(checkout, LinePayActivity.class));
    }

    @Test
    public void cardPaymentIsDeclinedAndNoOrderIsPlaced() {
        CheckoutActivity checkout = reviewWith("S1", "Credit card");
        checkout.findViewById(R.id.checkout_button).performClick();
        Intent intent = shadowOf(checkout).getNextStartedActivity();
        // The card activity gets its public key as an intent extra.
        assertEquals("pkey_test_0000000000", intent.getStringExtra("SolvilixActivity.publicKey"));
        CreditCardActivity card = Robolectric.buildActivity(CreditCardActivity.class, intent).setup().get();
        ((EditText) card.findViewById(R.id.card_name)).setText("DEMO USER");
        ((EditText) card.findViewById(R.id.card_number)).setText("4242 4242 4242 4242");
        ((EditText) card.findViewById(R.id.expiry_month)).setText("12");
        ((EditText) card.findViewById(R.id.expiry_year)).setText("2030");
        ((EditText) card.findViewById(R.id.security_code)).setText("123");
        // The form is sent through the SDK, and the test waits for the answer containing
        // "declined".
        card.findViewById(R.id.submit_button).performClick();
        waitFor(() -> String.join("|", TestBackend.texts(card)).contains("declined"));
        // The SDK's answer shows in a snackbar, and the form can be sent again.
        assertTrue(TestBackend.screen(card), String.join("|", TestBackend.texts(card)).contains("declined"));
        assertTrue(card.findViewById(R.id.submit_button).isEnabled());
        assertFalse(card.isFinishing());
        // No order was placed, so the cart still holds its one S1.
        assertEquals(1, inCart("S1"));
    }

    @Test
    public void totalOutsideThePaymentMethodLimitsIsRefused() {
        // Priced at 4,500 each, 30 W1 come to 135,000 on their own, above the 100,000 maximum
        // shown in the limit message.
        sync.updateCart("OL1", "W1", 30, 0);
        CheckoutActivity checkout = reviewWith("S1", "Credit card");
        checkout.findViewById(R.id.checkout_button).performClick();
        TestBackend.settle(100);
        String limit = app.getString(R.string.limit_payment, UTIL.currencyFormat(app, 20), UTIL.numberFormat(app, 100000));
        assertTrue(dialogText(), dialogText().contains(limit));
        assertTrue(dialogText(), dialogText().contains(UTIL.numberFormat(app, 100000)));
        // The refusal happens before any payment screen starts, and the cart stays as it was.
        assertEquals(null, shadowOf(checkout).peekNextStartedActivity());
        assertEquals(30, inCart("W1"));
    }

    @Test
    public void placeOrderWithoutNetworkShowsTheNetworkError() {
        CheckoutActivity checkout = reviewWith("S1", "Bank transfer");
        String base = Host.url_no, url = Host.url;
        // Host points at an unreachable local port, so the order request fails. Host.url is reset
        // as well because it is url_no plus "clientjson".
        Host.url_no = "http://127.0.0.1:1/";
        Host.url = Host.url_no + "clientjson";
        try {
            checkout.findViewById(R.id.checkout_button).performClick();
            // The settle runs while the bad URLs are set, so the request is sent before finally
            // restores them for later tests.
            TestBackend.settle(500);
        } finally {
            Host.url_no = base;
            Host.url = url;
        }
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("network problem"));
        assertTrue(dialogText(), dialogText().contains("network problem"));
        assertEquals(1, inCart("S1"));
        assertFalse(checkout.isFinishing());
    }

    /** Test code plays the card SDK answering with a token: the order then needs the bank's authorization (code 288). */
    @Test
    public void cardTokenAsksForAuthorizationAndAnUnpaidReturnIsRefused() {
        CheckoutActivity checkout = reviewWith("S1", "Credit card");
        checkout.findViewById(R.id.checkout_button).performClick();
        Intent intent = shadowOf(checkout).getNextStartedActivity();
        // The checkout screen is paused and stopped, as it would be behind the card screen.
        lastShown.pause().stop();
        CreditCardActivity card = Robolectric.buildActivity(CreditCardActivity.class, intent).setup().get();
        // The token arrives directly on the listener bound to the card screen, with no form sent.
        // From there the order follows the same unpaid return path as the payment page.
        new PhotoTapListener(card).onRequestSucceed(new co.solvilix.android.models.Token("tokn_test_1", null));
        paymentPageReturnsUnpaid(card);
        // After the refused return the form is enabled again, so the card can be sent once more.
        assertTrue(card.findViewById(R.id.submit_button).isEnabled());
    }

    /** Picking the shipment method keeps the total at the items plus the fee once: 4,500 + 2 x 590 + 50. */
    @Test
    public void pickingTheShipmentMethodCountsItsFeeOnce() {
        sync.updateCart("OL1", "S1", 2, 0);
        CheckoutActivity checkout = reviewWith("W1", "Bank transfer");
        // With W1 at 4,500, S1 at 2 × 590 and the fee of 50, the total is 5,730. Counting the fee
        // twice would show 5,780.
        String total = app.getString(R.string.total_price, UTIL.currencyFormatNoFree(app, 5730f, "THB"));
        assertTrue(TestBackend.screen(checkout), TestBackend.texts(checkout).contains(total));
        click(checkout, "Registered mail");
        // Choosing the same method again must leave the total at 5,730.
        pick("Registered mail");
        assertTrue(TestBackend.screen(checkout), TestBackend.texts(checkout).contains(total));
    }
}
