/*
 * Shared WebChromeClient for three owners, told apart by kind. WebActivity gets a custom
 * geolocation prompt and a file chooser that opens PickActivity. OrderDetailActivity and
 * mMapAppFragment mirror page-load progress in their progress bars. Every other pairing falls back
 * to the default WebChromeClient behaviour. owner is cast in each case, so it must match kind.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.synera.cards.client.fragments.mMapAppFragment;
import com.synera.imagepickercropper.PickActivity;

public final class WebChromeEventHandler extends WebChromeClient {

    public final Object owner;
    public final int kind;

    // kind 0: OrderDetailActivity, 1: WebActivity, 2: mMapAppFragment
    public WebChromeEventHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
        switch (this.kind) {
            case 1:
                ((WebActivity) this.owner).showPermissionDialog(str, callback);
                return;
            default:
                super.onGeolocationPermissionsShowPrompt(str, callback);
                return;
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        switch (this.kind) {
            case 0:
                OrderDetailActivity orderDetailActivity = (OrderDetailActivity) this.owner;
                orderDetailActivity.progressBar.setProgress(i);
                // The bar takes the 0 to 100 progress value as is before the default handling
                // runs.
                super.onProgressChanged(webView, i);
                return;
            case 2:
                mMapAppFragment mapAppFragment = (mMapAppFragment) this.owner;
                mapAppFragment.progressBar.setProgress(i);
                super.onProgressChanged(webView, i);
                return;
            default:
                super.onProgressChanged(webView, i);
                return;
        }
    }

     @Override
     public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
         switch (this.kind) {
             case 1:
                 WebActivity activity = (WebActivity) this.owner;
                 // Only one chooser may be pending. An earlier callback is answered with null,
                 // which the WebView treats as a cancelled choice, before the new one is stored.
                 if (activity.uploadMessage != null) {
                     ValueCallback valueCallback2 = activity.uploadMessage;
                     Uri[] uriArr = null;
                     valueCallback2.onReceiveValue(uriArr);
                     activity.uploadMessage = null;
                 }
                 activity.uploadMessage = valueCallback;
                 // Returning true means the app must later call valueCallback itself; the picker's
                 // result comes back to WebActivity with request code 100.
                 activity.startActivityForResult(new Intent(activity.self, PickActivity.class), 100);
                 return true;
             default:
                 return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
         }
     }
}
