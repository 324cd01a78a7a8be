/*
 * Handles taps on the store list. When showAllEnabled is set, a tap on the row with id showall
 * asks StoreActivity to show all cards. Any other tap looks up the OnlineCard at that position. A
 * subscribed card is opened through loadOwn; otherwise a getOnlineDescriptionTask is started for
 * it.
 */
package com.synera.cards.client.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.synera.cards.client.R;
import com.synera.cards.client.StoreActivity;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.task.getOnlineDescriptionTask;

public final class StoreItemClickListener implements AdapterView.OnItemClickListener {
    public final StoreFragment storeFragment ;

    public StoreItemClickListener(final StoreFragment storeFragment) {
        this.storeFragment = storeFragment ;
    }
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        int viewID = view.getId();
        // The row is recognised by view id, so when showAllEnabled is false even the showall row
        // is handled as a card.
        if (!storeFragment.showAllEnabled || viewID != R.id.showall) {
            OnlineCard card = (OnlineCard) storeFragment.storeAdapter.getItem(i);
            if (card.isSubscribed) {
                storeFragment.loadOwn(card.id, card.onlineStatus);
            } else {
                new getOnlineDescriptionTask(storeFragment.getActivity(), card.id, card.selfSubscribe, "normal", card).execute(new Integer[]{0});
            }
        } else {
            ((StoreActivity) storeFragment.getActivity()).showAll();
        }
    }

}
