/*
 * Loads a user's order list in the background and passes the wrapped response to an optional
 * OrderHistoryListener. It has no progress or cancellation handling of its own.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.synera.cards.client.models.CartOrder;
import com.synera.cards.client.models.Response;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.util.List;

/**
 * The result type is the generic Response wrapping a list of CartOrder.
 */
public class getOrderHistoryTask extends AsyncTask<Integer, Integer, Response<List<CartOrder>>> implements DialogInterface.OnDismissListener{
	
	public final OrderHistoryListener listener;
	public final HostSync hostSync;
	public final String userId;
	public static final String TASK = "getOrderHistory";
	
	public interface OrderHistoryListener {
		public void onLoadOrderFinish(Response<List<CartOrder>> mList);
    }
	
	@Override
	public Response<List<CartOrder>> doInBackground(Integer... params) {
		// Blocks on the background thread until HostSync returns.
		return hostSync.getOrders(userId);
	}

	@Override
	public void onPostExecute(Response<List<CartOrder>> s){
		// A null listener drops the result.
		if(listener != null)
		{
			// The whole Response, including its status, goes to the listener unchanged for it to
			// inspect.
			listener.onLoadOrderFinish(s);
		}
	}

	public getOrderHistoryTask(String userId, Context context, final OrderHistoryListener listener) {
		this.listener = listener;
		hostSync = new HostSync(context, Host.url);
		this.userId = userId;
	}
	
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
}
