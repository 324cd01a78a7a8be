/*
 * Subscribes to a private card in the background using the card id, one-time password and level
 * from the argument Bundle, and tags HostSync's reply with the task name.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

public class mSubscribePrivateTask extends myTask<Bundle> {

	public static final String TASK = "privatecardsub";
	
	public static final String ARG_CARDID = "CardID";
	public static final String ARG_OTP    = "otp";
	public static final String ARG_LEVEL  = "level";

	public mSubscribePrivateTask(Context context,TaskCallbacks cb) {
		super(context,cb);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	public Bundle doInBackground(Bundle... params) {
		String cardId =params[0].getString(ARG_CARDID);
		String otp =params[0].getString(ARG_OTP);
		String level =params[0].getString(ARG_LEVEL);
		
		// Level is passed before otp here, and the reply must be a non-null Bundle because the
		// task name is put into it directly.
		Bundle result = myHost.SubscribePrivateCard(cardId, level, otp);
		
		result.putString("task", TASK);
		return result;
	}	
}
