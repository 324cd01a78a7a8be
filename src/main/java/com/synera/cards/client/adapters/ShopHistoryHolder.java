/*
 * Holds one search-history row and, on a tap, hands its current title text to the listener as the
 * chosen keyword.
 */
package com.synera.cards.client.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.R;
import com.synera.cards.client.fragments.ShopSearchHistoryFragment;

/**
 * One search-history row; a tap picks the keyword again.
 */
public class ShopHistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView title;
    public final ShopSearchHistoryFragment.Companion.OnShopHistoryListener listener;

    public ShopHistoryHolder(View itemView, ShopSearchHistoryFragment.Companion.OnShopHistoryListener listener) {
        super(itemView);
        this.listener = listener;
        title = itemView.findViewById(R.id.title);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is read at tap time, so it matches whatever the adapter last bound to the row.
        listener.onHistorySelected(title.getText().toString());
    }
}
