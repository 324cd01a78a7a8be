/*
 * Click listener that opens either an image Uri in a viewer or a prepared Intent, chosen by which
 * constructor was used. The Uri constructor sets kind 0 and the Intent constructor sets kind 1,
 * and both store the target in data.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

public final class IntentClickListener implements View.OnClickListener {
    public final int kind;
    public final Context context;
    public final Parcelable data;

    public IntentClickListener(Context context, Uri uri) {
        this.kind = 0;
        this.data = uri;
        this.context = context;
    }

    public IntentClickListener(Context context, Intent intent) {
        this.kind = 1;
        this.context = context;
        this.data = intent;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType((Uri) this.data, "image/*");
                this.context.startActivity(intent);
                return;
            default:
                try {
                    this.context.startActivity((Intent) this.data);
                    return;
                } catch (ActivityNotFoundException e) {
                    Log.e("DeferredLifecycleHelper", "Failed to start resolution intent", e);
                    return;
                }
        }
    }
}
