/*
 * Drives a subscription purchase for one online card through dialogs, a subscribe task, an
 * outgoing SMS and result broadcasts. startPaymentForCard shows a confirm dialog with step 1. Its
 * positive answer runs subscribeTask with this object as its OnSubscribeListener, so confirmSMS,
 * showConsent, loadSubscribeSuccess, createProgress and dismisProgress are that task's callbacks.
 * Confirming the SMS charge registers this object for the sent and delivered actions, and with
 * both SMS permissions granted sendSMS sends the confirm code and registers for sms_success and
 * sms_fail. onReceive routes each broadcast to success or failure, and either one records the
 * outcome through HostSync and tells the listener.
 */
package com.synera.cards.client.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.synera.cards.client.ConsentActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.models.ConsentViewmodel;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.subscribeTask;

import app.ui.PaymentTimeoutTask;
import app.ui.SubscribeObserver;

/**
 * Runs the SMS payment flow for subscribing to an online card:
 * confirm the subscription, confirm the SMS charge, then wait for the
 * success or fail broadcast and update the card on the host.
 */
public class PaymentProcess extends BroadcastReceiver implements
        DialogInterface.OnClickListener,
        subscribeTask.OnSubscribeListener
        , View.OnClickListener {
    /**
     * Which dialog is on screen: 1 for the subscription confirm set in startPaymentForCard, 2 for
     * the SMS charge confirm set in confirmSMS; onClick switches on it, and any other value makes
     * a click do nothing.
     */
    public int step;
    /**
     * Assigned by createProgress; it stays null until the first call, which is why dismisProgress
     * checks it.
     */
    public ProgressDialog progressDialog;
    /**
     * Set true by setDelayWaiting when the SMS goes out, and cleared by dismisProgress and
     * unRegisterThis.
     */
    public boolean waitingPayment = true;

    /**
     * Taken from a dialog_pass layout that is inflated without a parent; for a paid card its text
     * is sent as the password.
     */
    public final EditText forgetPassInput;
    /**
     * The three action strings are read once from resources, and onReceive compares each incoming
     * action against them.
     */
    public final String sendAction;
    public final String deliverAction;
    public final String receiveAction;

    public final AppCompatActivity activity;
    public final Context context;

    public final ConsentViewmodel consentViewModel;
    public final OnlineCard onlineCard;
    public final OnPaymentReceiveListener listener;

    @Override
    public void onClick(View v) {
        // Forgot-password link tapped.
        if (listener != null) {
            listener.onPaymentForgotPass();
        }
    }

    /**
     * Callbacks to the host screen; fail, success and waiting carry the card id, and
     * onPaymentWaiting fires once the SMS has been handed to SmsManager.
     */
    public interface OnPaymentReceiveListener {
        void onPaymentFail(String cardId);

        void onPaymentSuccess(String cardId);

        void onPaymentWaiting(String cardId);

        void onPaymentForgotPass();

        void onConsentConfirm(String cardId);
    }

    public static int PaymentConsentID = 11231;

    /**
     * Both the password input and the forgot-password text come from the same inflated view, and
     * the HTML link text is made clickable through LinkMovementMethod.
     */
    public PaymentProcess(AppCompatActivity activity, OnlineCard onlineCard, OnPaymentReceiveListener listener) {
        this.activity = activity;
        this.context = activity;
        this.consentViewModel = new ConsentViewmodel();
        this.onlineCard = onlineCard;
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_pass, null);
        this.forgetPassInput = v.findViewById(R.id.input_forget);
        this.sendAction = activity.getString(R.string.action_sms_send);
        this.deliverAction = activity.getString(R.string.action_sms_deliver);
        this.receiveAction = activity.getString(R.string.action_sms_receive);

        this.listener = listener;

        TextView forgetText = v.findViewById(R.id.text_forget);
        String forgot = activity.getResources().getString(R.string.forgetpass_link);

        forgetText.setText(Html.fromHtml(forgot));
        forgetText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Marks the subscription as ignored on the host before the listener is told. Unlike
     * onClick(View), this does not null-check the listener.
     */
    public final void failPayment(String cardId) {
        new HostSync(activity, Host.url_no).ignoreSubscribeOnlineCard(cardId);
        listener.onPaymentFail(cardId);
    }

    /**
     * Records the subscription on the host, then reports success to the listener.
     */
    public final void succeedPayment(String cardId) {
        new HostSync(activity, Host.url_no).mockSubscribeOnlineCard(cardId);
        listener.onPaymentSuccess(cardId);
    }

    /**
     * Returns true when the stored expire_date, compared in seconds since the epoch, is past or
     * less than 2592000 s (30 days) away. With now at 1,000,000, an expiry of 3,000,000 leaves
     * 2,000,000 and gives true, while 4,000,000 leaves 3,000,000 and gives false; no row or a
     * stored 0 gives false.
     */
    public boolean checkExpire() {
        long unixTime = System.currentTimeMillis() / 1000L;

        // card_id is matched with LIKE against the card id, and the limit is folded into the sort
        // clause, so at most one row is read before the loop breaks.
        Cursor c = activity.getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"expire_date"},
                "card_id LIKE ?", new String[]{onlineCard.id}, "card_id asc limit 1");
        long expire = 0;
        while (c.moveToNext()) {
            expire = c.getLong(0);
            break;
        }
        c.close();

        if (expire == 0)// no expire date stored
            return false;
        else if (expire < unixTime || ((expire - (System.currentTimeMillis() / 1000L)) < 2592000L))
            return true;
        else {
            return false;
        }
    }

    public void startPaymentForCard() {
        OnlineCard card = this.onlineCard;
        // A subscribed card can only be purchased again when it is expired or about to expire.
        Log.d("mymy payment ", String.valueOf(card.isSubscribed));
        if (card.isSubscribed && !checkExpire())
            return;

        // The title is formatted with the card name. The No button has a null listener, so it only
        // closes the dialog and step stays 1.
        String tittle = UTIL.getString(activity, R.string.MSG_SUBSCRIBE_CONFIRM_WITH_PRICE, card.name);
        String msg = UTIL.getString(activity, R.string.MSG_SUBSCRIBE_CONFIRM_MSG);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(tittle)
                .setCancelable(false).setMessage(msg);
        // step is set before show, so the Yes press lands in case 1 of onClick.
        step = 1;
        builder.setPositiveButton(UTIL.getString(activity, R.string.yes), this)
                .setNegativeButton(UTIL.getString(activity, R.string.no), null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both dialogs use this object as their click listener, so only step tells them apart.
        switch (step) {
            case 1: // subscription confirmed -> start subscribe task
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    // A price of 0 sends a null password; otherwise whatever is in forgetPassInput
                    // is sent, even an empty string.
                    if (onlineCard.price == 0) { // Free card: subscribe without password
                        new subscribeTask(activity, onlineCard.id, onlineCard.name, String.valueOf(onlineCard.price), null, this).execute(0);
                    } else {
                        String pwd = this.forgetPassInput.getText().toString();
                        new subscribeTask(activity, onlineCard.id, onlineCard.name, String.valueOf(onlineCard.price), pwd, this).execute(0);
                    }
                } else {
                    dismisProgress();
                }
                break;
            case 2: // sms charge confirmed, require sms send and receive permission
                // Progress is closed whichever button was pressed.
                dismisProgress();
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(deliverAction);
                    filter.addAction(sendAction);
                    // Registering before the send lets the sent and delivered PendingIntent
                    // broadcasts from sendSMS reach onReceive, and RECEIVER_NOT_EXPORTED keeps
                    // other apps' broadcasts out.
                    activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);

                    // The SMS is sent only when both SEND_SMS and RECEIVE_SMS are granted;
                    // otherwise both are requested with code 1237, and on that path the SMS is not
                    // sent here.
                    if ((activity.checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)
                            && (activity.checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED)) {
                        sendSMS();
                    } else {
                        // The rationale alert appears only when the system asks for a rationale
                        // for both permissions; both branches then make the same request.
                        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)
                                && activity.shouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_SMS)) {
                            UTIL.createAlertPopupDialog("For purchase card please allow sms permission", activity);
                            activity.requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, 1237);
                        } else {
                            activity.requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, 1237);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void showConsent(String id) {
        dismisProgress();
        ConsentViewmodel consentViewmodel = this.consentViewModel;
        consentViewmodel.setModeSubscrib(id);
        consentViewmodel.getResponse().observe(activity, new SubscribeObserver(this, id));
        activity.startActivity(new Intent(activity, ConsentActivity.class));
    }

    public void OnConsentResult() {
    }

    @Override
    public void confirmSMS(final String cardId, final String cardName, final String price, final String confirmCode) {
        step = 2;
        Context activity = this.activity;
        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.MSG_SMS_CONFIRM_TITLE))
                .setMessage(activity.getString(R.string.MSG_SMS_CONFIRM_MSG, price))
                .setPositiveButton(activity.getString(R.string.ok), this).setCancelable(false)
                .setNegativeButton(activity.getString(R.string.cancel), this).show();
        // Kept for sendSMS, which sends it as the SMS body and puts it in the intent extras.
        this.confirmCode = confirmCode;
    }

    @Override
    public void loadSubscribeSuccess(String cardId, String code) {
        Context context = this.activity;
        // Observers of the online cards URI are notified first, so lists reading it can reload.
        context.getContentResolver().notifyChange(CardProvider.CONTENT_CARDSONLINE_URI, null);
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] accounts = mAccountManager.getAccountsByType(context.getResources().getString(R.string.account_type));
        // The expedited manual sync uses the first account of the app's type; with no such account
        // the sync is skipped, but the broadcast and success still happen.
        if (accounts.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            ContentResolver.requestSync(accounts[0], context.getResources().getString(R.string.account_authority), bundle);
        }

        Intent firstfiltered = new Intent();
        firstfiltered.setAction(context.getString(R.string.action_update_online));
        firstfiltered.addCategory(context.getString(R.string.account_authority));
        context.sendBroadcast(firstfiltered);

        //save to host server
        succeedPayment(cardId);
    }

    @Override
    public void createProgress() {
        // Each call creates a new dialog and replaces the reference, so dismisProgress can close
        // only the latest one.
        this.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.onlinecard_progress));
    }

    @Override
    public void dismisProgress() {
        // Cleared before the null check, so the flag drops even when no dialog was ever shown.
        this.waitingPayment = false;
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Null until confirmSMS stores the code from the subscribe task.
     */
    public String confirmCode;

    @Override
    public void watingSMS(String cardId, String cardName, String confirmCode) {
        Context context = this.activity;
        // Listen for the payment result broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction("sms_success");
        filter.addAction("sms_fail");
        // The maximum priority only affects delivery order for ordered broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addCategory(context.getString(R.string.account_authority));
        // This adds the result actions to the same receiver that was already registered for the
        // sent and delivered actions.
        context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        final String action = intent.getAction();
        // getResultCode carries SmsManager's outcome for the sent and delivered PendingIntents.
        if (action.contentEquals(sendAction)) {
            sendSMSReceiver(getResultCode());
        } else if (action.contentEquals(deliverAction)) {
            deliverSMSReceiver(getResultCode());
        } else if (action.contentEquals(receiveAction)) {
            // Only the first PDU is read, and the sender address is matched by substring against
            // two fixed values; a message from any other sender is ignored.
            Bundle bundle = intent.getExtras();
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[0]);
            Log.d("mymy smsmsg", smsMessage.getMessageBody() + ";" + smsMessage.getDisplayOriginatingAddress());
            if (smsMessage.getDisplayOriginatingAddress().contains("12345")
                    || smsMessage.getDisplayOriginatingAddress().contains("Easy2Pay")) {
                Log.d("mymy sms broadcast", "yoyo:");

                // Unregistering first stops further broadcasts from running success or failure a
                // second time.
                this.unRegisterThis();
                this.dismisProgress();
                UTIL.createAlertDialog(this.activity.getString(R.string.alert_success_payment, this.onlineCard.price), this.activity);

                this.succeedPayment(this.onlineCard.id);
            }
        } else if (action.contentEquals("sms_success")) {
            Log.d("mymy gcm ", "show success");
            this.unRegisterThis();
            this.dismisProgress();
            UTIL.createAlertDialog(this.activity.getString(R.string.alert_success_payment, this.onlineCard.price), this.activity);

            this.succeedPayment(this.onlineCard.id);
        } else if (action.contentEquals("sms_fail")) {
            // The host is told to ignore the subscription before the alert is shown.
            this.unRegisterThis();
            this.dismisProgress();
            this.failPayment(this.onlineCard.id);
            UTIL.createAlertDialog(this.activity.getString(R.string.alert_sms_waiting_ignore), this.activity);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when this object is not registered, so it
     * should run at most once per registration.
     */
    public void unRegisterThis() {
        activity.unregisterReceiver(this);
        waitingPayment = false;
    }

    /**
     * Sends confirmCode by SMS to a number chosen by price, starts the timeout, then marks the
     * card waiting on the host and notifies the listener.
     */
    public void sendSMS() {
        Context context = this.activity;
        this.createProgress();

        String sendSMSAction = context.getString(R.string.action_sms_send);
        Intent sentIntent = new Intent(sendSMSAction);
        OnlineCard card = this.onlineCard;
        sentIntent.putExtra("cardprice", card.price);
        sentIntent.putExtra("confirmcode", confirmCode);
        // Both PendingIntents use request code 0 and FLAG_IMMUTABLE, and each carries the price
        // and code as extras.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);

        String deliverAction = context.getString(R.string.action_sms_deliver);
        Intent deliverIntent = new Intent(deliverAction);
        deliverIntent.putExtra("cardprice", card.price);
        deliverIntent.putExtra("code", confirmCode);
        PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, PendingIntent.FLAG_IMMUTABLE);

        // The destination number depends only on card.price as the key into HostSync.pMap.
        String smsNumber = HostSync.pMap.get(card.price);
        // The result receiver is registered before sendTextMessage, so a fast sms_success or
        // sms_fail broadcast is not missed.
        this.watingSMS(card.id, card.name, confirmCode);
        SmsManager.getDefault().sendTextMessage(smsNumber, null, confirmCode, sentPI, deliverPI);
        this.setDelayWaiting();

        //Change card to waiting status
        new HostSync(context, Host.url_no).waitingSubscribeOnlineCard(card.id);
        listener.onPaymentWaiting(card.id);
    }

    public void setDelayWaiting() {
        this.waitingPayment = true;
        // new Handler() binds to the calling thread's Looper, here the UI thread from the dialog
        // click; PaymentTimeoutTask gets this object and runs after 30000 ms, which is 30 s.
        new Handler().postDelayed(new PaymentTimeoutTask(this), 30000L);
    }

    /**
     * Codes 1 to 4 match SmsManager's RESULT_ERROR_GENERIC_FAILURE, RADIO_OFF, NULL_PDU and
     * NO_SERVICE. Each shows its alert, unregisters, fails the payment and closes progress. Any
     * other code, such as Activity.RESULT_OK (-1), changes nothing and leaves the receiver
     * registered for delivery and the final result.
     */
    public void sendSMSReceiver(int result) {
        OnlineCard card = this.onlineCard;
        Context context = this.activity;
        switch (result) {
            case 1:
                UTIL.createAlertDialog(context.getString(R.string.alert_sms_generic_failure), context);
                context.unregisterReceiver(this);
                failPayment(card.id);
                this.dismisProgress();
                break;
            case 2:
                UTIL.createAlertDialog(context.getString(R.string.alert_sms_radio_off), context);
                context.unregisterReceiver(this);
                failPayment(card.id);
                this.dismisProgress();
                break;
            case 3:
                UTIL.createAlertDialog(context.getString(R.string.alert_sms_null_pdu), context);
                context.unregisterReceiver(this);
                failPayment(card.id);
                this.dismisProgress();
                break;
            case 4:
                UTIL.createAlertDialog(context.getString(R.string.alert_sms_no_service), context);
                context.unregisterReceiver(this);
                failPayment(card.id);
                this.dismisProgress();
                break;
        }
    }

    /**
     * RESULT_OK only marks the card waiting on the host again and keeps the receiver registered
     * for the sms_success or sms_fail broadcast. RESULT_CANCELED fails the payment the same way a
     * send error does.
     */
    public void deliverSMSReceiver(int result) {
        OnlineCard card = this.onlineCard;
        Context context = this.activity;
        switch (result) {
            case Activity.RESULT_OK:
                new HostSync(context, Host.url_no).waitingSubscribeOnlineCard(card.id);
                break;
            case Activity.RESULT_CANCELED:
                UTIL.createAlertDialog(context.getString(R.string.alert_sms_not_deliver), context);
                context.unregisterReceiver(this);
                failPayment(card.id);
                this.dismisProgress();
                break;
        }
    }

}
