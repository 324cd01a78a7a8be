package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

/**
 * Signs in with a Facebook access token and user id for the app "appid". status false means the
 * Facebook user has no account yet.
 */
public class LoginFacebookTask extends myTask<Bundle> {

	public LoginFacebookTask(Context context, TaskCallbacks callbacks) {
		super(context, callbacks);
	}

	@Override
	public Bundle doInBackground(Bundle... params) {
		Bundle pm = params[0];
		Bundle b = myHost.loginFacebook(pm.getString("access_token"), pm.getString("userid"), pm.getString("appid"));
		b.putString("task", "loginfacebook");
		return b;
	}
}
