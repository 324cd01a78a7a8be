/*
 * Connects the profile WebView to the activity. It mirrors page load progress in the activity's
 * progress bar, answers JavaScript confirm dialogs with a native dialog, routes file choosing to
 * PickActivity, and hands geolocation prompts to the activity. For file choosing, it stores the
 * WebView's callback in the activity's uploadMessage, which is where the chosen result has to be
 * delivered.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.synera.imagepickercropper.PickActivity;

public final class ProfileWebChromeClient extends WebChromeClient {
    public final ProfileActivity activity;

    public ProfileWebChromeClient(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.progressBar.setProgress(progress);
        super.onProgressChanged(view, progress);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Returning true tells the WebView the dialog is handled here; the JsResult is answered
        // only by one of the two buttons.
        new AlertDialog.Builder(activity.activityRef)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsResultClickListener(result, 1))
                .setNegativeButton(android.R.string.cancel, new JsResultClickListener(result, 0))
                .create()
                .show();
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback filePath, WebChromeClient.FileChooserParams fileChooserParams) {
        // Cancel any pending chooser before starting a new one
        if (activity.uploadMessage != null) {
            // An earlier callback is answered with null first, so the WebView is not left waiting
            // on a chooser that has been replaced.
            activity.uploadMessage.onReceiveValue(null);
            activity.uploadMessage = null;
        }

        activity.uploadMessage = filePath;
        Intent imageIntent = new Intent(activity.hostActivity, PickActivity.class);
        // Request code 100 is what the activity receives with the picker's result.
        activity.startActivityForResult(imageIntent, 100);

        // True promises the WebView that filePath will be called later, which is why it is kept in
        // uploadMessage.
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        activity.showPermissionDialog(origin, callback);
    }

}
