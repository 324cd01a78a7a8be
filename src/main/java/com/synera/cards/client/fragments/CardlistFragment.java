/*
 * Shows the card list in a recycler view with pull-to-refresh, an empty view, and a top Snackbar
 * while the profile is incomplete. A refresh stores the sync time and starts a HostSync request.
 * Category and suggest filters are passed into CardlistAdapter and saved across recreation.
 * Suggestions load through SuggestLoader, and results return to onSuggestReceived, where position
 * 0 replaces the list and other positions update it. The adapter asks for further batches through
 * onLastSuggest. The hosting activity must implement OnCardsSelectedListener, which onAttach
 * enforces.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.synera.cards.client.MycardsActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.adapters.CardlistAdapter;
import com.synera.cards.client.loaders.SuggestLoader;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.MyRecyclerView;

import java.util.List;

public class CardlistFragment extends BaseScreenFragment implements SwipeRefreshLayout.OnRefreshListener, SuggestLoader.SuggestCallback, CardlistAdapter.SuggestLastCallback {

    /**
     * Set when updateCatId runs before the views exist, so onCreateView can show the empty text
     * afterwards.
     */
    public boolean pendingEmptyState = false;
    /**
     * The host activity seen through the listener interface; it is assigned in onAttach and
     * cleared in onDetach.
     */
    public OnCardsSelectedListener cardSelectedListener;
    public ProgressBar progressBar;
    /**
     * The current suggest text; null or empty means no SuggestLoader runs.
     */
    public String suggest;
    public Snackbar snackbar;
    public CardlistAdapter adapter;
    public MyRecyclerView recyclerView;

    public View rootView;
    public Activity activity;
    public String cat_id;

    public SwipeRefreshLayout swipeRefresh;
    public View emptyView;
    public TextView emptyText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        try {
            // A host that does not implement the interface fails at once, with a message naming
            // the requirement.
            cardSelectedListener = (CardlistFragment.OnCardsSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCardsSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cardSelectedListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_cardlist, container, false);

        recyclerView = rootView.findViewById(R.id.fragment_cardlist);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);

        emptyView = rootView.findViewById(R.id.empty_view);
        emptyText = rootView.findViewById(R.id.empty_text);

        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.b_default, R.color.b_active_focused, R.color.b_active_pressed, android.R.color.white);
        progressBar = rootView.findViewById(R.id.activity_main_progress);
        recyclerView.setEmptyView(emptyView);

        // On a new sync state, as reported by HostSync.getisNew, the empty view shows a waiting
        // message and a refresh starts at once. Otherwise the progress bar is hidden.
        if (HostSync.getisNew(activity)) {
            emptyText.setText(R.string.MSG_WAITING);
            onRefresh();
        } else
            progressBar.setVisibility(View.GONE);

        // Applies the empty state deferred by updateCatId, but only once the sync is no longer
        // new.
        if (pendingEmptyState && !HostSync.getisNew(activity)) {
            Log.d("mymy recieve", "success4");
            progressBar.setVisibility(View.GONE);
            emptyText.setText(R.string.emptycards);
        }

        rootView.findViewById(R.id.listHeader);
        // The adapter is given the application context rather than the activity.
        adapter = new CardlistAdapter(getActivity().getApplicationContext());
        adapter.setSuggestCallback(this);

        // After recreation the saved filters are restored into the fields and the adapter.
        // Otherwise, a cat_id set through updateCatId before the view existed is applied here.
        if (savedInstanceState != null) {
            cat_id = savedInstanceState.getString("cat_id");
            suggest = savedInstanceState.getString("suggest");

            if (cat_id != null && cat_id.length() > 0)
                adapter.setCategory(cat_id);

            if (suggest != null && suggest.length() > 0)
                adapter.setSuggest(suggest);


        } else if (cat_id != null && cat_id.length() > 0)
            adapter.setCategory(cat_id);

        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new CardItemClickListener(this));

        // The Snackbar stays up until the profile is complete; its OK action is handled by
        // ActionClickListener with code 0.
        if (UTIL.isProfileComplete(activity)) hideAlert();
        else showAlert();

        return rootView;
    }

    public void reloadData() {
        adapter.reload();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void hideAlert() {
        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();
    }

    public void hideProgress() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    public void showAlert() {
        snackbar = Snackbar.make(rootView.findViewById(R.id.myCoordinatorLayout), R.string.prevent,
                Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(android.R.string.ok, new ActionClickListener(this, 0));

        View sbView = snackbar.getView();
        sbView.setPadding(0, 0, 0, 0);
        // The Snackbar view's params are cast to CoordinatorLayout params. Gravity TOP and full
        // width move it from the bottom edge to the top.
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
        sbView.setLayoutParams(params);
        snackbar.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("suggest", suggest);
        outState.putString("cat_id", cat_id);
    }

    /**
     * When both values are non-null, their contents are compared. Otherwise == matches only when
     * both are null. For example, "5" then "5" returns early, while null then "5" proceeds.
     */
    public void updateCatId(String id) {
        if (id != null && cat_id != null) {
            if (cat_id.contentEquals(id)) return;
        } else if (id == cat_id) return;
        cat_id = id;
        if (adapter != null)
            adapter.setCategory(id);
        // If the views exist and the sync is not new, the empty text shows at once. If they do not
        // exist yet, the flag defers this to onCreateView.
        if (emptyText != null && progressBar != null) {
            if (!HostSync.getisNew(activity)) {
                emptyText.setText(R.string.emptycards);
                progressBar.setVisibility(View.GONE);
            }
        } else
            // Views are not created yet; onCreateView applies the empty state later
            pendingEmptyState = true;
    }

    @Override
    public void onRefresh() {
        MycardsActivity avt = (MycardsActivity) getActivity();
        // In search mode the spinner is dismissed at once, but the sync request below still runs.
        if (avt != null && avt.isSearchMode) {
            hideProgress();
        }
        // The "lastsync" time is stored before the request is made, not when it completes.
        UTIL.setMarkLong(getActivity(), "lastsync", System.currentTimeMillis());
        HostSync mhostsync = new HostSync(getActivity(), Host.url_no);
        mhostsync.requestSync();
    }

    /**
     * Reloads from position 0, so the results replace the adapter's suggest cards.
     */
    public void reloadSuggest() {
        if (suggest != null && !suggest.isEmpty()) {
            new SuggestLoader(activity, suggest, this, 0).execute(suggest);
        }
    }

    public void updateSuggest(String suggest) {
        if (suggest != null && this.suggest != null) {
            if (suggest.contentEquals(this.suggest)) return;
        } else if (suggest == this.suggest) return;
        this.suggest = suggest;
        // The adapter receives the value even when it is null or empty, but the loader runs only
        // for non-empty text.
        adapter.setSuggest(suggest);
        if (suggest == null || suggest.isEmpty()) return;
        new SuggestLoader(activity, suggest, this, 0).execute(suggest);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onSuggestReceived(String suggest, List<OnlineCard> cards, int position) {
        // Position 0 sets a fresh suggest result. Any other position comes from onLastSuggest and
        // updates the cards at that position.
        if (adapter != null) {
            if (position == 0)
                adapter.setSuggestCard(suggest, cards);
            else
                adapter.updateSuggestCard(suggest, cards, position);
        }
    }

    /**
     * Unlike the swipeRefresh check, progressBar and emptyText are used unguarded, so this must be
     * called only after onCreateView.
     */
    public void setListComplete() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        emptyText.setText(R.string.emptycards);
    }

    /**
     * Called back by the adapter with a position; it loads another batch that onSuggestReceived
     * applies at that position.
     */
    @Override
    public void onLastSuggest(String suggest, int position) {
        if (suggest != null && !suggest.isEmpty()) {
            new SuggestLoader(activity, suggest, this, position).execute(suggest);
        }
    }

    /**
     * The contract the host activity must implement, checked by the cast in onAttach.
     */
    public interface OnCardsSelectedListener {
        public void onCardSelected(int position, String name, String id, boolean isSubscribed, boolean hasImages, int online_status);
    }

}
