/*
 * Subscribes the user to the card held in the clicked view's tag, then opens that card in
 * WebActivity. It writes the card into the online-cards table through CardProvider as an upsert:
 * an update is tried first, and an insert happens only when no row changed. The row is always
 * marked subscribed and published, with has_helpdesk set to 0.
 */
package com.synera.cards.client.adapters;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.synera.cards.client.WebActivity;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.providers.CardProvider;

public final class CardSubscribeClickListener implements View.OnClickListener {
    public final StoreAdapter storeAdapter;

    public CardSubscribeClickListener(StoreAdapter storeAdapter) {
        this.storeAdapter = storeAdapter;
    }

    @Override
    public void onClick(View view) {
        OnlineCard card = (OnlineCard) view.getTag();
        ContentValues cardValues = new ContentValues();
        cardValues.put("_id", card.id);
        cardValues.put("name", card.name);
        cardValues.put("subscribed", "Y");
        cardValues.put("description", card.description);
        cardValues.put("price", card.price);
        cardValues.put("image", card.iconurl);
        cardValues.put("statusonline", card.onlineStatus);
        cardValues.put("publish", "Y");
        cardValues.put("has_helpdesk", 0);
        // update returns the number of rows it changed, so 0 means no row matched this id yet.
        int m_stored = storeAdapter.mcontext.getContentResolver().update(CardProvider.CONTENT_CARDSONLINE_URI, cardValues, "_id LIKE ?", new String[]{card.id});
        if (m_stored < 1) {
            // The same values, including _id, are inserted, so the row exists before WebActivity
            // opens.
            storeAdapter.mcontext.getContentResolver().insert(CardProvider.CONTENT_CARDSONLINE_URI, cardValues);
        }
        Intent i = new Intent(storeAdapter.mcontext, WebActivity.class);
        // WebActivity receives the card id under the "extra.id" key.
        i.putExtra("extra.id", card.id);
        storeAdapter.mcontext.startActivity(i);
    }
}
