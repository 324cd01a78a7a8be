/*
 * Shows the online card store as a list and handles subscribing to a card from it. onCreateView
 * builds the views, creates the list callbacks (which also supply the search callbacks) and starts
 * the list loader. refresh restarts that loader, and setKeyword either refreshes or starts a
 * keyword search from row 0. Search pages arrive in update, where offset decides whether a page
 * replaces the list or is appended. The payment and subscribe callbacks mark adapter rows "Y" or
 * "N". An SMS payment is kept in smsCardId, smsNumber and smsCode until SendSMS sends it, and
 * sending clears smsNumber.
 */
package com.synera.cards.client.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;

import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.ConsentActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.StoreActivity;
import com.synera.cards.client.adapters.StoreAdapter;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.task.subscribeTask;
import com.synera.cards.client.utils.PaymentProcess;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The online card store list. The featured list (isFeature) shows the first page with a "show
 * all" row; the full list and keyword searches page on. Tapping a card goes through
 * StoreItemClickListener; a subscription paid by SMS sends the operator's SMS once the SMS
 * permissions are granted (request 1237 in StoreActivity).
 */
public class StoreFragment extends BaseScreenFragment implements subscribeTask.OnSubscribeListener, PaymentProcess.OnPaymentReceiveListener {

    /**
     * Implemented by the host activity and picked up in onAttach; this fragment forwards its own
     * createProgress and dismisProgress calls to it.
     */
    public interface OnlineCardListener {
        void cardItemClick(int position, String onlineCardId, OnlineCard onlineCard);

        void createProgress();

        void dismisProgress();
    }

    public String storeQuery = null;
    /**
     * Read back through getIsFeature; true selects the featured list.
     */
    public boolean storeFlag = true;
    public boolean loadError = false;
    /**
     * Set when the first load starts and cleared only by setProgress(1).
     */
    public boolean loading = false;
    public boolean loadingNear = false;
    /**
     * Set by prepareList and cleared by update; while it is set, loadNext does nothing.
     */
    public boolean isLoading = false;
    public boolean showAllEnabled = false;
    public LoaderManager loaderManager;
    /**
     * Default ids are 1200, 1300 and 1400; setLoaderid replaces all three.
     */
    public int loaderId = 1200;
    public int searchLoaderId = 1300;
    public int nearLoaderId = 1400;
    public StoreListCallbacks loaderCallbacks;
    public StoreSearchCallbacks searchCallbacks;
    public int offset = 0;
    public int nextOffset = 0;
    public String keyword;
    public MyRecyclerView recyclerView;
    public StoreAdapter storeAdapter;
    public View progressView;
    public View errorView;
    public OnlineCardListener listener;
    /** SMS payment waiting for the permissions: card, operator number and code. */
    public String smsCardId, smsNumber, smsCode;

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    public void setIsFeature(boolean feature) {
        storeFlag = feature;
    }

    public boolean getIsFeature() {
        return storeFlag;
    }

    /**
     * Gives the list, search and nearby loaders consecutive ids, e.g. 2000 gives 2000, 2001 and
     * 2002. It must run before onCreateView, which starts the loader with loaderId.
     */
    public void setLoaderid(int id) {
        loaderId = id;
        searchLoaderId = id + 1;
        nearLoaderId = id + 2;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement OnlineCardListener, listener stays null and the progress
        // calls do nothing.
        if (context instanceof OnlineCardListener) listener = (OnlineCardListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store, container, false);
        recyclerView = rootView.findViewById(R.id.store_list);
        recyclerView.setOnItemClickListener(new StoreItemClickListener(this));
        progressView = rootView.findViewById(R.id.store_progress);
        errorView = rootView.findViewById(R.id.store_error);
        rootView.findViewById(R.id.store_reload).setOnClickListener(new StoreReloadClickListener(this));
        // Loaders are scoped to this fragment, so initLoader below reuses a loader that already
        // exists under loaderId instead of starting a new one.
        loaderManager = LoaderManager.getInstance(this);
        loaderCallbacks = new StoreListCallbacks(this, getActivity(), this);
        // Search pages go through the callbacks object owned by the list callbacks, so both share
        // its paging state.
        searchCallbacks = loaderCallbacks.searchCallbacks;
        setProgress(0);
        loading = true;
        loaderManager.initLoader(loaderId, null, loaderCallbacks);
        return rootView;
    }

    /** 0 loading, 1 list shown, 2 load error. */
    public void setProgress(int state) {
        // Returns before onCreateView has found the views; errorView is expected to be set
        // whenever progressView is.
        if (progressView == null) return;
        progressView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        // For state 2 the error view shows and the progress view hides, but loading stays true.
        if (state == 1) loading = false;
    }

    public void loadNear() {
        if (loadingNear) return;
        loadingNear = true;
        // restartLoader drops any earlier nearby load with this id, so each call starts a fresh
        // one with new callbacks.
        loaderManager.restartLoader(nearLoaderId, null, new NearStoreCallbacks(this));
    }

    /** Shows a search result page: the first page replaces the list, later ones are appended. */
    public void update(ArrayList<HashMap<String, String>> response, String keyword) {
        // Cleared before the null check, so loadNext can try again even after a failed page.
        isLoading = false;
        if (response == null) {
            setProgress(2);
            return;
        }
        // Page 0, or no adapter yet, builds a new adapter that replaces the list; any later page
        // is appended with addRows.
        if (offset == 0 || storeAdapter == null) {
            storeAdapter = new StoreAdapter(getActivity(), response, searchCallbacks, this, false);
            recyclerView.setAdapter(storeAdapter);
        } else storeAdapter.addRows(response);
    }

    public void prepareList() {
        isLoading = true;
        // Only the first page shows the full progress view, so later pages keep the list visible.
        if (offset == 0) setProgress(0);
    }

    /**
     * Puts paging back at row 0, so the next search page replaces the list in update.
     */
    public void resetLoad() {
        offset = 0;
        nextOffset = 0;
        searchCallbacks.loading = false;
    }

    public void loadNext(int offset, String keyword) {
        if (isLoading) return;
        // A null keyword falls back to the stored one, e.g. after setKeyword("cafe"), loadNext(10,
        // null) asks for rows from 10 with "cafe".
        searchCallbacks.loadNext(offset, keyword != null ? keyword : this.keyword);
    }

    /** Reloads the list from the first page. */
    public void refresh() {
        // The loader manager only exists after onCreateView, so an earlier call does nothing.
        if (loaderManager == null) return;
        setProgress(0);
        loaderManager.restartLoader(loaderId, null, loaderCallbacks);
    }

    public void onRefresh() {
        refresh();
    }

    /** Searches the store for keyword; null goes back to the list. */
    public void setKeyword(String keyword) {
        // The keyword is stored even before the view exists, so a later loadNext can still use it.
        this.keyword = keyword;
        if (searchCallbacks == null) return;
        // An empty string is treated like null and goes back to the full list.
        if (keyword == null || keyword.isEmpty()) {
            refresh();
        } else {
            resetLoad();
            searchCallbacks.loadNext(0, keyword);
        }
    }

    public void searchOnline(String query) {
        setKeyword(query);
    }

    public void subScribeData(String cardId) {
        // Does nothing when no adapter has been built yet or when the id is null.
        if (storeAdapter != null && cardId != null) storeAdapter.setSubscribed(cardId, "Y");
    }

    public void unSubScribeData(String cardId) {
        if (storeAdapter != null && cardId != null) storeAdapter.setSubscribed(cardId, "N");
    }

    /** A card the user already has opens its card home. */
    public void loadOwn(String id, int onlineStatus) {
        // The card id and its online status go to the card home screen as extras.
        Intent intent = new Intent(context, CardHomeActivity.class);
        intent.putExtra(CardHomeActivity.CARDID_ARG, id);
        intent.putExtra(CardHomeActivity.ARG_CARD_STATUS, onlineStatus);
        startActivity(intent);
    }

    @Override
    public void onPaymentSuccess(String cardId) {
        subScribeData(cardId);
    }

    @Override
    public void onPaymentFail(String cardId) {
        unSubScribeData(cardId);
    }

    @Override
    public void onPaymentWaiting(String cardId) {
        // the store's SMS reports (StoreActivity.deliverSMSReceiver) read this payment's session
        ((StoreActivity) getActivity()).setPaymentReceiver(cardId, "sms", null);
        // Registers the payment's SMS session with the activity first, then reloads the list from
        // page 0.
        refresh();
    }

    @Override
    public void onPaymentForgotPass() {
    }

    @Override
    public void onConsentConfirm(String cardId) {
    }

    @Override
    public void loadSubscribeSuccess(String cardId, String name) {
        subScribeData(cardId);
    }

    @Override
    public void createProgress() {
        if (listener != null) listener.createProgress();
    }

    @Override
    public void dismisProgress() {
        if (listener != null) listener.dismisProgress();
    }

    @Override
    public void confirmSMS(String cardId, String name, String signature, String otp) {
        // Closes the host's progress before the dialog, which shows the signature inside the
        // confirmation message.
        dismisProgress();
        UTIL.createAlertDialog(getString(R.string.MSG_SMS_CONFIRM_MSG, signature), context);
    }

    /** The subscription is paid by an SMS with the code to the operator's number. */
    @Override
    public void watingSMS(String cardId, String number, String code) {
        // Stored before the permission check, so SendSMS can use them after the permissions are
        // granted.
        smsCardId = cardId;
        smsNumber = number;
        smsCode = code;
        // Both SEND_SMS and RECEIVE_SMS must be granted; if either is missing, both are requested.
        if (context.checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
            SendSMS();
        } else {
            // The request goes through the activity, so the result arrives in the activity's
            // permission callback rather than in this fragment.
            getActivity().requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS}, 1237);
        }
    }

    @Override
    public void showConsent(String cardId) {
        dismisProgress();
        // Closes the host's progress, then opens the consent screen; the card id is not passed to
        // it.
        startActivity(new Intent(context, ConsentActivity.class));
    }

    /**
     * Sends the pending payment SMS; its sent and delivered reports come back as broadcasts. A
     * payment started from a store row's buy button sends its own SMS.
     */
    public void SendSMS() {
        // A null smsNumber means no SMS from watingSMS is waiting, either because none came or
        // because it was already sent, so the row's payment process is used instead.
        if (smsNumber == null) {
            if (storeAdapter != null && storeAdapter.paymentProcess != null) storeAdapter.paymentProcess.sendSMS();
            return;
        }
        StoreActivity activity = (StoreActivity) getActivity();
        // The payment receiver is registered before sending, so the sent and delivered reports are
        // matched to smsCardId.
        activity.setPaymentReceiver(smsCardId, "sms", null);
        // setPackage keeps the report broadcasts inside this app; the action names come from
        // string resources.
        Intent sent = new Intent(getString(R.string.action_sms_send)).setPackage(context.getPackageName());
        Intent delivered = new Intent(getString(R.string.action_sms_deliver)).setPackage(context.getPackageName());
        // A null service centre address uses the default one; smsCode is the message body.
        SmsManager.getDefault().sendTextMessage(smsNumber, null, smsCode,
                PendingIntent.getBroadcast(context, 0, sent, PendingIntent.FLAG_IMMUTABLE),
                PendingIntent.getBroadcast(context, 0, delivered, PendingIntent.FLAG_IMMUTABLE));
        // Clearing only the number marks the SMS as sent, so a second call goes to the adapter
        // branch instead of sending it again; smsCardId and smsCode are kept.
        smsNumber = null;
    }
}
