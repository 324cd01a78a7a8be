/*
 * Handles a dialog button click by mode, casting the held activity to the class each mode needs: 0
 * calls bindPlastic with false, 1 dismisses progress, and any other value views shareUrl through a
 * chooser and dismisses the dialog.
 */
package com.synera.cards.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class BaseAppDialogListener implements DialogInterface.OnClickListener {
    /**
     * Must match the activity's real class, because each branch casts to a different subclass.
     */
    public final int mode;
    public final BaseAppActivity activity;
    public BaseAppDialogListener(BaseAppActivity baseAppActivity, int mode) {
        this.mode = mode;
        this.activity = baseAppActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                ((BindPlasticActivity) activity).bindPlastic(Boolean.FALSE);
                return;
            }
            case 1: {
                ((InformationActivity) activity).dismisProgress();
                return;
            }
            default:
                Uri url = Uri.parse(((MycardsActivity) activity).shareUrl);
                ((MycardsActivity) activity).startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, url), "View"));
                dialog.dismiss();
        }
    }
}
