package com.synera.cards.client.task;

import android.app.Activity;
import android.os.Bundle;

/**
 * Asks the server how a payment authorization (card 3-D Secure step or LINE Pay) for the id in
 * "CardID" ended. The result's "url" carries the order in its order_id query parameter.
 */
public class AuthorizationReturnCheckTask extends myTask<Bundle> {
	public static final String TASK = "authorizationretuncheck";

	public AuthorizationReturnCheckTask(Activity activity, TaskCallbacks callbacks) {
		super(activity, callbacks);
	}

	@Override
	public Bundle doInBackground(Bundle... params) {
		Bundle b = myHost.authorizationReturnCheck(params[0].getString("CardID"));
		b.putString("task", TASK);
		return b;
	}
}
