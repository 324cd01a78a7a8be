/*
 * Keeps one optional icon per dialog button in public fields. create attaches an
 * ImageAlertDialogShowListener that holds both this builder and the dialog, so the icons can be
 * applied once the dialog is shown.
 */
package com.synera.cards.client.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * AlertDialog builder whose buttons can carry icons, put on by ImageAlertDialogShowListener.
 */
public class ImageAlertDialog extends AlertDialog.Builder {
    public Drawable positiveButtonIcon, negativeButtonIcon, neutralButtonIcon;

    public ImageAlertDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        dialog.setOnShowListener(new ImageAlertDialogShowListener(this, dialog));
        return dialog;
    }
}
