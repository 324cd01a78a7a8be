/*
 * On a long press, shows a Remove dialog. Yes hands the pressed position to
 * RemoveItemClickListener; No only closes the dialog.
 */
package com.synera.cards.client.fragments;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.synera.cards.client.R;
import com.synera.cards.client.utils.UTIL;

public final class AppItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final AppFragment fragment;

    public AppItemLongClickListener(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The position is captured now, so the item removed is the one pressed, even though the
        // dialog answers later.
        new AlertDialog.Builder(fragment.context)
                .setMessage("Remove")
                .setPositiveButton(UTIL.getString(fragment.context, R.string.yes), new RemoveItemClickListener(this, position))
                .setNegativeButton(UTIL.getString(fragment.context, R.string.no), null)
                .show();
        // Returning false tells the list that the long press was not consumed.
        return false;
    }
}
