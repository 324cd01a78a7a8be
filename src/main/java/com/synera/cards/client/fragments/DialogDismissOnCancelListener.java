/*
 * Calls dismiss on a dialog when it is cancelled.
 */
package com.synera.cards.client.fragments;

import android.content.DialogInterface;

public final class DialogDismissOnCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
