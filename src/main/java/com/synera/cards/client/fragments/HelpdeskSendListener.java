/*
 * Sends a helpdesk message on click. It creates a new mPostMSGTask from the fragment's context and
 * task callbacks, registers it on the fragment and then starts it, so each click runs a fresh
 * task.
 */
package com.synera.cards.client.fragments;

import android.content.Context;
import android.view.View;

import com.synera.cards.client.task.mPostMSGTask;
import com.synera.cards.client.task.myTask;

public final class HelpdeskSendListener implements View.OnClickListener {

    public final mHelpdeskFragment fragment;

    public HelpdeskSendListener(mHelpdeskFragment frg) {
        this.fragment = frg;
    }

    @Override
    public final void onClick(View v) {
        mHelpdeskFragment frg = this.fragment;
        Context context = frg.context;
        myTask.TaskCallbacks callbacks = frg.mCallbacks;
        frg.postTask = new mPostMSGTask(context, callbacks);
        frg.setPostTask(frg.postTask);
        frg.postTask();
    }

}
