/*
 * Click listener whose kind picks the action: kind 0 hands the item view holder and list item to
 * the holder's static a, and any other kind reports the stored history id to the shop history
 * holder's listener.
 */
package co.solvilix.android.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.synera.cards.client.adapters.ShopHistoryHolder;

public final class l implements View.OnClickListener {
    public final int a;
    public final Object b;
    public final Object c;

    public l(int kind, Object first, Object second) {
        a = kind;
        b = first;
        c = second;
    }

    @Override
    public final void onClick(View view) {
        switch (a) {
            case 0:
                SolvilixItemViewHolder.a((SolvilixItemViewHolder) this.b, (SolvilixListItem) this.c, view);
                return;
            // Left out: kind 1 calls Snackbar.a, which the served Material library does not have.
            /*
            case 1:
                Snackbar.a((Snackbar) this.b, (View.OnClickListener) this.c, view);
                return;
            */
            default:
                {
                    // Here b and c must be a ShopHistoryHolder and a String; other types throw
                    // ClassCastException.
                    ShopHistoryHolder holder = (ShopHistoryHolder) this.b;
                    String historyId = (String) this.c;
                    holder.listener.onHistorySelected(historyId);
                    return;
                }
        }
    }
}
