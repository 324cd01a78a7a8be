/*
 * Runs the card store screen. On first creation it places a list fragment tagged "storefragment",
 * and collapsing the search menu swaps in a second list tagged "allfragment" on the back stack.
 * Card clicks and loaded descriptions open detail or web screens with request code 200, and a
 * returned "cardid" goes back to whichever list findStoreFragment picks. An SMS payment runs as a
 * session: setPaymentReceiver builds paymentSession and registers an incoming-SMS receiver,
 * sendSMSReceiver and deliverSMSReceiver react to the send and delivery results, and
 * dismisProgress closes the dialog and drops that receiver. The action strings read in onCreate
 * must be set before onResume builds the ActionReceiver filter from them.
 */
package com.synera.cards.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.appevents.AppEventsLogger;
import com.synera.cards.client.fragments.StoreFragment;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.receiver.PaymentReceiver;
import com.synera.cards.client.task.getOnlineDescriptionTask;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

public class StoreActivity extends BaseAppActivity implements
        StoreFragment.OnlineCardListener, getOnlineDescriptionTask.OnlineDescriptionListener {
    public static final int NONE = 0;
    public boolean initialized = false;
    public SearchView searchView;
    public MenuItem searchItem;
    public ProgressDialog progressDialog;
    public String actionLogout;
    /**
     * These action strings are null until onCreate reads them from resources, and both the
     * onResume filter and the loadSubscribeSuccess broadcast use them.
     */
    public String actionUpdateOnline;
    public String actionSmsSend;
    public String actionSmsDeliver;
    public String actionProgressDismiss;
    /**
     * A fresh ActionReceiver is made on each onResume and unregistered in onDestroy, so at most
     * one is registered at a time.
     */
    public ActionReceiver actionReceiver;
    /**
     * This stays null until setPaymentReceiver runs, and deliverSMSReceiver reads its cardId.
     */
    public PaymentSession paymentSession;

    /**
     * Logging out only finishes this activity.
     */
    public void Logout() {
        this.finish();
    }

    // Event Listener
    @Override
    public void cardItemClick(int position, String onlineCardId, OnlineCard onlineCard) {
        // Request code 200 lets onActivityResult refresh the list when the detail screen returns a
        // card id.
        Intent intent = new Intent(this, InformationActivity.class);
        intent.putExtra(InformationActivity.ARG_CARD_ID, onlineCardId);
        intent.putExtra(InformationActivity.ARG_CARD_STATUS, onlineCard.onlineStatus);
        startActivityForResult(intent, 200);
    }

    @Override
    public void loadDescriptionSuccess(String title, boolean isSMS, boolean self, String onlineCardId, OnlineCard onlineCard) {
        // SMS descriptions open WebActivity with the title as "extra.id", and the others open
        // InformationActivity with the title as the card id. Both use request code 200.
        if (isSMS) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("extra.id", title);
            startActivityForResult(intent, 200);
        } else {
            Intent intent = new Intent(this, InformationActivity.class);
            intent.putExtra(InformationActivity.ARG_CARD_ID, title);
            intent.putExtra(InformationActivity.ARG_SELF, self);
            // With a null onlineCard no status extra is added, so InformationActivity gets only
            // the id and the self flag.
            if(onlineCard != null) {
                intent.putExtra(InformationActivity.ARG_CARD_STATUS, onlineCard.onlineStatus);
            }
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void loadDescriptionFail(String parameter6, String parameter7, ResultResponse response) {

    }

    public void loadSubscribeSuccess(String parameter2, String parameter3) {
        // Notifying the online cards URI makes the observers of that data reload it.
        this.getContentResolver().notifyChange(CardProvider.CONTENT_CARDSONLINE_URI, null);

        Account[] accounts = AccountManager.get(this).getAccountsByType(
                getResources().getString(R.string.account_type)
        );

        // A sync runs only when at least one account of the app's type exists, and only the first
        // one is used. With no account the broadcast below is still sent.
        if (accounts.length > 0) {
            Bundle settingBundle = new Bundle();
            // The expedited and manual flags ask the sync framework to run this sync now rather
            // than on its own schedule.
            settingBundle.putBoolean(
                    ContentResolver.SYNC_EXTRAS_EXPEDITED,
                    true);
            settingBundle.putBoolean(
                    ContentResolver.SYNC_EXTRAS_MANUAL,
                    true);

            ContentResolver.requestSync(accounts[0],
                    getResources().getString(R.string.account_authority),
                    settingBundle);
        }

        // The category matches the filter built in onResume, so this activity's own ActionReceiver
        // also gets the update action.
        Intent intent = new Intent();
        intent.setAction(actionUpdateOnline);
        intent.addCategory(getString(R.string.account_authority));
        sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the request code 200 screens that carry data are handled. The result
        // code is not checked.
        if (requestCode == 200 && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String cardid = extras.getString("cardid");
                StoreFragment myFragment = findStoreFragment();
                if (myFragment != null) {
                    // The refresh goes to whichever list findStoreFragment returns, with an empty
                    // second argument.
                    myFragment.loadSubscribeSuccess(cardid, "");
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide animation matches the one the home button uses when it finishes the
        // activity.
        this.overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The actions are read before any receiver is registered or any broadcast is sent, because
        // both depend on them.
        actionUpdateOnline = getString(R.string.action_update_online);
        actionProgressDismiss = getString(R.string.action_progress_dismiss);
        actionLogout = getString(R.string.action_logout);
        actionSmsSend = getString(R.string.action_sms_send);
        actionSmsDeliver = getString(R.string.action_sms_deliver);

        setContentView(R.layout.activity_store);

        Toolbar toolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing fragments, and replacing again would build a new list.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment myFragment = StoreFragment.newInstance();
            transaction.replace(R.id.store_container, myFragment, "storefragment");
            transaction.commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.onlinecard, menu);

        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // getActionView can return null, and then no search listeners are attached.
        if (searchView != null) {

            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing the search view shows the full list. A back stack entry is
                    // added only when the full list is not already shown.
                    showAll();
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
            });

            // Returning false leaves the default close handling to SearchView.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A submitted query searches in the list picked by findStoreFragment.
                    // Returning false leaves the default submit handling to SearchView.
                    StoreFragment myFragment = findStoreFragment();
                    if (myFragment != null) {
                        myFragment.searchOnline(query);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing alone does not search, and only a submit does.
                    return false;
                }
            });

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // dismisProgress runs first so any payment SMS receiver is unregistered before the
        // activity goes away.
        dismisProgress();
        if (actionReceiver != null)
            unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Home pops the "allfragment" entry when one is on the back stack, and otherwise
                // closes the activity with the slide-back animation.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    this.finish();
                    this.overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
                }
                return true;
            case R.id.action_add_photo:
                // A placeholder card is created first, and its id is passed as "card_id" to the
                // photo editor.
                String newCardID = UTIL.addmockCard(this);
                Intent intent = new Intent(this, PhotoCardEdit.class);
                Bundle bundle = new Bundle();
                bundle.putString("card_id", newCardID);
                intent.putExtras(bundle);
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.right_to_left_re, R.anim.right_to_left);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // For request 1237 the first two permissions must both be granted. An empty result, as
            // from a cancelled request, fails the length check and shows the alert instead of
            // sending.
            case 1237: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    StoreFragment myFragment = findStoreFragment();
                    if (myFragment != null) {
                        myFragment.SendSMS();
                    }
                } else {
                    UTIL.createAlertPopupDialog("For purchase card please allow sms permission", this);
                }
                return;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // App events logging is activated on each resume with the configured app id.
        AppEventsLogger.activateApp(this.getApplication(), getString(R.string.facebook_adid));

        IntentFilter filter = new IntentFilter();
        filter.addAction(actionLogout);
        filter.addAction(actionUpdateOnline);
        filter.addAction(actionProgressDismiss);
        filter.addAction(actionSmsSend);
        filter.addAction(actionSmsDeliver);
        filter.addCategory(getString(R.string.account_authority));
        // The previous receiver is dropped before a new one is made, so repeated resumes do not
        // stack registrations.
        if (actionReceiver != null) unregisterReceiver(actionReceiver);
        actionReceiver = new ActionReceiver(this, 9);
        // BaseAppActivity registers it not exported, so only broadcasts from this app reach it.
        registerReceiver(actionReceiver, filter);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The full list reuses StoreFragment without the feature flag and with its own loader id.
     */
    public void showAll() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        StoreFragment shown = (StoreFragment) fragmentManager.findFragmentByTag("allfragment");
        if (shown != null) {
            // Already on the full list: a search made in it goes back to the list.
            shown.setKeyword(null);
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The back stack entry lets home or back return to the "storefragment" list.
        transaction.addToBackStack(null);
        StoreFragment myFragment = StoreFragment.newInstance();
        myFragment.setIsFeature(false);
        myFragment.setLoaderid(789123);
        transaction.replace(R.id.store_container, myFragment, "allfragment");
        transaction.commit();
    }

    /**
     * The type is the SMS send result code. RESULT_OK does nothing and waits for the delivery
     * result. Each listed error shows its alert and ends the session through dismisProgress, and
     * any other code is ignored.
     */
    public void sendSMSReceiver(int type) {
        switch (type) {
            case Activity.RESULT_OK:
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                UTIL.createAlertDialog(getString(R.string.alert_sms_generic_failure), this);
                dismisProgress();
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                UTIL.createAlertDialog(getString(R.string.alert_sms_radio_off), this);
                dismisProgress();
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                UTIL.createAlertDialog(getString(R.string.alert_sms_null_pdu), this);
                dismisProgress();
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                UTIL.createAlertDialog(getString(R.string.alert_sms_no_service), this);
                dismisProgress();
                break;
            default:
                break;
        }
    }

    /**
     * A delivered SMS makes HostSync wait for the subscription of the session's card.
     * paymentSession must already be set by setPaymentReceiver, since its cardId is read without a
     * null check. A cancelled delivery shows an alert and ends the session.
     */
    public void deliverSMSReceiver(int type) {
        switch (type) {
            case Activity.RESULT_OK:
                // Success
                HostSync sync = new HostSync(this, Host.url_no);
                sync.waitingSubscribeOnlineCard((String)paymentSession.cardId);
                break;
            case Activity.RESULT_CANCELED:
                UTIL.createAlertDialog(getString(R.string.alert_sms_not_deliver), this);
                dismisProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void createProgress() {
        // The dialog is kept in the field so that dismisProgress can close it later.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.onlinecard_progress));
    }

    /**
     * Besides closing the dialog, this unregisters the SMS receiver of the current payment
     * session, once.
     */
    @Override
    public void dismisProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing the field makes a later call skip unregisterReceiver, which throws
        // IllegalArgumentException for a receiver that is no longer registered.
        if (paymentSession != null && paymentSession.receiver != null) {
            unregisterReceiver((PaymentReceiver) paymentSession.receiver);
            paymentSession.receiver = null;
        }
    }

    public void setPaymentReceiver(String cardID, String tag, String placeID) {
        PaymentSession session = new PaymentSession();
        session.cardId = cardID;
        session.tag = tag;
        session.extra = placeID;
        // The operator's confirmation counts as paid when it reports "Success" for this card.
        session.successMessage = "Success";
        // This looks up the card's name by matching _id against cardID. With no matching row,
        // cardName is left unset.
        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"name"}, "_id like ?", new String[]{cardID}, null);
        if (cursor != null && cursor.moveToFirst()) session.cardName = cursor.getString(0);
        // The cursor is closed whether or not a row was found.
        if (cursor != null) cursor.close();
        PaymentReceiver receiver = new PaymentReceiver();
        session.receiver = receiver;
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The highest priority puts this receiver among the first to get the ordered SMS received
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(receiver, filter);
        paymentSession = session;
    }

    /**
     * This returns "storefragment" when it is visible and otherwise "allfragment", which is null
     * when that list was never shown, so callers check for null. For example, after showAll
     * replaces the first list, "storefragment" sits on the back stack, is not visible, and
     * "allfragment" is returned.
     */
    public final StoreFragment findStoreFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        StoreFragment storeFragment = (StoreFragment) fragmentManager.findFragmentByTag("storefragment");
        if (storeFragment != null && storeFragment.isVisible()) {
            return storeFragment;
        } else {
            StoreFragment allFragment = (StoreFragment) fragmentManager.findFragmentByTag("allfragment");
            return allFragment;
        }
    }

}
