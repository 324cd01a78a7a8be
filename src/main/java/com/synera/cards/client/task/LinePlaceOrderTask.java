/*
 * The constructor keeps the order parameters and builds a HostSync from the activity.
 * doInBackground passes them unchanged to placeOrderLine, and onPostExecute hands the LineResponse
 * to the listener on the main thread. Unlike PlaceOrderTask, cardToken comes after the activity in
 * the constructor.
 */
package com.synera.cards.client.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.synera.cards.client.models.LineResponse;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

/**
 * Places the card's current cart as an order paid through LINE Pay. Code 200 carries the LINE Pay
 * app and web payment URIs.
 */
public class LinePlaceOrderTask extends AsyncTask<Integer, Integer, LineResponse> {

	public interface OnPlaceOrderListener {
		void onPlaceorderFinish(LineResponse result);
	}

	public final String cardId, note, paymentId, shipmentId, address, cardToken;
	public final HostSync hostSync;
	public final OnPlaceOrderListener listener;

	public LinePlaceOrderTask(String cardId, String note, String paymentId, String shipmentId, String address,
			Activity activity, String cardToken, OnPlaceOrderListener listener) {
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
	public LineResponse doInBackground(Integer... params) {
		return hostSync.placeOrderLine(cardId, note, paymentId, shipmentId, address, cardToken);
	}

	@Override
	public void onPostExecute(LineResponse result) {
		// With a null listener the result is dropped; otherwise it is passed as is, so the
		// listener checks its code.
		if (listener != null) listener.onPlaceorderFinish(result);
	}
}
