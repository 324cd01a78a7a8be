package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

/**
 * Signs in with a OneID authorization code ("access_token") for the app "appid".
 */
public class LoginOneTask extends myTask<Bundle> {

	public LoginOneTask(Context context, TaskCallbacks callbacks) {
		super(context, callbacks);
	}

	@Override
	public Bundle doInBackground(Bundle... params) {
		Bundle b = myHost.loginOne(params[0].getString("access_token"), params[0].getString("appid"));
		b.putString("task", "onelogin");
		return b;
	}
}
