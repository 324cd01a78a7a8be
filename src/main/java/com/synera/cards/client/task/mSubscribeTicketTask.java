/*
 * Subscribes to a ticket card by serial number in the background and returns HostSync's reply
 * Bundle tagged with this task's name.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

public class mSubscribeTicketTask extends myTask<Bundle> {

	public static final String TASK = "ticketcardsub";
	
	public static final String ARG_SERIAL   = "serial";
	public static final String ARG_CARDID = "ticketcardid";
	

	public mSubscribeTicketTask(Context context,TaskCallbacks cb) {
		super(context,cb);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	public Bundle doInBackground(Bundle... params) {
		String serial = params[0].getString(ARG_SERIAL);
		// The card id falls back to null when its key is absent, so a caller may supply only the
		// serial.
		String cardId = params[0].getString(ARG_CARDID,null);
		Bundle result = myHost.SubscribeTicketCard(serial, cardId);

		result.putString("task", TASK);
		
		return result;
	}	
}
