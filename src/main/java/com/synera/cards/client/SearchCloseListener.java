/*
 * Returns false on close so the SearchView keeps its default clearing and collapsing.
 */
package com.synera.cards.client;

import androidx.appcompat.widget.SearchView;

public final class SearchCloseListener implements SearchView.OnCloseListener {
    @Override
    public boolean onClose() {
        return false;
    }
}
