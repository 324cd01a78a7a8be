/*
 * Routes a button click to one of several activities, chosen by actionType at construction: 0
 * closes the consent screen, 1 shares from LongTryActivity after a storage-permission check, 2
 * adds a photo in PhotoCardEdit, 3 dismisses the reward dialog, 4 opens the comment dialog, and
 * any other value starts registration from WelcomeActivity. The stored activity is cast to the
 * type its case expects, so a value paired with the wrong activity throws ClassCastException on
 * click.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.synera.cards.client.utils.UTIL;

public final class ActivityActionClickListener implements View.OnClickListener {

    public final int actionType;
    public final FragmentActivity activity;

    public ActivityActionClickListener(FragmentActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int actionType = this.actionType;
        FragmentActivity containerActivity = this.activity;

        switch (actionType) {
            case 0:
                ((ConsentActivity) containerActivity).onClose();
                return;
            case 1:
                LongTryActivity longTryActivity = (LongTryActivity) containerActivity;
                // Sharing goes ahead at once only when storage write permission is already
                // granted; otherwise the user sees an explanation alert when the system says a
                // rationale is due, or else the system permission prompt.
                if (longTryActivity.context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    longTryActivity.getNativeShareIntent();
                    return;
                } else if (longTryActivity.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    UTIL.createAlertPermission(longTryActivity.activity.findViewById(android.R.id.content), "For share image please enable storage permission", longTryActivity.context);
                    return;
                } else {
                    // The answer arrives in the activity's onRequestPermissionsResult with request
                    // code 1247.
                    longTryActivity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1247);
                    return;
                }
            case 2:
                ((PhotoCardEdit) containerActivity).addPhoto();
                return;
            case 3:
                ((RewardActivity) containerActivity).alertDialog.dismiss();
                return;
            case 4:
                ((TestCommentActivity) containerActivity).startDialog();
                return;
            default:
                WelcomeActivity welcomeActivity = (WelcomeActivity) containerActivity;
                // The registration result returns to WelcomeActivity's onActivityResult with
                // request code 200.
                welcomeActivity.startActivityForResult(new Intent(welcomeActivity.activity, RegisterActivity.class), 200);
                return;
        }
    }
}
