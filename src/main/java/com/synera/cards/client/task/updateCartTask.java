/*
 * Sends a cart quantity update with a timestamp to the server on a background thread and hands the
 * CartUpdateResponse to an optional listener on the UI thread. All inputs are fixed at
 * construction, when a HostSync is also built from the given context.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public class updateCartTask extends AsyncTask<Integer, Integer, CartUpdateResponse>
        implements DialogInterface.OnDismissListener {

    public static final String TASK = "getShopCategory";
    public final HostSync hostSync;
    public final OnUpdateCartListener listener;
    public final String cartId;
    public final String userId;
    public final int quantity;
    public final long timestamp;

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public CartUpdateResponse doInBackground(Integer... voids) {
         return hostSync.updateCart(cartId, userId, quantity, timestamp);
    }

    @Override
    public void onPostExecute(CartUpdateResponse response) {
        // A null listener lets the update run without reporting; the response is passed on exactly
        // as updateCart returned it.
        if (listener != null) {
            listener.onUpdateCartFinish(response);
        }
    }

    public updateCartTask(String cartId, String userId, int quantity, long timestamp, Context context,
                          OnUpdateCartListener listener) {

        this.listener = listener;
        hostSync = new HostSync(context, Host.url);
        this.cartId = cartId;
        this.userId = userId;
        this.quantity = quantity;
        this.timestamp = timestamp;
    }

    public interface OnUpdateCartListener {
        void onUpdateCartFinish(CartUpdateResponse response);
    }
}
