/*
 * A card's credit balances, with one line for each credit. onCreateView reads the card id from the
 * arguments and calls onRefresh, which loads the credits on the thread pool; getCreditsSuccess
 * stores them and shows each as name, amount and unit. Tapping a line opens CreditsActivity for
 * that credit with its id, name, unit and balance. Progress is only forwarded when
 * CardHomeActivity hosts the fragment.
 */
package com.synera.cards.client.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.CreditsActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.models.Credit;
import com.synera.cards.client.task.getCreditsTask;
import com.synera.cards.client.utils.UTIL;

import java.util.ArrayList;

/**
 * A card's credit balances (CreditList, card home pager). Tapping one opens its history and
 * purchase screen, CreditsActivity.
 */
public class CreditsFragment extends BaseScreenFragment implements getCreditsTask.OnGetCreditsListner, AdapterView.OnItemClickListener {
    /**
     * Key in the arguments bundle under which newInstance stores the card id.
     */
    public static final String ARG_CARDID = "card_id";

    public String cardId;
    public ListView listView;
    public ArrayList<Credit> credits = new ArrayList<>();

    public static CreditsFragment newInstance(String cardId) {
        CreditsFragment fragment = new CreditsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_CARDID, cardId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credits, container, false);
        cardId = getArguments().getString(ARG_CARDID);
        ((TextView) view.findViewById(R.id.credits_header)).setText(R.string.tab_credit);
        listView = view.findViewById(R.id.credits_list);
        listView.setOnItemClickListener(this);
        // Credits load as soon as the view is built; onRefresh can be called again later to reload
        // them.
        onRefresh();
        return view;
    }

    public void onRefresh() {
        new getCreditsTask(getActivity(), cardId, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    @Override
    public void getCreditsSuccess(ArrayList<Credit> list) {
        // The response is ignored if the fragment is detached or the list is null, and the
        // previous list stays.
        if (getActivity() == null || list == null)
            return;
        credits = list;
        ArrayList<String> lines = new ArrayList<>();
        for (Credit credit : list)
            lines.add(credit.credit_name + ": " + UTIL.numberFormat(getActivity(), credit.amount) + " " + credit.credit_unit);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
    }

    @Override
    public void getCreditsFail(int code, String msg) {
        if (getActivity() != null)
            UTIL.createAlertDialog(msg, getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes credits, which getCreditsSuccess fills in the same order as the
        // rows.
        Credit credit = credits.get(position);
        Intent intent = new Intent(getActivity(), CreditsActivity.class);
        intent.putExtra(CreditsActivity.ARG_CARDID, cardId);
        intent.putExtra(CreditsActivity.ARG_CDID, credit.cdid);
        // The balance goes out twice: as formatted text for display under ARG_NOW and as the raw
        // number under ARG_DNOW. Buying is always allowed from this screen.
        intent.putExtra(CreditsActivity.ARG_NOW, UTIL.numberFormat(getActivity(), credit.amount));
        intent.putExtra(CreditsActivity.ARG_NAME, credit.credit_name);
        intent.putExtra(CreditsActivity.ARG_UNIT, credit.credit_unit);
        intent.putExtra(CreditsActivity.ARG_CANBUY, true);
        intent.putExtra(CreditsActivity.ARG_DNOW, credit.amount);
        startActivity(intent);
    }

    @Override
    public void createProgress() {
        // Any other host activity gets no progress calls.
        if (getActivity() instanceof CardHomeActivity)
            ((CardHomeActivity) getActivity()).createProgress();
    }

    @Override
    public void dismisProgress() {
        if (getActivity() instanceof CardHomeActivity)
            ((CardHomeActivity) getActivity()).dismisProgress();
    }
}
