/*
 * Routes broadcasts to one screen or fragment. The kind chosen at construction decides which class
 * target is cast to and which actions it reacts to. Each onReceive reads the intent's action
 * string and compares it with action names held by that screen or with fixed strings. It then
 * calls the screen's logout, progress dismissal, refresh, reload or finish method. The store
 * branch also passes a pending payment's outcome and SMS send or delivery result codes to the
 * store screen. Actions a branch doesn't recognise are ignored.
 */
package com.synera.cards.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.synera.cards.client.fragments.CreditsListFragment;
import com.synera.cards.client.fragments.OrderHistoryActivityFragment;
import com.synera.cards.client.fragments.StoreFragment;
import com.synera.cards.client.models.OrderHistoryViewmodel;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

public final class ActionReceiver extends BroadcastReceiver {
    /**
     * Kind must match target's class: 0 BranchesActivity, 1 CreditsActivity, 2
     * InformationActivity, 3 LongCameraLegacyActivity, 4 LongTryActivity, 5 NewsActivity, 6
     * OrderHistoryActivity, 7 PhotoFullActivity, 8 PreferencesActivity, 9 StoreActivity, 10
     * WelcomeActivity, and any other value OrderHistoryActivityFragment. A mismatch throws
     * ClassCastException when that branch casts target.
     */
    public final int kind;
    public final Object target;

    public ActionReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                String action_name = intent.getAction();
                BranchesActivity activity_0 = (BranchesActivity) target;
                // contentEquals needs the exact action text, and logout is checked first, so an
                // action equal to both names only logs out.
                if (action_name.contentEquals(activity_0.logoutAction)) {
                    activity_0.Logout();
                } else if (intent.getAction().contentEquals(activity_0.dismissAction)) {
                    activity_0.dismisProgress();
                }
                break;
            case 1:
                String action_name_1 = intent.getAction();
                CreditsActivity activity = (CreditsActivity) target;
                if (action_name_1.contentEquals(activity.logoutAction)) {
                    activity.Logout();
                } else if (intent.getAction().contentEquals(activity.progressDismissAction)) {
                    activity.dismisProgress();
                } else if (action_name_1.contentEquals("updatecredit")) {
                    // The fragment is looked up by the tag "storefragment". If nothing with that
                    // tag is attached, the update is dropped rather than failing.
                    CreditsListFragment storeFragment = (CreditsListFragment) activity.getSupportFragmentManager().findFragmentByTag("storefragment");
                    if(storeFragment != null) {
                        storeFragment.onRefresh();
                    }
                }
                break;
            case 2:
                String action_name_2 = intent.getAction();
                InformationActivity activity_1 = (InformationActivity) target;
                if (action_name_2.contentEquals(activity_1.logoutAction)) {
                    activity_1.Logout();
                }
                break;
            case 3:
                // Kinds 3 and 4 cast and finish only on this exact action, so other actions never
                // touch target.
                if (intent.getAction().contentEquals("finishlongtong")) {
                    LongCameraLegacyActivity activity_3 = (LongCameraLegacyActivity) target;
                    activity_3.finish();
                }
                break;
            case 4:
                if (intent.getAction().contentEquals("finishlongtong")) {
                    LongTryActivity activity_4 = (LongTryActivity) target;
                    activity_4.finish();
                }
                break;
            case 5:
                String action_name_5 = intent.getAction();
                NewsActivity activity_2 = (NewsActivity) target;
                // contains matches by substring, so any action whose text includes logoutAction
                // triggers Logout.
                if (action_name_5.contains(activity_2.logoutAction)) {
                    activity_2.Logout();
                }
                break;
            case 6:
                if (intent.getAction().contentEquals("updateorderstatus")) {
                    OrderHistoryActivity activity6 = (OrderHistoryActivity) target;
                    OrderHistoryViewmodel order = activity6.viewModel;
                    // viewModel can be null before the screen sets it up; the broadcast is then
                    // ignored. The string "false" is passed to reloadOrder as it stands.
                    if (order != null) {
                        order.reloadOrder(context, "false");
                    }
                }
                break;
            case 7:
                String action_name_6 = intent.getAction();
                PhotoFullActivity activity_5 = (PhotoFullActivity) target;
                if (action_name_6.contains(activity_5.actionLogout)) {
                    activity_5.Logout();
                }
                break;
            case 8:
                String action_name_7 = intent.getAction();
                PreferencesActivity activity_6 = (PreferencesActivity) target;
                if (action_name_7.contentEquals(activity_6.ACTION_LOGOUT)) {
                    // The result carries signed_out = true with RESULT_OK so that whatever started
                    // this screen for a result can see the sign-out once it finishes.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("signed_out", true);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(bundle);
                    activity_6.setResult(Activity.RESULT_OK, resultIntent);
                    activity_6.finish();
                }
                break;
            case 9:
                String action_name_8 = intent.getAction();
                StoreActivity activity_7 = (StoreActivity) target;
                if (action_name_8.contentEquals(activity_7.actionLogout)) {
                    activity_7.Logout();
                } else if (action_name_8.contentEquals(activity_7.actionUpdateOnline)) {
                    // Status "d" unsubscribes the card and "a" subscribes it; a missing or other
                    // status does nothing. cardid is passed on even if the "id" extra is absent.
                    String cardid = intent.getStringExtra("id");
                    String state = intent.getStringExtra("status");
                    Log.d("mymy delete", activity_7.actionUpdateOnline + ";" + state);

                    if (state != null) {
                        if (state.contentEquals("d")) {
                            StoreFragment storeFragment = (StoreFragment) activity_7.getSupportFragmentManager().findFragmentByTag("storefragment");
                            if(storeFragment != null) {
                                storeFragment.unSubScribeData(cardid);
                            }
                        } else if (state.contentEquals("a")) {

                            StoreFragment storeFragment = (StoreFragment) activity_7.getSupportFragmentManager().findFragmentByTag("storefragment");
                            if(storeFragment != null) {
                                storeFragment.subScribeData(cardid);
                            }
                        }
                    }
                } else if (intent.getAction().contentEquals(activity_7.actionProgressDismiss)) {
                    // Extras may be null; each outcome below handles that case separately.
                    Bundle message = intent.getExtras();
                    activity_7.dismisProgress();
                    // The message is shown only while a payment session is pending; otherwise this
                    // action just dismisses progress.
                    if (activity_7.paymentSession != null) {
                        // Success means "msg" contains the session's successMessage. For example,
                        // with successMessage "OK" and msg "Payment OK", the card is
                        // mock-subscribed through HostSync, the screen is told, and a success
                        // alert names the card.
                        if (message != null && message.getString("msg").contains((String) activity_7.paymentSession.successMessage)) {
                            HostSync hostSync2 = new HostSync(activity_7, Host.url_no);
                            hostSync2.mockSubscribeOnlineCard((String) activity_7.paymentSession.cardId);
                            activity_7.loadSubscribeSuccess((String) activity_7.paymentSession.cardId, (String) activity_7.paymentSession.cardName);
                            UTIL.createAlertDialog(activity_7.getString(R.string.alert_success_payment, (String) activity_7.paymentSession.cardName), activity_7);
                        } else if (message != null) {
                            // Any other message is shown as is; with no extras at all a
                            // waiting-for-payment alert is shown.
                            UTIL.createAlertDialog(message.getString("msg"), activity_7);
                        } else {
                            UTIL.createAlertDialog(activity_7.getString(R.string.alert_waiting_payment), activity_7);
                        }
                        // Cleared after any outcome, so a second dismiss broadcast only dismisses
                        // progress and shows no alert.
                        activity_7.paymentSession = null;
                    }
                } else if (action_name_8.contentEquals(activity_7.actionSmsSend)) {
                    // getResultCode is the result code of the broadcast now being handled, passed
                    // to the screen unchanged; the delivery branch does the same.
                    activity_7.sendSMSReceiver(getResultCode());
                } else if (action_name_8.contentEquals(activity_7.actionSmsDeliver)) {
                    activity_7.deliverSMSReceiver(getResultCode());
                }
                break;
            case 10:
                // Kind 10 finishes the screen on any action without checking it.
                WelcomeActivity activity_8 = (WelcomeActivity) target;
                activity_8.finish();
                break;
            default:
                // Every kind outside 0 to 10 lands here, so target must be the order history
                // fragment. A null viewModel skips the reload.
                if (intent.getAction().contentEquals("updateorderstatus")) {
                    OrderHistoryActivityFragment fragment = (OrderHistoryActivityFragment) target;
                    OrderHistoryViewmodel m = fragment.viewModel;
                    if (m != null) {
                        m.reloadOrderHistory(context);
                    }
                }
                break;
        }
    }
}
