package co.solvilix.android.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsPromptResult;

import com.facebook.login.DeviceAuthDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.synera.cards.client.LinePayActivity;
import com.synera.cards.client.utils.MyLocationManager;

/**
 * Dialog click listener; a picks the action and b must have the type that case casts to.
 */
public final class g implements DialogInterface.OnClickListener {
    public final int a;
    public final Object b;

    public g(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (a) {
            case 0:
                AuthorizingPaymentActivity$setupWebViewClient$2.h((JsPromptResult) this.b, dialog, which);
                return;
            // Left out: kinds 1 and 2 call DeviceAuthDialog.d and LoginButton.LoginClickListener.a, which the served
            // Facebook SDK does not have.
            /*
            case 1:
                DeviceAuthDialog.d((DeviceAuthDialog) this.b, dialog, which);
                return;
            case 2:
                LoginButton.LoginClickListener.a((LoginManager) this.b, dialog, which);
                return;
            */
            case 3:
                {
                    // Opens order details for the activity's orderId, then dismisses the dialog
                    // and finishes with result code 0.
                    LinePayActivity activity = (LinePayActivity) this.b;
                    activity.startOrderDetail(activity.getOrderId());
                    dialog.dismiss();
                    activity.setResult(0);
                    activity.finish();
                    return;
                }
            // Any kind other than 0 to 3 lands here.
            default:
                {
                    // open the system location settings
                    MyLocationManager manager = (MyLocationManager) this.b;
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    ((Activity) manager.context).startActivity(intent);
                    return;
                }
        }
    }
}
