/*
 * Downloads the user's credit product try orders in the background, then on the UI thread finds
 * the first order whose credit_product_id equals the id given to the constructor. The listener
 * receives the status, the message, the matching order or null, the full list and that order's
 * index. Dismissing the attached dialog cancels the task with interruption.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.synera.cards.client.models.Order;
import com.synera.cards.client.models.Response;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.util.ArrayList;

/*
 * Get Products List Cards
 * 
 */
public class getTryProductTask extends AsyncTask<Integer, Integer, Response<ArrayList<Order>>> implements DialogInterface.OnDismissListener{
    public static final String TASK = "getProductTry";

    public final HostSync host;
    public final String token;
    public final String creditProductId;
    public final LoadTryListener listener;

    @Override
    public Response<ArrayList<Order>> doInBackground(Integer... arg0) {
        return host.getCreditProductTry(token);
    }

    @Override
    public void onPostExecute(final Response<ArrayList<Order>> response) {
        if (listener != null){
            // pos counts the orders passed before the match, so a match on the third order gives
            // pos 2.
            int pos = 0;
            Order found = null;
            // On a failed response the list is not scanned, so found stays null and pos stays 0,
            // while data is passed on as received.
            if (response.status){
                for (Order order : response.data) {
                    // Matching is exact and case-sensitive, and the loop stops at the first match,
                    // so later duplicates are ignored.
                    if (order.credit_product_id.contentEquals(creditProductId)){
                        found = order;
                        break;
                    }
                    pos++;
                }
                // no match reports position 0
                if (found == null) {
                    pos = 0;
                }
            }
            listener.onLoadTryFinished(response.status, response.msg, found, response.data, pos);
        }
    }

    public getTryProductTask(Context context, LoadTryListener listener2, String token, String creditProductId) {
        this.token = token;
        this.creditProductId = creditProductId;
        this.host = new HostSync(context, Host.url);
        this.listener = listener2;
    }

    public interface LoadTryListener {
        public void onLoadTryFinished(boolean status, String msg, Order found, ArrayList<Order> data, int pos);
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        cancel(true);
    }
}
