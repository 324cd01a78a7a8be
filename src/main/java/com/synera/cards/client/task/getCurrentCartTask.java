/*
 * Fetches a user's current cart in the background and passes the response to an optional
 * OnCurrentCartListener. No progress UI is involved.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public class getCurrentCartTask extends AsyncTask<Integer, Integer, CartUpdateResponse> implements DialogInterface.OnDismissListener{
	public static final String TASK = "getShopCategory";
	
	public final OnCurrentCartListener listener;
	public final HostSync hostSync;
	public final String userId;
	public interface OnCurrentCartListener {
		
        public void onGetCartFinish(CartUpdateResponse cur);
    }
	
	@Override
	public CartUpdateResponse doInBackground(Integer... params) {
		return hostSync.getCurrentCart(userId);
	}
	
	@Override
	public void onPostExecute(CartUpdateResponse s){
		// The listener may be null, in which case the response is dropped.
		if(listener != null)
		{
			// The response is forwarded unchecked, so the listener must handle a null or failed
			// response itself.
			listener.onGetCartFinish(s);
		}
	}
	
	public getCurrentCartTask(String userId, Context context,final OnCurrentCartListener listener) {
		this.listener = listener;
		hostSync = new HostSync(context, Host.url);
		this.userId = userId;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
