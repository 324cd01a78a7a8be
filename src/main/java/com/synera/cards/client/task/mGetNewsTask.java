/*
 * Fetches news through a fresh HostSync that onPreExecute creates before the parent's setup. It
 * returns the host's bundle tagged "news". There is no TASK constant here, so callbacks must match
 * that literal.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public class mGetNewsTask extends myTask<Bundle> {

    public mGetNewsTask(Context context, TaskCallbacks callback) {
        super(context, callback);
    }

    @Override
    public Bundle doInBackground(Bundle... params) {
        Bundle b = myHost.getNews();
        b.putString("task", "news");
        super.doInBackground(params);
        return b;
    }

    @Override
    public void onPreExecute() {
        this.myHost = new HostSync(mContext, Host.url);
        super.onPreExecute();
    }
}
