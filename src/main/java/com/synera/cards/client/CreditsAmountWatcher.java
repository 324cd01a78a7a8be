/*
 * Text watcher for the credits amount field. On every edit it previews the amount in a
 * confirmation label, enables or disables the dialog's positive button, and stores both the amount
 * and a confirmation code on the activity. The dialog field starts null and must be set to the
 * shown dialog before the first edit reaches onTextChanged.
 */
package com.synera.cards.client;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class CreditsAmountWatcher implements TextWatcher {
    public final CreditsActivity activity;
    public final TextView amountView;
    public AlertDialog dialog;

    public CreditsAmountWatcher(CreditsActivity activity, TextView amount_view) {
        this.activity = activity;
        dialog = null;
        this.amountView = amount_view;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty or unparseable input disables confirm and leaves the previous amount and
        // confirmCode as they were.
        if (s.length() > 0 && isNumber(s.toString())) {
            double amount_double = Double.valueOf(s.toString());
            activity.amount = amount_double;
            int amount_int = (int) Math.round(amount_double);

            // Values within 0.001 of a whole number are treated as integers: 12.0004 shows and
            // encodes 12, while 12.5 takes the else branch, shows 12.500000 through %f and encodes
            // 12.5.
            if (Math.abs(amount_double - amount_int) < 0.001) {
                amountView.setText(String.format("Confirm using %s %d %s ?", activity.creditName, amount_int, activity.creditUnit));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                // Code layout: cardId OL45 with cdId 7 and amount 12 gives UD:9000045:7:12:Used
                // credits, with the card number (OL removed) zero-padded to six digits.
                activity.confirmCode = "UD:9" + String.format("%06d", Integer.valueOf(activity.cardId.replace("OL", ""))) + ":" + activity.cdId + ":" + amount_int + ":Used credits";
            } else {
                amountView.setText(String.format("Confirm using %s %f %s ?", activity.creditName, amount_double, activity.creditUnit));

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                activity.confirmCode = "UD:9" + String.format("%06d", Integer.valueOf(activity.cardId.replace("OL", ""))) + ":" + activity.cdId + ":" + amount_double + ":Used credits";

            }
        } else {
            amountView.setText("");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    /**
     * Accepts anything Double.valueOf parses, so 1e3 counts as 1000 and takes the whole-number
     * branch.
     */
    private static boolean isNumber(String text) {
        try {
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
