/*
 * Fetches the shop's product category list off the UI thread and hands it to a listener on the UI
 * thread. The constructor builds a HostSync bound to Host.url, and doInBackground calls
 * getProductCategory with the stored token. onPostExecute unpacks the Response into status,
 * message and data for onShopFinished. As a dialog dismiss listener, the task cancels itself, with
 * interruption, when its dialog closes.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.synera.cards.client.models.Response;
import com.synera.cards.client.models.ShopCategory;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.util.List;

/*
 * Get Shop Category List
 * 
 */
public class getShopCategoryTask extends AsyncTask<Integer, Integer, Response<List<ShopCategory>>> implements DialogInterface.OnDismissListener{
    public static final String TASK = "getShopCategory";

    public final HostSync host;
    public final String token;
    public final ShopCategoryListener listener;

    @Override
    public Response<List<ShopCategory>> doInBackground(Integer... arg0) {
        return host.getProductCategory(token);
    }

    @Override
    public void onPostExecute(final Response<List<ShopCategory>> response) {
        // With a null listener the result is dropped, and response is only dereferenced when a
        // listener exists.
        if (listener != null)
            listener.onShopFinished(response.status, response.msg, response.data);
    }

    public getShopCategoryTask(Context context, ShopCategoryListener listener2, String token) {
        this.token = token;
        this.host = new HostSync(context, Host.url);
        this.listener = listener2;
    }

    public interface ShopCategoryListener {
        public void onShopFinished(boolean status, String msg, List<ShopCategory> data);
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        cancel(true);
    }
}
