/*
 * One click handler shared by three mOrderFragment controls, selected by type. Type 0 runs the
 * search, type 1 opens checkout, and any other value shows the filter menu anchored on the clicked
 * view.
 */
package com.synera.cards.client.fragments;

import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

public final class OrderClickListener implements View.OnClickListener{
    public final mOrderFragment orderFragment ;
    public final int type ;
    public OrderClickListener(mOrderFragment orderFragment, int type_) {
        super();
        type = type_ ;
        this.orderFragment = orderFragment  ;
    }
    @Override
    public final void onClick(View view) {

        switch (type){
            case 0 : {
                // OrderSearchTextWatcher sets pendingFlag while the box has text and the button
                // shows the clear icon. In that state this click empties the text and then submits
                // the empty search.
                if (orderFragment.pendingFlag) {
                    orderFragment.searchText.setText("");
                }
                orderFragment.submitSearch(orderFragment.searchText);
                break;
            }
            case 1 :{
                orderFragment.showCheckOutActivity();
                break;
            }
            default:
                // The cast requires filterMenu's menu to be a MenuBuilder, otherwise a
                // ClassCastException is thrown.
                new MenuPopupHelper(orderFragment.getContext(), (MenuBuilder) orderFragment.filterMenu.getMenu(), view).show();
        }
    }

}
