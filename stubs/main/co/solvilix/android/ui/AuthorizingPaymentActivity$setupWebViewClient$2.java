// Stand-in for the web view client of co.solvilix.android.ui.AuthorizingPaymentActivity (the card-payment SDK's
// authorizing page, package renamed; not served): the answers of the page's JavaScript dialogs.
package co.solvilix.android.ui;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

public class AuthorizingPaymentActivity$setupWebViewClient$2 {
    /** The dialog was cancelled: the page's dialog call gets a cancel. */
    public static void g(JsResult result, DialogInterface dialog) {
        result.cancel();
    }

    public static void c(JsResult result, DialogInterface dialog) {
        result.cancel();
    }

    /** A button of a prompt: the positive one confirms, any other cancels. */
    public static void h(JsPromptResult result, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) result.confirm();
        else result.cancel();
    }
}
