/*
 * Sends the accept or reject answer to the server and returns its success as a Boolean.
 */
package com.synera.cards.client.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

/**
 * Accepts ("1") or rejects ("-1") a pending point use asked for by the merchant (tid).
 */
public class ConfirmLoader extends AsyncTaskLoader<Boolean> {
    public final String tid;
    public final String type;

    public ConfirmLoader(Context context, String tid, String type) {
        super(context);
        this.tid = tid;
        this.type = type;
    }

    @Override
    protected void onStartLoading() {
        // No result is cached, so every time the loader starts it sends the answer again.
        forceLoad();
    }

    @Override
    public Boolean loadInBackground() {
        return new HostSync(getContext(), Host.url).confirmPoint(tid, type);
    }
}
