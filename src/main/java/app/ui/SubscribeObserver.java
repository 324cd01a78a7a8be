/*
 * LiveData observer that reports a subscription success for the stored ID whenever the observed
 * value is 1. Null and other values are ignored. Each emission of 1 calls loadSubscribeSuccess
 * again.
 */
package app.ui;

import androidx.lifecycle.Observer;

import com.synera.cards.client.utils.PaymentProcess;

public final class SubscribeObserver implements Observer {
    public final PaymentProcess paymentProcess;
    public final String subscribeId;

    public SubscribeObserver(PaymentProcess paymentProcess, String str) {
        this.paymentProcess = paymentProcess;
        this.subscribeId = str;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Integer num = (Integer) obj;
        if (num == null || num.intValue() != 1) {
            return;
        }
        this.paymentProcess.loadSubscribeSuccess(this.subscribeId, "");
    }
}
