/*
 * Receives the Graph "me" response requested by WelcomeFacebookLoginCallback and stores the user's
 * email on WelcomeActivity. It then starts LoginFacebookTask with the Facebook token, the user id
 * and an app id. The token and uid fields must already have been set by onSuccess before this
 * runs. If the uid is missing, the user sees an alert and is logged out of Facebook.
 */
package com.synera.cards.client;

import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.task.LoginFacebookTask;
import com.synera.cards.client.utils.UTIL;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookGraphCallback implements GraphRequest.GraphJSONObjectCallback {
    public final WelcomeFacebookLoginCallback outer;

    public FacebookGraphCallback(WelcomeFacebookLoginCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onCompleted(JSONObject object, GraphResponse response) {
        WelcomeActivity welcomeActivity = this.outer.activity;
        // The email is reset first, so a missing or unreadable email leaves it null instead of
        // holding a value from an earlier login.
        welcomeActivity.userEmail = null;

        try {
        	if(object == null) {
        	    // When the parsed object is null, the raw JSON of the response is tried instead.
        	    if(response != null && response.getJSONObject() != null){
                    welcomeActivity.userEmail = response.getJSONObject().getString("email");
        	    }
        	} else {
                welcomeActivity.userEmail = object.getString("email");
        	}
        } catch(JSONException e) {
            e.printStackTrace();
        }

        String facebookUid = welcomeActivity.facebookUid;
        if (facebookUid != null) {
            Bundle bundle = new Bundle();
            bundle.putString("access_token", welcomeActivity.facebookToken);
            bundle.putString("userid", welcomeActivity.facebookUid);
            String appId = welcomeActivity.appId;
            // An appId set on the activity takes priority; otherwise the app_id string resource is
            // sent.
            if(appId != null) {
                bundle.putString("appid", appId);
            } else {
                bundle.putString("appid", welcomeActivity.getApplicationContext().getString(R.string.app_id));
            }
            LoginFacebookTask task=new LoginFacebookTask(welcomeActivity.activity, welcomeActivity.activity);
            // The task fragment is created on demand, so the login can go ahead even if
            // setUpTaskManager has not run yet.
            if(welcomeActivity.taskFragment == null) {
                welcomeActivity.setUpTaskManager();
            }
            TaskFragment taskFragment = welcomeActivity.taskFragment;
            if(taskFragment != null) {
                taskFragment.exec(bundle, task);
            }
        } else {
            // Show error dialog
            UTIL.createAlertDialog("Cannot retrieve Facebook UID", welcomeActivity.selfActivity);
            // Logging out of Facebook clears the session, so the next attempt starts a fresh
            // login.
            LoginManager.getInstance().logOut();
        }
    }
}
