/*
 * Dialog button handler that starts the online card payment process with the order id, payment id,
 * token and currency in its public fields. The fields are filled after construction, so each must
 * be set before the click; activity is the context handed to HostSync.
 */
package com.synera.cards.client.fragments;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

   public final class OnlinePaymentClickListener implements DialogInterface.OnClickListener {
       public StoreFragment storeFragment;
       public String orderId;
       public String paymentId;
       public String token;
       public String currency;
       public FragmentActivity activity;
        @Override
        public void onClick(DialogInterface dialog, int which) {
            new HostSync(activity, Host.url_no).subscribeOnlineCardPaymentProcess(storeFragment,orderId,paymentId,token,currency);
        }

   }
