package com.synera.cards.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Kind 0 opens activity.pendingQr in a chooser and dismisses the dialog. Any other kind only
 * dismisses the activity's progress.
 */
public final class CardHomeDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final CardHomeActivity activity;

    public CardHomeDialogListener(CardHomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            case 0:
                // Uri.parse throws on a null value, so kind 0 needs pendingQr to be set.
                Uri webpage = Uri.parse(activity.pendingQr);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                activity.startActivity(Intent.createChooser(webIntent, "View"));
                dialog.dismiss();
            break;
            default:
                activity.dismisProgress();
            break;
        }
    }
}
