/*
 * Runs one of two actions on the Timer's background thread, chosen by kind. Kind 0 reports a
 * finished capture to OnlineCardImageActivity, and any other kind reloads the order through a
 * HistoryOrderDetail's view model. Neither branch moves to the main thread, so the called methods
 * run on the timer's thread.
 */
package com.synera.cards.client;

import com.synera.cards.client.fragments.HistoryOrderDetail;
import com.synera.cards.client.models.OrderHistoryViewmodel;

import java.util.TimerTask;

public final class TimerDispatchTask extends TimerTask {
    public final int kind;
    public final Object target;

    public TimerDispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((OnlineCardImageActivity) target).onCaptureSucceed();
                return;
            default:
                HistoryOrderDetail detail = (HistoryOrderDetail) target;
                OrderHistoryViewmodel viewModel = detail.viewModel;
                if (viewModel != null) {
                    viewModel.reloadOrder(detail.getContext(), "true");
                }
                return;
        }
    }
}
