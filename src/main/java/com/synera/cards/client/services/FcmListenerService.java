/*
 * Handles each incoming Firebase message and turns it into syncing, broadcasts and notifications.
 * When the data payload has a "command" key, the command string picks one branch; that branch may
 * sync through HostSync, broadcast an action through UTIL.broadcastAction, and post a notification
 * whose intent opens a card screen. Without a command, a message carrying a notification part is
 * shown with its title and body, opening a link when one is found. Many card branches first call
 * isCardActive, which reads the card's noti/mnoti settings from CardProvider and then uses
 * isAccountReady to require an account of the app's type that holds a token. The "store" command
 * runs getOnlineDescriptionTask with this service as its listener, so its result comes back
 * through loadDescriptionSuccess.
 */
package com.synera.cards.client.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.InformationActivity;
import com.synera.cards.client.MycardsActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.TestCommentActivity;
import com.synera.cards.client.UpdateActivity;
import com.synera.cards.client.WebActivity;
import com.synera.cards.client.fragments.mHelpdeskFragment;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.newhome.HelpdeskList;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.receiver.PaymentReceiver;
import com.synera.cards.client.task.getOnlineDescriptionTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

import java.util.Locale;
import java.util.Map;


public class FcmListenerService extends FirebaseMessagingService implements myTask.TaskCallbacks<Bundle>, getOnlineDescriptionTask.OnlineDescriptionListener {
    public static final int NOTIFICATION_ID = 1;

    /**
     * Log tag used only for the "Received:" line written for every data message.
     */
    public final String tagIntent = "mymy intent gcm";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Raw map, so every key and value read below is cast to String; a missing key yields null.
        Map data = remoteMessage.getData();
        if (data != null) {
            // Dumps the whole payload to the log; a payload {id=5, msg=hi} logs roughly " id => 5;
            // msg => hi; }".
            StringBuilder builder2 = new StringBuilder();
            for ( Object key : data.keySet()) {
                builder2.append(" ");
                builder2.append(key);
                builder2.append(" => ");
                builder2.append((String) data.get(key));
                builder2.append(";");
            }
            builder2.append(" }");
            Log.d("mymy gcm receive", builder2.toString());
            String msg = "Received: " + (String) data.get("msg");
            Log.i(tagIntent, msg);
        }
        // The command branches run only for data messages with a "command" key; every other
        // message falls to the notification-only branch further down.
        if (data != null && data.containsKey("command")) {
            String command = (String) data.get("command");
            if (command != null) {
                Log.d("mymy gcm command", command);
                // contentEquals compares the exact text, so command names are case-sensitive and
                // an unknown command does nothing.
                if (command.contentEquals("subscribecard")) {
                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(this, PaymentReceiver.class);
                    // Built from the same PaymentReceiver intent with request code 0, so cancel
                    // matches and removes any alarm set with an equal intent.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    am.cancel(pendingIntent);

                    String msg = (String) data.get("msg");
                    String id = (String) data.get("id");
                    String code = (String) data.get("code");
                    String status = (String) data.get("status");
                    // Only the exact status "OK" counts as a paid subscription; any other value
                    // takes the failure branch.
                    if (status.contentEquals("OK")) {
                        Log.d("mymy sms broadcast", "yoyo:" + id);
                        HostSync hostSync=new HostSync(FcmListenerService.this,Host.url);
                        hostSync.getOnlineDescriptionCards("OL"+id);
                        // Reads name, created, expired and price of card "OL"+id before the sync
                        // calls below; the cursor is consumed after them and closed on both the
                        // found and not-found paths.
                        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"name", "created", "expired", "price"}, "_id LIKE ?", new String[]{"OL" + id}, null);

                        hostSync.requestSync();
                        // limit starts at 10 so the loop runs at least once; with pages of 10, 10
                        // and 4 cards, amount ends at 24 and the loop stops on the short page.
                        int limit = 10, amount = 0;
                        String[] category = hostSync.getCategories("0");
                        if (category != null && category.length > 0) {
                            // fetch online cards page by page until a short page comes back
                            while (limit >= 10) {
                                limit = hostSync.getOnlineCards("0", amount);
                                amount += limit;
                            }
                        }

                        // Runs whether or not any categories were returned, after the paging
                        // above.
                        hostSync.mockSubscribeOnlineCard(id);
                        // The progress dialog is dismissed with the server message, then the
                        // result code is broadcast separately as sms_success.
                        UTIL.broadcastAction(this, "progress_demiss", msg);
                        UTIL.broadcastAction(this, "sms_success", code);
                        // The notification is sent only when the card row was found; columns 0, 2
                        // and 3 are name, expired and price.
                        if (cursor != null && cursor.moveToNext()) {
                            Locale current = getResources().getConfiguration().locale;
                            // The period shown runs from now to the stored expiry; now is passed
                            // as whole seconds, the same int form read from column 2.
                            String text = "แจ้งชำระเงินทาง SMS ค่าสมาชิก Synera Cards: " + cursor.getString(0) + " (" + UTIL.dateformate((int) (System.currentTimeMillis() / 1000), current) + " - " + UTIL.dateformate(cursor.getInt(2), current) + ") " + cursor.getString(3) + " บาท ";
                            UTIL.sendNotification(this,id,text,"OL"+id);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                    } else {
                        Log.d("mymy sms broadcast", "yoyo:" + id);
                        // The failure path marks the subscription ignored on the server and sends
                        // a "payment ... Failed" notification that opens MycardsActivity.
                        new HostSync(FcmListenerService.this, Host.url_no).ignoreSubscribeOnlineCard(id);
                        UTIL.sendNotification(this, id, "payment: " + id + " Failed", new Intent(this, MycardsActivity.class), CardHomeActivity.class);

                        UTIL.broadcastAction(this, "progress_demiss", msg);
                        UTIL.broadcastAction(this, "sms_fail", code);
                    }
                } else if (command.contentEquals("ignoresubscribe")) {
                    String msg = (String) data.get("msg");
                    String id = (String) data.get("id");

                    Log.d("mymy sms broadcast", "yoyo:" + id);
                    // Same steps as the failed-status path of subscribecard, except that no
                    // sms_fail broadcast is sent.
                    new HostSync(FcmListenerService.this, Host.url_no).ignoreSubscribeOnlineCard(id);
                    UTIL.sendNotification(FcmListenerService.this, id, "payment: " + id + " Failed", new Intent(FcmListenerService.this, MycardsActivity.class), CardHomeActivity.class);
                    UTIL.broadcastAction(this, "progress_demiss", msg);
                } else if (command.contentEquals("alert")) {
                    String msg = (String) data.get("msg");
                    String cardID_string = (String) data.get("id");
                    // For alert and level the notification opens InformationActivity for the card,
                    // with ARG_SELF set to true.
                    if (this.isCardActive(cardID_string)) {
                        Intent intent = new Intent(this, InformationActivity.class);
                        intent.putExtra(InformationActivity.ARG_CARD_ID, cardID_string);
                        intent.putExtra(InformationActivity.ARG_SELF, true);
                        UTIL.sendNotification(this, cardID_string, msg, intent, InformationActivity.class);
                    }
                } else if (command.contentEquals("helpdesk")) {

                    String msg = (String) data.get("msg");
                    String cardID_string = (String) data.get("id");
                    // Fetches the card's messages and broadcasts updatehelpdesk before the
                    // active-card check, so open screens refresh even when no notification is
                    // shown.
                    new HostSync(this, Host.url_no).getMSG(cardID_string, 0L);

                    UTIL.broadcastAction(this, "updatehelpdesk", msg);

                    if (this.isCardActive(cardID_string)) {
                        Intent helpdeskintent = new Intent(this, HelpdeskList.class);
                        helpdeskintent.putExtra("card_id", cardID_string);

                        UTIL.sendNotification(this, cardID_string, msg, helpdeskintent, CardHomeActivity.class);

                    }
                    // Called on every helpdesk message, after any notification.
                    mHelpdeskFragment.clean();
                } else if (command.contentEquals("magic")) {
                    UTIL.sendNotification(this, "", "Alert tester@mail.example here!", new Intent(this, MycardsActivity.class), CardHomeActivity.class);
                } else if (command.contentEquals("feed")) {
                    // Cards are updated before the check; the notification and the updatecoupon
                    // broadcast are both skipped for an inactive card.
                    new HostSync(this, Host.url_no).updateCard();
                    String msg = (String) data.get("msg");
                    String cardID_string = (String) data.get("id");
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("extra.id", cardID_string);
                    // WebActivity view numbers used in this file: 1 booking, 2 coupon, 3 shop
                    // order, 4 points, 6 credit detail, 7 feed.
                    intent.putExtra("extra.view", 7);
                    if (this.isCardActive(cardID_string)) {
                        UTIL.sendNotification(this, cardID_string, msg, intent, WebActivity.class);
                        UTIL.broadcastAction(this, "updatecoupon");
                    }
                } else if (command.contentEquals("credits")) {

                    String msg = (String) data.get("msg");
                    String cardID_string = (String) data.get("id");
                    String obj_id_str = (String) data.get("obj_id");
                    if (this.isCardActive(cardID_string)) {
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("extra.id", cardID_string);
                        intent.putExtra("extra.view", 6);
                        intent.putExtra("extra.detail_id", obj_id_str);
                        UTIL.sendNotification(this, cardID_string, msg, intent, WebActivity.class);
                    }
                    // Sent even when the card is inactive, so credit totals refresh without a
                    // notification.
                    UTIL.broadcastAction(this, "updatecredit");


                } else if (command.contentEquals("level")) {
                    String msg = (String) data.get("msg");
                    String cardID_string = (String) data.get("id");
                    if (this.isCardActive(cardID_string)) {
                        Intent intent = new Intent(this, InformationActivity.class);
                        intent.putExtra(InformationActivity.ARG_CARD_ID, cardID_string);
                        intent.putExtra(InformationActivity.ARG_SELF, true);
                        UTIL.sendNotification(this, cardID_string, msg, intent, InformationActivity.class);
                    }
                } else if (command.contentEquals("got_point") || command.contentEquals("point")) {
                    String msg = (String) data.get("msg");
                    String cardID_string = (String) data.get("id");
                    if (this.isCardActive(cardID_string)) {
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("extra.id", cardID_string);
                        intent.putExtra("extra.view", 4);
                        UTIL.sendNotification(this, cardID_string, msg, intent, CardHomeActivity.class);
                    }
                    // As with credits, the points refresh is broadcast whether or not a
                    // notification was posted.
                    UTIL.broadcastAction(this, "updatepoint");
                } else if (command.contentEquals("use_point_confirm")) {
                    Log.d("mymy uuid myuuid", HostSync.getUUID(this));

                    String tid = (String) data.get("tid");
                    String id = (String) data.get("id");
                    String point = (String) data.get("point");
                    String remark = (String) data.get("remark");
                        // String.replace removes every "OL", so "OL42" becomes "42"; the prefix is
                        // added back for isAccountReady below.
                        String card_id = id.replace("OL", "");
                        Intent intent = new Intent(FcmListenerService.this, WebActivity.class);
                        intent.putExtra("extra.id", card_id);
                        // a service has no task of its own to start the screen in
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The point and remark are broadcast first and always; the screen is
                        // opened directly, not through a notification, and only when an account
                        // with a token exists.
                        UTIL.broadcastAction(this, "confirm_point", point, remark);
                        if (isAccountReady("OL" + card_id)) {
                            startActivity(intent);
                        }
                } else if (command.contentEquals("used_point")) {
                    String id = (String) data.get("id");
                    if (this.isCardActive(id)) {
                        String msg = (String) data.get("msg");
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("extra.id", id);
                        intent.putExtra("extra.view", 4);
                        UTIL.sendNotification(this, id, msg, intent, CardHomeActivity.class);
                    }
                    UTIL.broadcastAction(this, "updatepoint");
                } else if (command.contentEquals("booking")) {
                    String card_id = (String) data.get("id");
                    String obj_id_str = (String) data.get("obj_id");
                    if (this.isCardActive(card_id)) {
                        // Here the raw id goes to isCardActive, which adds "OL" if missing, and
                        // the stripped id goes into the notification and the extras.
                        String cardID_string = card_id.replace("OL", "");
                        Intent intent = new Intent(FcmListenerService.this, WebActivity.class);
                        intent.putExtra("extra.view", 1);
                        intent.putExtra("extra.detail_id", obj_id_str);
                        intent.putExtra("extra.id", cardID_string);
                        String msg = (String) data.get("msg");
                        UTIL.sendNotification(this, cardID_string, msg, intent, WebActivity.class);
                    }
                } else if (command.contentEquals("use_point_cancel")) {
                    String tid = (String) data.get("tid");
                    // Only the transaction id is passed on, so a listener can dismiss the matching
                    // point prompt.
                    UTIL.broadcastAction(this, "dismiss_point", tid);
                } else if (command.contentEquals("subscribe_by_merchant")) {
                    HostSync hostSync = new HostSync(this, Host.url);
                    // Subscribes and syncs with no notification and no active-card check.
                    hostSync.mockSubscribeOnlineCard((String) data.get("id"));
                    hostSync.requestSync();
                } else if (command.contentEquals("shop_order")) {
                    String card_id = (String) data.get("id");
                    String obj_id_str = (String) data.get("obj_id");
                    String cardID_string = card_id.replace("OL", "");
                    Intent intent = new Intent(FcmListenerService.this, WebActivity.class);
                    intent.putExtra("extra.view", 3);
                    intent.putExtra("extra.detail_id", obj_id_str);
                    intent.putExtra("extra.id", cardID_string);
                    String msg = (String) data.get("msg");
                    // The stripped id is checked, which works because isCardActive puts the "OL"
                    // prefix back.
                    if (this.isCardActive(cardID_string)) {
                        UTIL.sendNotification(this, cardID_string, msg, intent, WebActivity.class);
                    }
                } else if (command.contentEquals("use_coupon")) {
                    // nothing to do for a used coupon
                } else if (command.contentEquals("store")) {
                    String obj_id = (String) data.get("obj_id");
                    String msg = (String) data.get("msg");
                    // The notification is sent later, from loadDescriptionSuccess, once the online
                    // description has loaded.
                    new getOnlineDescriptionTask(this, obj_id, true, msg).execute(0);
                } else if (command.contentEquals("post")) {
                    String cardid = (String) data.get("id");
                    String msg = (String) data.get("msg");
                    String pid = (String) data.get("pid");
                    if (this.isCardActive(cardid)) {
                        Intent intent = new Intent(this, TestCommentActivity.class);
                        intent.putExtra("pid", pid);
                        // An empty card name is passed; the comment screen opens with showkeyarg
                        // set to true.
                        intent.putExtra("cardname", "");
                        intent.putExtra("showkeyarg", true);
                        intent.putExtra("cardid", cardid);
                        UTIL.sendNotification(this, cardid, msg, intent, CardHomeActivity.class);
                    }
                } else if (command.contentEquals("coupon")) {
                    String card_id = (String) data.get("id");
                    String obj_id_str = (String) data.get("obj_id");
                    String cardID_string = card_id.replace("OL", "");
                    Intent intent = new Intent(FcmListenerService.this, WebActivity.class);
                    intent.putExtra("extra.view", 2);
                    intent.putExtra("extra.detail_id", obj_id_str);
                    intent.putExtra("extra.id", cardID_string);
                    String msg = (String) data.get("msg");
                    if (this.isCardActive(cardID_string)) {
                        UTIL.sendNotification(this, cardID_string, msg, intent, WebActivity.class);
                    }
                } else if (command.contentEquals("news")) {
                    String msg = (String) data.get("msg");
                    Intent intent = new Intent(this, UpdateActivity.class);
                    // News is not tied to a card, so the card id and both trailing arguments are
                    // null.
                    UTIL.sendNotification(this, null, msg, intent, UpdateActivity.class, null, null);
                } else if (command.contentEquals("link")) {
                    String msg = (String) data.get("msg");
                    String title = (String) data.get("title");
                    String link = (String) data.get("link");
                    Intent openurlintent = new Intent(Intent.ACTION_VIEW);
                    // The link comes straight from the payload and is opened with ACTION_VIEW from
                    // the notification.
                    openurlintent.setData(Uri.parse(link));
                    UTIL.sendNotification(this, null, msg, title, openurlintent, UpdateActivity.class, null, null);
                }
            }
        } else if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification not = remoteMessage.getNotification();
            String title = not.getTitle();
            String body = not.getBody();
            Uri url = not.getLink();
            if (url != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(url);
                UTIL.sendNotification(this, null, body, title, intent, UpdateActivity.class, null, null);
            } else if (data.containsKey("link")) {
                Intent tmpintent = new Intent(Intent.ACTION_VIEW);
                tmpintent.setData(Uri.parse((String) data.get("link")));
                UTIL.sendNotification(this, null, body, title, tmpintent, UpdateActivity.class, null, null);
            } else if (data.containsKey("url")) {
                Intent tmpintent = new Intent(Intent.ACTION_VIEW);
                tmpintent.setData(Uri.parse((String) data.get("url")));
                UTIL.sendNotification(this, null, body, title, tmpintent, UpdateActivity.class, null, null);
            } else {
                // With no link, the notification is posted without an intent or target class.
                UTIL.sendNotification(this, null, body, title, null, null, null, null);
            }
        }
    }

    /**
     * Normalises the id to the "OL" form, then applies three gates in order: shop mode allows only
     * the current card; a stored row must allow notifications (mnoti 0 needs noti 1, any other
     * mnoti must be 2, so mnoti 1 fails); the account must be ready. A missing row or a failed
     * query skips the second gate.
     */
    public final boolean isCardActive(String cardID_string) {
        if (!cardID_string.startsWith("OL")) {
            cardID_string = "OL" + cardID_string;
        }
        String id = UTIL.getCardID(this);
        Log.d("mymy current id", (id) + ";");
        if (UTIL.isShop(getApplicationContext()) && (id == null || !id.contentEquals(cardID_string))) {
            return false;
        }
        try {
            Cursor cursor = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"noti", "mnoti"}, "card_id like ? ", new String[]{cardID_string}, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    if (cursor.getInt(1) == 0) {
                        if (cursor.getInt(0) != 1) {
                            return false;
                        }
                    } else if (cursor.getInt(1) != 2) {
                        return false;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
        }
        if (isAccountReady(cardID_string)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isCardActive, the id is compared as given, so callers pass the "OL" form; in shop
     * mode only the current card passes.
     */
    public final boolean isAccountReady(String id){
        String cardID = UTIL.getCardID(this);
        Log.d("mymy current id", cardID+";");
        if(UTIL.isShop(getApplicationContext()) && (cardID==null || !cardID.contentEquals(id))) {
            return false;
        }
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType(getResources().getString(R.string.account_type));
        if(accounts.length>0) {
            // Only the first account of the app's type is checked, and it counts as ready when its
            // "token" user data is non-null.
            Account account = accounts[0];
            if(account!=null){
                String token = accountManager.getUserData(account, "token");
                if(token!=null){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The myTask callbacks below are empty; the service gets nothing from them.
     */
    @Override
    public void onPostExecute(Bundle result) {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onProgressUpdate(Bundle percent) {

    }

    @Override
    public void onAllFinished() {

    }

    @Override
    public void onAttatchAgain() {

    }

    @Override
    public void createProgress() {

    }

    @Override
    public void dismisProgress() {

    }

    /**
     * value true opens tab 9 of CardHomeActivity, otherwise InformationActivity; either adds the
     * card's status only when card is non-null.
     */
    @Override
    public void loadDescriptionSuccess(String obj_id, boolean value, boolean msgnotification, String msg, OnlineCard card) {
        // The same isCardActive gate as the command branches applies, so a loaded description
        // still gives no notification for a muted card.
        if(isCardActive(obj_id)) {
            Intent intent;
            if (value) {
                intent = new Intent(this, CardHomeActivity.class);
                intent.putExtra("card_id", obj_id);
                intent.putExtra("tab_id", 9);
                if(card!=null)
                    intent.putExtra(CardHomeActivity.ARG_CARD_STATUS, card.onlineStatus);
                UTIL.sendNotification(this, obj_id, msg, intent, CardHomeActivity.class);
            } else {
                intent = new Intent(this, InformationActivity.class);
                intent.putExtra(InformationActivity.ARG_CARD_ID, obj_id);
                intent.putExtra(InformationActivity.ARG_SELF, msgnotification);
                if(card!=null)
                    intent.putExtra(InformationActivity.ARG_CARD_STATUS, card.onlineStatus);
                UTIL.sendNotification(this, obj_id, msg, intent, CardHomeActivity.class);
            }
        }
    }

    /**
     * A failed description load posts nothing, so the store message is dropped.
     */
    @Override
    public void loadDescriptionFail(String tag, String msg, ResultResponse reason) {

    }

}
