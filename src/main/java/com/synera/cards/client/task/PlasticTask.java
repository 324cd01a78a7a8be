package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

/**
 * Binds ("isbind" true) or unbinds a plastic card code to the card. Code 311 means the user's
 * profile must be completed first.
 */
public class PlasticTask extends myTask<Bundle> {

	public PlasticTask(Context context, TaskCallbacks callbacks) {
		super(context, callbacks);
	}

	@Override
	public Bundle doInBackground(Bundle... params) {
		Bundle pm = params[0];
		Bundle b = myHost.bindPlastic(pm.getString("card_id"), pm.getString("plastic"), pm.getBoolean("isbind"), pm.getBoolean("profile"));
		b.putString("task", "bindplastic");
		return b;
	}
}
