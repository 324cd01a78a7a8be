/*
 * Acts as the helpdesk list's draw callback. It returns every row view unchanged and, from
 * lastPosition, has the helpdesk fragment run its updateFeedTask.
 */
package com.synera.cards.client.fragments;

import android.view.View;

import com.synera.cards.client.adapters.AppsAdapter;

public final class HelpdeskDrawCallback implements AppsAdapter.TypeDrawCallback {

    public final mHelpdeskFragment fragment;

    public HelpdeskDrawCallback(mHelpdeskFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final View drawCallback(int i, String str, View convertView) {
        return convertView;
    }

    @Override
    public final void lastPosition() {
        fragment.updateFeedTask();
    }
}
