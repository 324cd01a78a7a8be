/*
 * Forwards a tap on a card list row to the fragment's card-selected listener. It passes the row
 * position plus the card's id, name, expiry, ownership and online status, all read from the
 * adapter at that same position.
 */
package com.synera.cards.client.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class CardItemClickListener implements AdapterView.OnItemClickListener {

    public final CardlistFragment fragment;

    public CardItemClickListener(CardlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CardlistFragment frg = this.fragment;
        CardlistFragment.OnCardsSelectedListener sl = frg.cardSelectedListener;
        // With no listener registered, the tap is ignored.
        if (sl != null) {
            sl.onCardSelected(position, frg.adapter.getCardId(position),
                    frg.adapter.getCardName(position), frg.adapter.isExpired(position), frg.adapter.isOwn(position),
                    frg.adapter.getOnlineStatus(position));
        }
    }

}
