/*
 * Routes broadcast intents to the card home activity by comparing the intent's action string with
 * a fixed set of action names, two of which are read from fields on the activity. Each match
 * triggers a refresh, navigation or logout, either on the activity or on one of its paged
 * fragments. A fragment is found by turning a numeric page id into a position and then looking up
 * the fragment at that position by class.
 */
package com.synera.cards.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synera.cards.client.fragments.CreditsFragment;
import com.synera.cards.client.fragments.WebFragment;
import com.synera.cards.client.fragments.mCouponFragment;
import com.synera.cards.client.fragments.mPointsFragment;

public final class CardHomeBroadcastReceiver extends BroadcastReceiver {
    public final CardHomeActivity activity;

    public CardHomeBroadcastReceiver(CardHomeActivity cardHomeActivity) {
        this.activity = cardHomeActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CardHomeActivity cardHomeActivity = this.activity;
        // The actions are tested in order and the first match wins, so each broadcast runs at most
        // one handler.
        if (action.contentEquals(cardHomeActivity.ACTION_LOGOUT)) {
            cardHomeActivity.Logout();
        } else if (action.contentEquals("updateinformation")) {
            cardHomeActivity.refreshInformation();
        } else if (action.contentEquals("updatecoupon")) {
            cardHomeActivity.updateAppsFragment(3);
            // The coupon fragment is refreshed only when the lookup finds one, but updateHome runs
            // either way.
            mCouponFragment mcouponfragment = cardHomeActivity.findFragmentByPosition(cardHomeActivity.idToPosition(3), mCouponFragment.class);
            if (mcouponfragment != null) {
                mcouponfragment.pubUpdateTask();
            }
            cardHomeActivity.updateHome();
        } else if (action.contentEquals(cardHomeActivity.ACTION_UPDATE_CARD)) {
            // The four refresh steps run in this order. An exception from any step is printed and
            // skips the steps after it, and the broadcast is not retried.
            try {
                cardHomeActivity.refreshCardData();
                cardHomeActivity.refreshCardViews();
                cardHomeActivity.refreshInformation();
                cardHomeActivity.refreshCardPages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.contentEquals("updatehelpdesk")) {
            cardHomeActivity.updateAppsFragment(8);
        } else {
            if (action.contentEquals("updatepoint")) {
                cardHomeActivity.updatePoint();
            } else if (action.contentEquals("updatecredit")) {
                int idToPosition = cardHomeActivity.idToPosition(5);
                // A negative position skips the refresh. Both returns after the lookup end the
                // method, whether or not a credits fragment was found.
                if (idToPosition >= 0) {
                    CreditsFragment creditsFragment = cardHomeActivity.findFragmentByPosition(idToPosition, CreditsFragment.class);
                    if (creditsFragment != null) {
                        creditsFragment.onRefresh();
                        return;
                    }
                    return;
                }
            } else if (action.contentEquals("confirm_point")) {
                cardHomeActivity.finish();
                cardHomeActivity.overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
            } else if (action.contentEquals("dismiss_point")) {
                int idToPosition2 = cardHomeActivity.idToPosition(4);
                // Only a position above zero proceeds, so position 0 is skipped along with
                // negative ones.
                if (idToPosition2 > 0) {
                    String string = intent.getExtras().getString("msg");
                    try {
                        mPointsFragment mpointsfragment = cardHomeActivity.findFragmentByPosition(idToPosition2, mPointsFragment.class);
                        if (mpointsfragment != null) {
                            mpointsfragment.dismissDialog(string);
                        }
                    } catch (ClassCastException e) {
                        try {
                            WebFragment webFragment = cardHomeActivity.findFragmentByPosition(idToPosition2, WebFragment.class);
                            if (webFragment != null) {
                                webFragment.refresh();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            } else if (action.contentEquals("update_profile")) {
                cardHomeActivity.checkProfileAlert();
            }
        }
    }
}
