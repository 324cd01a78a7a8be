/*
 * Handles three action buttons on the my-cards screen, selected by type. Type 1 opens the QR
 * scanner once camera permission is held, 0 opens the store when online, and any other type
 * expands the search action view. Results come back through the activity under request code 120
 * for the scanner and 1235 for the permission request.
 */
package com.synera.cards.client;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.synera.cards.client.fragments.CardlistFragment;
import com.synera.cards.client.utils.UTIL;

public final class MycardsActionClickListener implements View.OnClickListener {
    public final int type;
    public final MycardsActivity activity;

    public MycardsActionClickListener(MycardsActivity activity, int type) {
        this.type=type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(type){
            case 1:{
                boolean container = MycardsActivity.container;
                // The permission is checked on every click rather than remembered, because the
                // user can revoke it between clicks.
                if(activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(activity.context, QrScannerActivity.class);
                    activity.startActivityForResult(intent, 120);
                }else {
                    // When the system says a rationale is due, UTIL.createAlertPermission explains
                    // the camera need on the card list fragment's view instead of asking;
                    // otherwise the permission is requested directly.
                    if(activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){
                        // The cast assumes the headlines_fragment slot holds a CardlistFragment
                        // with a created view.
                        CardlistFragment fragmentById = (CardlistFragment) activity.fm.findFragmentById(R.id.headlines_fragment);
                        View mLayout = fragmentById.getView();
                        String str = "For qr scan please allow camera permission";
                        UTIL.createAlertPermission(mLayout, str, activity);
                    }else{
                        activity.requestPermissions(
                                new String[] { Manifest.permission.CAMERA },
                                1235
                        );
                    }
                }
                return;
            }
            case 0:{
                // When offline, the store is not opened and an alert built from the
                // alert_permission_denied string is shown.
                if (UTIL.getOnline(activity.context)) {
                    Intent gotoStore = new Intent(activity.selfActivity, StoreActivity.class);
                    activity.selfActivity.startActivity(gotoStore);
                    // overridePendingTransition must follow startActivity to apply to that launch.
                    activity.overridePendingTransition(R.anim.right_to_left_re, R.anim.right_to_left);
                } else {
                    String str = activity.getString(R.string.alert_permission_denied);
                    UTIL.createAlertDialog(str, activity.context);
                }
                return;
            }

        }
        activity.searchItem.expandActionView();
    }
}
