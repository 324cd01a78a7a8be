/*
 * The order and card ids go to HostSync.reorder on a background thread. The resulting
 * CartUpdateResponse is handed to the OnReorderListener on the main thread.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.AsyncTask;

import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

/**
 * Puts the items of a past order back into the card's cart.
 */
public class ReorderTask extends AsyncTask<Integer, Integer, CartUpdateResponse> {

	public final String orderId;
	public final String cardId;
	public final HostSync hostSync;
	public final OnReorderListener listener;

	public ReorderTask(Context context, String orderId, String cardId, OnReorderListener listener) {
		this.orderId = orderId;
		this.cardId = cardId;
		this.listener = listener;
		hostSync = new HostSync(context, Host.url);
	}

	@Override
	public CartUpdateResponse doInBackground(Integer... params) {
		return hostSync.reorder(orderId, cardId);
	}

	@Override
	public void onPostExecute(CartUpdateResponse result) {
		// With a null listener the response is dropped; failed answers are passed on too, so the
		// listener checks status or code.
		if (listener != null) listener.onReorderFinish(result);
	}
}
