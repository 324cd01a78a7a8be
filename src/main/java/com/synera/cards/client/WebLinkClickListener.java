/*
 * Dialog button handler that opens the web screen for a given id, passing it as the extra.id
 * extra.
 */
package com.synera.cards.client;

import android.content.DialogInterface;
import android.content.Intent;

public final class WebLinkClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MycardsActivity activity;
    public final String extraId;

    public WebLinkClickListener(MycardsActivity activity, String extra, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.extraId = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both branches build the same intent, so any mode value opens WebActivity with extraId.
        switch (mode) {
            case 0:
                // The intent is built from activity.context but started from the activity itself.
                Intent intent = new Intent(activity.context, WebActivity.class);
                intent.putExtra("extra.id", extraId);
                activity.startActivity(intent);
                break;

            default:
                intent = new Intent(activity.context, WebActivity.class);
                intent.putExtra("extra.id", extraId);
                activity.startActivity(intent);
                break;
        }
    }
}
