package co.solvilix.android.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.synera.cards.client.LinePayActivity;

import kotlin.jvm.internal.Ref;

/**
 * Dialog click listener for a failed payment authorization (ObserverDispatcher kind 1): opens the
 * order details when the returned url named an order, then dismisses the dialog and finishes the
 * activity with result code 0, as g kind 3 does for a failed LINE Pay.
 */
public final class f implements DialogInterface.OnClickListener {
    public final int a;
    public final Ref.ObjectRef<String> b;
    public final Activity c;

    public f(Ref.ObjectRef<String> orderRef, Activity activity, int kind) {
        a = kind;
        b = orderRef;
        c = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LinePayActivity activity = (LinePayActivity) c;
        if (b.element != null) {
            activity.startOrderDetail(b.element);
        }
        dialog.dismiss();
        activity.setResult(0);
        activity.finish();
    }
}
