/*
 * Broadcast receiver that dispatches intents to MycardsActivity by action string. Card updates
 * refresh user info and reload the cards. force_kill, update_consent, logout, category updates and
 * progress dismissal each call one activity method. update_profile shows or hides the card list's
 * profile alert, and update_fullname only refreshes user info. Actions are compared in a fixed
 * order and the first match wins; unknown actions are ignored.
 */
package com.synera.cards.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.synera.cards.client.fragments.CardlistFragment;
import com.synera.cards.client.utils.UTIL;

public final class MycardsBroadcastReceiver extends BroadcastReceiver {
    public final MycardsActivity activity;

    public MycardsBroadcastReceiver(MycardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        MycardsActivity mycardsActivity = this.activity;
        if(action.contentEquals(mycardsActivity.ACTION_UPDATE_CARD)){
            mycardsActivity.refreshUserInfo();
            mycardsActivity.Recieve();
        } else if(action.contentEquals("force_kill")){
            mycardsActivity.Killall(); // notify to all activity to kill
        } else if(action.contentEquals("update_consent")) {
            mycardsActivity.checkShowConsent();
        } else  if(action.contentEquals(mycardsActivity.ACTION_LOGOUT)){
            mycardsActivity.Logout();
        } else  if(action.contentEquals(mycardsActivity.ACTION_UPDATE_CATEGORY)) {
            mycardsActivity.MinUpdateCardCategory();
        } else  if(action.contentEquals(mycardsActivity.ACTION_PROGRESS_DISMISS)) {
            mycardsActivity.loadSubscribeSuccess();
        } else  if(action.contentEquals("update_profile")) {
            FragmentManager supportFragmentManager = mycardsActivity.getSupportFragmentManager();
            Fragment fragmentById2 = supportFragmentManager.findFragmentById(R.id.headlines_fragment);
            // With no fragment in headlines_fragment the profile update is dropped; otherwise the
            // alert is hidden when UTIL.isProfileComplete reports a complete profile and shown
            // when it does not.
            if(fragmentById2 != null)
            if(UTIL.isProfileComplete(mycardsActivity.getApplicationContext())) {
                ((CardlistFragment) fragmentById2).hideAlert();
            } else {
                ((CardlistFragment) fragmentById2).showAlert();
            }
        } else  if(action.contentEquals("update_fullname")) {
            mycardsActivity.refreshUserInfo();
        }

    }
};
