/*
 * Answers a WebView JavaScript dialog from a button click: kind 0 cancels the JsResult and any
 * other kind confirms it. Build one instance per button with the matching kind.
 */
package com.synera.cards.client;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final JsResult jsResult;
    public final int kind;

    public JsResultClickListener(JsResult jsResult, int kind) {
        this.kind = kind;
        this.jsResult = jsResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ProfileWebChromeClient pairs kind 1 with OK and kind 0 with Cancel.
        switch(kind) {
            case 0:
                jsResult.cancel();
                break;
            default:
                jsResult.confirm();
                break;
        }
    }
}
