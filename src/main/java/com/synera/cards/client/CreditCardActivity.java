/*
 * Takes card details from the form, asks the card-payment SDK's Client for a one-time token, and
 * then reacts to the shared checkout model's streams. onCreate binds the five fields, the submit
 * and cancel buttons and, only when OrderNGViewmodel.getInstance() returns a model, four observers
 * on its place-order, authorize, result and error streams. Submit disables the form and shows
 * progress; the static handlers below ignore null values and then either leave for the order
 * detail or re-enable the form with an alert, resetting the stream they handled. The authorize
 * page comes back through onActivityResult and is checked again by the model's authorizeUri.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import co.solvilix.android.api.Client;
import co.solvilix.android.models.Token;
import co.solvilix.android.ui.SolvilixActivity;
import co.solvilix.android.ui.SolvilixEditText;
import co.solvilix.android.ui.i;

import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.models.OrderNGViewmodel;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.utils.UTIL;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Card-payment screen: the card form is turned into a one-time token by the card-payment SDK
 * (PhotoTapListener gets the answer). With the shared checkout model the token places the order;
 * a 3-D-Secure answer (code 288) opens the authorize page and the return is checked. Without a
 * model the token goes back to the caller.
 */
public class CreditCardActivity extends SolvilixActivity {
    /**
     * Request code for the authorize page; onActivityResult ignores results with any other code.
     */
    public static final int AUTHORIZE_REQUEST_CODE = 301;
    /**
     * Stays null when no shared model exists, and then no observers are registered; the handlers,
     * onActivityResult and startOrderDetail all dereference it.
     */
    public OrderNGViewmodel model;
    public CreditCardActivity mActivity;
    public ScrollView scrollView;
    public ProgressBar progress;
    public Button submitButton;
    public SolvilixEditText nameEdit, numberEdit, expiryMonthEdit, expiryYearEdit, securityCodeEdit;
    /**
     * Both are built on first use. client depends on pkey, because initSecondLazy reads pkey's
     * value, so the first submit creates both.
     */
    public final Lazy pkey = LazyKt.lazy(new CreditCardInvoker(this, 0));
    public final Lazy client = LazyKt.lazy(new CreditCardInvoker(this, 1));

    public static Object initFirstLazy(CreditCardActivity act) {
        // The public key comes from the launching intent's extra; when the extra is absent this is
        // null, and the null is passed into the Client unchanged.
        return act.getIntent().getStringExtra("SolvilixActivity.publicKey");
    }

    public static Object initSecondLazy(CreditCardActivity act) {
        return new Client((String) act.pkey.getValue());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);
        mActivity = this;
        scrollView = findViewById(R.id.scroll);
        progress = findViewById(R.id.progress);
        submitButton = findViewById(R.id.submit_button);
        // Each field is paired with the text view that shows its error, through a focus listener
        // built in field().
        nameEdit = field(R.id.card_name, R.id.card_name_error);
        numberEdit = field(R.id.card_number, R.id.card_number_error);
        expiryMonthEdit = field(R.id.expiry_month, R.id.expiry_month_error);
        expiryYearEdit = field(R.id.expiry_year, R.id.expiry_year_error);
        securityCodeEdit = field(R.id.security_code, R.id.security_code_error);
        submitButton.setOnClickListener(new CreditCardActionClickListener(this, 0));
        findViewById(R.id.cancel_button).setOnClickListener(new CreditCardActionClickListener(this, 1));
        model = OrderNGViewmodel.getInstance();
        // Without a model the screen still collects a token, but nothing here handles an order
        // result.
        if (model != null) {
            model.getPlaceOrderResponse().observe(this, new CreditCardObserver(this, 0));
            model.getResultAuthorize().observe(this, new CreditCardObserver(this, 1));
            model.getResult().observe(this, new CreditCardObserver(this, 2));
            model.getError().observe(this, new CreditCardObserver(this, 3));
        }
    }

    /**
     * Finds the edit text, attaches a focus listener bound to the error view errorId, and returns
     * the edit text for the matching field.
     */
    private SolvilixEditText field(int id, int errorId) {
        SolvilixEditText edit = findViewById(id);
        edit.setOnFocusChangeListener(new i(edit, (TextView) findViewById(errorId), this, 1));
        return edit;
    }

    /** Shows a field's error when it is left empty, and clears it while the field is edited. */
    public static void onCardFieldFocusChange(SolvilixEditText edit, TextView errorText, CreditCardActivity act, View view, boolean hasFocus) {
        // The text is trimmed, so a field of spaces counts as empty. The error appears only when
        // focus leaves a blank field, and any other focus change clears it.
        if (hasFocus || edit.getText().toString().trim().length() > 0) errorText.setText("");
        else errorText.setText(R.string.shop_card_field_required);
    }

    /** Submit: sends the card to the SDK for a token. */
    public static void onPrimaryButtonClick(CreditCardActivity act, View v) {
        // Spaces are dropped, so "4242 4242 4242 4242" is sent as "4242424242424242".
        String number = act.numberEdit.getText().toString().replace(" ", "");
        int month, year;
        // Only the month and year are checked here. An empty or non-numeric value shows the
        // required-field alert and sends nothing, and the form stays enabled.
        try {
            month = Integer.parseInt(act.expiryMonthEdit.getText().toString().trim());
            year = Integer.parseInt(act.expiryYearEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            UTIL.createAlertDialog(act.getString(R.string.shop_card_field_required), act);
            return;
        }
        // The form stays disabled and the progress bar visible until a handler or onActivityResult
        // restores them, which blocks a second submit while the first is pending.
        act.setFormEnabled(false);
        act.progress.setVisibility(View.VISIBLE);
        ((Client) act.client.getValue()).send(new Token.CreateTokenRequestBuilder(act.nameEdit.getText().toString(), number,
                month, year, act.securityCodeEdit.getText().toString()).build(), new PhotoTapListener(act));
    }

    /** Cancel: back to checkout without a token. */
    public static void onSecondaryButtonClick(CreditCardActivity act, View v) {
        act.setResult(RESULT_CANCELED);
        act.finish();
    }

    public static void onCartUpdate(CreditCardActivity act, CartUpdateResponse response) {
        // A null value is ignored and does not reset the stream.
        if (response == null) return;
        act.dismisProgress();
        if (response.status) {
            // The stream is reset on both branches, so the same response is not handled a second
            // time.
            act.model.resetPlaceOrderResponse();
            act.startOrderDetail(response.id);
        } else {
            act.enableForm();
            UTIL.createAlertDialog(act.getString(R.string.msg_payment_error), response.msg, act);
            act.model.resetPlaceOrderResponse();
        }
    }

    /** Result of the authorize-return check: {url (with order_id), status}. */
    public static void onBundleUpdate(CreditCardActivity act, Bundle result) {
        if (result == null) return;
        act.dismisProgress();
        // order_id comes from the query of the returned url; for example, a url ending in
        // ?order_id=A17 gives "A17". A missing url or a missing parameter gives null, and the
        // failure branch then runs even when status is true.
        String orderId = result.getString("url") == null ? null : Uri.parse(result.getString("url")).getQueryParameter("order_id");
        // The authorize stream is reset before either branch leaves the screen or shows an alert.
        act.model.resetAuthorize();
        if (result.getBoolean("status") && orderId != null) {
            act.startOrderDetail(orderId);
        } else {
            act.enableForm();
            UTIL.createAlertDialog(act.getString(R.string.msg_payment_error), act);
        }
    }

    public static void onBundleResult(CreditCardActivity act, Bundle result) {
        if (result == null) return;
        act.dismisProgress();
        UTIL.createAlertDialog(result.getString("msg"), act);
        act.model.resetResult();
    }

    public static void onResultResponse(CreditCardActivity act, ResultResponse response) {
        // Code -2 returns before resetError, so that value is left in place and nothing else
        // happens.
        if (response == null || response.code == -2) return;
        // For code 288 the progress bar stays visible and the form stays disabled while the
        // authorize page is open. A 288 that carries no data falls to the error branch.
        if (response.code == 288 && response.data != null) {
            // 3-D Secure: the bank's page runs in the web view until the shop's return page.
            Intent intent = new Intent(act, LineSandboxActivity.class);
            intent.putExtra("extra.url", response.data.getString("authorize_uri"));
            act.startActivityForResult(intent, AUTHORIZE_REQUEST_CODE);
        } else {
            act.dismisProgress();
            act.enableForm();
            // Code 123 shows the local network-error text; any other code shows the server's msg.
            UTIL.createAlertDialog(act.getString(R.string.msg_payment_error), response.code == 123 ? act.getString(R.string.MSG_NETWORK_ERROR) : response.msg, act);
        }
        act.model.resetError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != AUTHORIZE_REQUEST_CODE) return;
        // Only an OK result with a non-null "url" is checked by the model. Backing out of the
        // page, or a result without a url, just hides progress and re-enables the form, with no
        // alert.
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("url") != null) {
            model.authorizeUri(this, data.getStringExtra("url"));
        } else {
            dismisProgress();
            enableForm();
        }
    }

    /**
     * Opens the order history for this card and order with its dialog flag set, refreshes the cart
     * through the model, then finishes with RESULT_OK so the caller sees success.
     */
    public void startOrderDetail(String orderId) {
        Intent intent = new Intent(this, OrderHistoryActivity.class);
        intent.putExtra(OrderHistoryActivity.ARG_CARDID, model.getCardID());
        intent.putExtra(OrderHistoryActivity.ARG_ORDERID, orderId);
        intent.putExtra(OrderHistoryActivity.ARG_SHOWDIALOG, true);
        model.updateCart();
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    private void setFormEnabled(boolean enabled) {
        // The cancel button is not in this list, so cancel stays usable while a request is
        // pending.
        for (View v : new View[]{nameEdit, numberEdit, expiryMonthEdit, expiryYearEdit, securityCodeEdit, submitButton})
            v.setEnabled(enabled);
    }

    public void enableForm() {
        setFormEnabled(true);
    }

    public void dismisProgress() {
        progress.setVisibility(View.GONE);
    }
}
