/*
 * Adds icons from an ImageAlertDialog to the left side of the shown AlertDialog's positive,
 * negative and neutral buttons, leaving any button whose icon is null untouched.
 */
package com.synera.cards.client.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class ImageAlertDialogShowListener implements DialogInterface.OnShowListener {
    public final ImageAlertDialog dialog;
    public final AlertDialog alertDialog;
    public ImageAlertDialogShowListener(ImageAlertDialog imageAlertDialog, AlertDialog ad)
    {

        this.dialog = imageAlertDialog;
        this.alertDialog = ad;
    }

    /**
     * The dialog's buttons are only available from getButton once it is shown, which is why the
     * icons are set here.
     */
    @Override
    public void onShow(DialogInterface dialogInterf)
    {
        // Buttons
        TextView btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        Drawable drawable = dialog.positiveButtonIcon;
        if (drawable != null) {

            // The bounds keep the intrinsic width but start half a width in, so a 24 px icon gets
            // left 12 and right 36, shifting it right; setCompoundDrawables uses these bounds as
            // set.
            int paddingLeft = (int) (drawable.getIntrinsicWidth() * 0.5);
            int paddingRight = (int) (drawable.getIntrinsicWidth() * 1.5);
            drawable.setBounds(paddingLeft, 0, paddingRight, drawable.getIntrinsicHeight());

            btn.setCompoundDrawables(drawable, null, null, null);
        }

        btn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        drawable = dialog.negativeButtonIcon;
        if (drawable != null) {

            // Same half-width shift as for the positive button's icon.
            int paddingLeft = (int) (drawable.getIntrinsicWidth() * 0.5);
            int paddingRight = (int) (drawable.getIntrinsicWidth() * 1.5);
            drawable.setBounds(paddingLeft, 0, paddingRight, drawable.getIntrinsicHeight());

            btn.setCompoundDrawables(drawable, null, null, null);
        }

        btn = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        drawable = dialog.neutralButtonIcon;
        if (drawable != null) {

            // Same offset again for the neutral button's icon.
            int paddingLeft = (int) (drawable.getIntrinsicWidth() * 0.5);
            int paddingRight = (int) (drawable.getIntrinsicWidth() * 1.5);
            drawable.setBounds(paddingLeft, 0, paddingRight, drawable.getIntrinsicHeight());

            btn.setCompoundDrawables(drawable, null, null, null);
        }

    }
}
