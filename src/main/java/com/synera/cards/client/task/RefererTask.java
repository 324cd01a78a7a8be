/*
 * After a successful bind, the card's online description is refreshed, then the Bundle is tagged
 * "bindreferer".
 */
package com.synera.cards.client.task;

import android.app.Activity;
import android.os.Bundle;

/**
 * Records who referred the user to the card ("referer" code).
 */
public class RefererTask extends myTask<Bundle> {

	public RefererTask(Activity activity, TaskCallbacks callbacks) {
		super(activity, callbacks);
	}

	@Override
	public Bundle doInBackground(Bundle... params) {
		Bundle pm = params[0];
		Bundle b = myHost.bindReferer(pm.getString("card_id"), pm.getString("referer"));
		// The refresh result is discarded, and only the bind answer reaches the callbacks.
		if (b.getBoolean("status")) myHost.getOnlineDescriptionCards(pm.getString("card_id"));
		b.putString("task", "bindreferer");
		return b;
	}
}
