/*
 * Runnable that checks whether a payment is still pending. If it is, it dismisses the progress
 * indicator, shows the waiting-payment alert and unregisters the payment process; if not, it does
 * nothing.
 */
package app.ui;

import com.synera.cards.client.R;
import com.synera.cards.client.utils.PaymentProcess;
import com.synera.cards.client.utils.UTIL;

public final class PaymentTimeoutTask implements Runnable {
    public final PaymentProcess paymentProcess;

    public PaymentTimeoutTask(PaymentProcess paymentProcess) {
        this.paymentProcess = paymentProcess;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PaymentProcess paymentProcess = this.paymentProcess;
        if (paymentProcess.waitingPayment) {
            paymentProcess.dismisProgress();
            UTIL.createAlertDialog(paymentProcess.context.getString(R.string.alert_waiting_payment), paymentProcess.context);
            paymentProcess.unRegisterThis();
        }
    }
}
