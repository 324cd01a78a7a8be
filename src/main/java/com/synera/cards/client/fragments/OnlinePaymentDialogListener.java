/*
 * Dialog button handler whose payment data all arrives through the constructor and stays fixed. A
 * click starts the online card payment process, using the first fragment's activity as context and
 * passing the second fragment as the process target.
 */
package com.synera.cards.client.fragments;

import android.content.DialogInterface;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

    public final class OnlinePaymentDialogListener implements DialogInterface.OnClickListener {
         public final StoreFragment fragment;
         public final StoreFragment storeFragment;
         public final String orderId;
         public final String paymentId;
         public final String currency;
         public final String token;

        public OnlinePaymentDialogListener(
                 StoreFragment fragment,
                 StoreFragment storeFragment,
                 String orderId,
                 String paymentId,
                 String currency,
                 String token
        ) {

            this.fragment = fragment;
            this.storeFragment = storeFragment;
            this.orderId = orderId;
            this.paymentId = paymentId;
            this.currency = currency;
            this.token = token;
        }

        public void onClick(DialogInterface dialog, int which) {
            // getActivity is read at click time, not at construction. The arguments go in the
            // order token, currency, the reverse of the constructor's currency, token.
            new HostSync(fragment.getActivity(), Host.url_no).subscribeOnlineCardPaymentProcess(storeFragment,orderId,paymentId,token,currency);
        }
    }
