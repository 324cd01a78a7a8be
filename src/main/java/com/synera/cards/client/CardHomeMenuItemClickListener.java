/*
 * Moves the card home pager to the page whose index equals the chosen popup menu item's ID, then
 * hides the soft keyboard.
 */
package com.synera.cards.client;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.PopupMenu;

public final class CardHomeMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final CardHomeActivity activity;

    public CardHomeMenuItemClickListener(CardHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Item IDs double as page indices, so menu items must be built with IDs 0..n-1 matching
        // the pager's pages.
        int pos=item.getItemId();
        if(activity.viewPager!=null){
            activity.viewPager.setCurrentItem(pos);
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.viewPager.getWindowToken(), 0);
        }
        // Returning true marks the click as consumed, even when there is no pager.
        return true;
    }
}
