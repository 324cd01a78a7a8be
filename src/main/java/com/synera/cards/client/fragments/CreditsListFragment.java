/*
 * Shows the balance and the transaction history of one credit on CreditsActivity. The header first
 * shows the balance text passed in the arguments, and onRefresh then loads the card's usage on the
 * thread pool. getCreditsTransactionSuccess keeps the rows for this credit, and when a balance
 * comes back it redraws the header and passes balance, name and unit to the activity through
 * setData. All callbacks cast the host to CreditsActivity.
 */
package com.synera.cards.client.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synera.cards.client.CreditsActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.models.CreditTransaction;
import com.synera.cards.client.task.getCreditsUsageTask;
import com.synera.cards.client.utils.UTIL;

import java.util.ArrayList;

/**
 * Balance and history of one credit (cdId) of a card, on CreditsActivity. A loaded balance is
 * handed to the activity (setData), which needs it before credits can be paid.
 */
public class CreditsListFragment extends BaseScreenFragment implements getCreditsUsageTask.OnGetCreditsUsageListner {
    public String cardId, cdId, now, creditName, creditUnit;
    public TextView header;
    public ListView listView;

    public static CreditsListFragment newInstance(String cardId, String cdId, String now, String creditName, String creditUnit) {
        CreditsListFragment fragment = new CreditsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CreditsActivity.ARG_CARDID, cardId);
        bundle.putString(CreditsActivity.ARG_CDID, cdId);
        bundle.putString(CreditsActivity.ARG_NOW, now);
        bundle.putString(CreditsActivity.ARG_NAME, creditName);
        bundle.putString(CreditsActivity.ARG_UNIT, creditUnit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credits, container, false);
        Bundle args = getArguments();
        cardId = args.getString(CreditsActivity.ARG_CARDID);
        cdId = args.getString(CreditsActivity.ARG_CDID);
        now = args.getString(CreditsActivity.ARG_NOW);
        creditName = args.getString(CreditsActivity.ARG_NAME);
        creditUnit = args.getString(CreditsActivity.ARG_UNIT);
        header = view.findViewById(R.id.credits_header);
        listView = view.findViewById(R.id.credits_list);
        showBalance();
        onRefresh();
        return view;
    }

    public final void showBalance() {
        // The header is blank when there's no balance text, and a null unit adds nothing after it;
        // for example now "1,200" with unit "pt" shows "1,200 pt".
        header.setText(now == null ? "" : now + " " + (creditUnit == null ? "" : creditUnit));
    }

    public void onRefresh() {
        new getCreditsUsageTask(getActivity(), cardId, "0", this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }

    @Override
    public void getCreditsTransactionSuccess(ArrayList<CreditTransaction> transaction, Double balance) {
        CreditsActivity activity = (CreditsActivity) getActivity();
        if (activity == null)
            return;
        ArrayList<String> lines = new ArrayList<>();
        if (transaction != null) {
            for (CreditTransaction t : transaction) {
                // Keeps only the rows of this credit. A row is also kept when either id is null,
                // so with a null cdId every row appears.
                if (cdId == null || t.cdid == null || cdId.contentEquals(t.cdid))
                    lines.add(UTIL.dateformate((int) t.created, activity.getResources().getConfiguration().locale)
                            + "  " + t.remark + "  " + UTIL.numberFormat(activity, t.amount));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, lines));
        // Without a balance the header keeps its current value, and setData isn't called.
        if (balance != null) {
            now = UTIL.numberFormat(activity, balance);
            // The activity's name and unit take priority, and the argument values are used only
            // when the activity has none.
            creditName = activity.creditName != null ? activity.creditName : creditName;
            creditUnit = activity.creditUnit != null ? activity.creditUnit : creditUnit;
            showBalance();
            // canBuy is passed back unchanged, so this refresh never changes whether buying is
            // offered.
            activity.setData(balance, now, creditName, creditUnit, activity.canBuy);
        }
    }

    @Override
    public void getCreditsTransactionFail(String msg) {
        if (getActivity() != null)
            UTIL.createAlertDialog(msg, getActivity());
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
