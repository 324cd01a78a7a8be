/*
 * Fetches one order by user and order id in the background and hands the response to an optional
 * OnGetOrderLisetner. A filter string is passed to HostSync, which defaults to "false" unless the
 * five-argument constructor sets it.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public class getOrderByIDTask extends AsyncTask<Integer, Integer, CartUpdateResponse> implements DialogInterface.OnDismissListener{

	/**
	 * Default used by the four-argument constructor.
	 */
	public String filter = "false";
	public final OnGetOrderLisetner listener;
	public final HostSync hostSync;
	public final String userId;
	public final String orderId;
	public static final String TASK = "getShopCategory";
	
	public interface OnGetOrderLisetner {
		
        public void onGetOrderFinish(CartUpdateResponse mCartData);
    }
	
	@Override
	public CartUpdateResponse doInBackground(Integer... params) {
		// filter is sent as given; this class never reads or checks its value.
		return hostSync.getOrderHistoryById(userId, orderId, filter);
	}
	
	@Override
	public void onPostExecute(CartUpdateResponse s){
		// A null listener means the result is discarded.
		if(listener != null)
		{
			listener.onGetOrderFinish(s);
		}
	}
	
	public getOrderByIDTask(String userId, String orderId, Context context, String  filter, final OnGetOrderLisetner listener) {
		this.listener = listener;
		hostSync = new HostSync(context, Host.url);
		this.userId = userId;
		this.orderId = orderId;
		// Replaces the "false" default, and null is accepted as is.
		this.filter = filter;
	}
	
	/**
	 * Leaves filter at its default of "false".
	 */
	public getOrderByIDTask(String userId, String orderId, Context context,final OnGetOrderLisetner listener) {
		this.listener = listener;
		hostSync = new HostSync(context, Host.url);
		this.userId = userId;
		this.orderId = orderId;
	}
	
	
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
}
