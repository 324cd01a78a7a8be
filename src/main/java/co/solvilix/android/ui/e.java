/*
 * Dialog cancel listener that passes the JsResult and the cancelled dialog to a static handler of
 * the web view client class.
 */
package co.solvilix.android.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class e implements DialogInterface.OnCancelListener {
    public final int a;
    public final JsResult b;

    public e(JsResult result, int kind) {
        a = kind;
        b = result;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Kind 0 calls g; any other kind calls c.
        switch (a) {
            case 0:
                AuthorizingPaymentActivity$setupWebViewClient$2.g(b, dialog);
                return;
            default:
                AuthorizingPaymentActivity$setupWebViewClient$2.c(b, dialog);
                return;
        }
    }
}
