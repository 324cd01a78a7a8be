/*
 * Lists the packages of one credit for sale and starts a purchase. onCreateView reads the card,
 * credit and unit from the arguments and fetches prices on the thread pool; getPriceSuccess then
 * fills both prices and the list rows. A tap stores the package in pendingPrice and asks how to
 * pay: LINE Pay goes to MultiActionDialogListener, and PromptPay comes back to onClick, which runs
 * mGetCreditPromptpayTask through the activity's taskFragment. The progress and PromptPay calls
 * cast to CreditsActivity, so that activity has to host the fragment.
 */
package com.synera.cards.client.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synera.cards.client.CreditsActivity;
import com.synera.cards.client.MultiActionDialogListener;
import com.synera.cards.client.R;
import com.synera.cards.client.models.CreditsPrice;
import com.synera.cards.client.task.getCreditsPriceTask;
import com.synera.cards.client.task.mGetCreditPromptpayTask;
import com.synera.cards.client.utils.UTIL;

import java.util.ArrayList;
import java.util.List;

/**
 * Credit packages of one credit (cdId) for sale. A confirmed package is bought through BuyCall
 * (MultiActionDialogListener), which goes on to LINE Pay, or paid by a PromptPay QR
 * (mGetCreditPromptpayTask, shown by CreditsActivity).
 */
public class CreditsBuysFragment extends BaseScreenFragment implements getCreditsPriceTask.OnGetCreditsPriceListener, AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    public String cardId, cdId, creditUnit;
    public ListView listView;
    public List<CreditsPrice> prices = new ArrayList<>();
    /**
     * Holds the package that was tapped, because the PromptPay button reaches onClick without
     * knowing which row was chosen.
     */
    public CreditsPrice pendingPrice;

    public static CreditsBuysFragment newInstance(String cardId, String cdId, String creditUnit) {
        CreditsBuysFragment fragment = new CreditsBuysFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CreditsActivity.ARG_CARDID, cardId);
        bundle.putString(CreditsActivity.ARG_CDID, cdId);
        bundle.putString(CreditsActivity.ARG_UNIT, creditUnit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credits, container, false);
        // The list covers the history page below it.
        view.setBackgroundColor(0xffffffff);
        // A clickable view stops taps from passing through to the page underneath.
        view.setClickable(true);
        cardId = getArguments().getString(CreditsActivity.ARG_CARDID);
        cdId = getArguments().getString(CreditsActivity.ARG_CDID);
        creditUnit = getArguments().getString(CreditsActivity.ARG_UNIT);
        ((TextView) view.findViewById(R.id.credits_header)).setText(R.string.credit_buy);
        listView = view.findViewById(R.id.credits_list);
        listView.setOnItemClickListener(this);
        // executeOnExecutor runs the task on AsyncTask's thread pool, so it doesn't wait behind
        // other tasks on the default serial executor.
        new getCreditsPriceTask(getActivity(), cardId, cdId, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        return view;
    }

    @Override
    public void getPriceSuccess(List<CreditsPrice> list) {
        // If the fragment is detached or the list is null, the call is ignored and the old prices
        // and rows stay as they were.
        if (getActivity() == null || list == null)
            return;
        // prices is replaced together with the rows, so row position and list index always refer
        // to the same package.
        prices = list;
        ArrayList<String> lines = new ArrayList<>();
        for (CreditsPrice price : list)
            lines.add(priceText(price));
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
    }

    public final String priceText(CreditsPrice price) {
        // Builds "<amount> <unit> - <price>", where UTIL formats the amount and the price, and the
        // price appears in the package's own currency.
        return UTIL.numberFormat(getActivity(), price.amount) + " " + creditUnit + " - "
                + UTIL.currencyFormat(getActivity(), (float) price.price, price.currency);
    }

    @Override
    public void getPriceFail(String msg) {
        if (getActivity() != null)
            UTIL.createAlertDialog(msg, getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the package up by row position, which matches the order set in getPriceSuccess.
        CreditsPrice price = prices.get(position);
        pendingPrice = price;
        new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.credit_buy) + ": " + priceText(price) + "?")
                .setPositiveButton("LINE Pay", new MultiActionDialogListener(2, this, price))
                .setNeutralButton("PromptPay", this)
                .setNegativeButton(R.string.no, null).show();
    }

    /** PromptPay chosen for pendingPrice: the activity's task fragment asks for the QR. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The bundle holds the package id, its price and the card's name, and
        // mGetCreditPromptpayTask reads them back through its own ARG keys.
        CreditsActivity activity = (CreditsActivity) getActivity();
        Bundle bundle = new Bundle();
        bundle.putString(mGetCreditPromptpayTask.ARG_PROMPTPAYID, pendingPrice.id);
        bundle.putDouble(mGetCreditPromptpayTask.ARG_AMOUNT, pendingPrice.price);
        bundle.putString(mGetCreditPromptpayTask.ARG_ACCOUNTNAME, activity.getCardName());
        activity.taskFragment.exec(bundle, new mGetCreditPromptpayTask(activity, activity));
    }

    @Override
    public void createProgress() {
        if (getActivity() != null)
            ((CreditsActivity) getActivity()).createProgress();
    }

    @Override
    public void dismisProgress() {
        if (getActivity() != null)
            ((CreditsActivity) getActivity()).dismisProgress();
    }
}
