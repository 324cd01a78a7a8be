/*
 * Facebook login callback for the welcome screen. On success it saves the access token and user id
 * on WelcomeActivity, then asks the Graph API asynchronously for the user's id and email.
 * FacebookGraphCallback carries on the login using those saved values. Cancel and error do
 * nothing, leaving the screen as it is.
 */
package com.synera.cards.client;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

public final class WelcomeFacebookLoginCallback implements FacebookCallback {
    public final WelcomeActivity activity;

    public WelcomeFacebookLoginCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object loginResult) {
        LoginResult result = (LoginResult) loginResult;
        String facebookToken = result.getAccessToken().getToken();

        WelcomeActivity mainActivity = this.activity;
        mainActivity.facebookToken = facebookToken;
        mainActivity.facebookUid = result.getAccessToken().getUserId();

        AccessToken token = result.getAccessToken();
        Bundle parameters = new Bundle();
        // Only id and email are requested, which limits the response to the fields
        // FacebookGraphCallback reads.
        parameters.putString("fields", "id,email");
        GraphRequest request = GraphRequest.newMeRequest(token, new FacebookGraphCallback(this));
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public final void onCancel() {
        // User cancelled facebook
    }

    @Override
    public final void onError(FacebookException e) {
    }
}
