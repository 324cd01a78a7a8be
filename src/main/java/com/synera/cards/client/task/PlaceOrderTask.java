package com.synera.cards.client.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

/**
 * Places the card's current cart as an order with the chosen payment and shipment methods. A card
 * token is sent for card payments. Code 288 asks for an authorization step (authorize_uri,
 * return_uri); code 123 is a network failure.
 */
public class PlaceOrderTask extends AsyncTask<Integer, Integer, CartUpdateResponse> {

	public interface OnPlaceOrderListener {
		void onPlaceorderFinish(CartUpdateResponse result);
	}

	public final String cardId, note, paymentId, shipmentId, address, cardToken;
	public final HostSync hostSync;
	public final OnPlaceOrderListener listener;

	public PlaceOrderTask(String cardId, String note, String paymentId, String shipmentId, String address,
			String cardToken, Activity activity, OnPlaceOrderListener listener) {
		this.cardId = cardId;
		this.note = note;
		this.paymentId = paymentId;
		this.shipmentId = shipmentId;
		this.address = address;
		this.cardToken = cardToken;
		this.listener = listener;
		hostSync = new HostSync(activity, Host.url);
	}

	@Override
	public CartUpdateResponse doInBackground(Integer... params) {
		return hostSync.placeOrder(cardId, note, paymentId, shipmentId, address, cardToken);
	}

	@Override
	public void onPostExecute(CartUpdateResponse result) {
		if (listener != null) listener.onPlaceorderFinish(result);
	}
}
