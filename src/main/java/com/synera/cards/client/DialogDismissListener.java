/*
 * Handles a dialog button click by dismissing the dialog for indexes 0, 1, 2, 7, 10 and any value
 * outside 0 to 10. Indexes 3 to 6, 8 and 9 do nothing, leaving the dialog as the dialog itself
 * handles it. The clicked button index passed to onClick is not read.
 */
package com.synera.cards.client;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int buttonIndex;

    public DialogDismissListener(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        // The decision rests only on the index fixed in the constructor, not on which button was
        // pressed.
        switch (buttonIndex){
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            // Kinds 3 to 6 fall through to one empty break, so they and 8 and 9 leave the dialog
            // open as far as this code goes.
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            case 7:
                dialog.dismiss();
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }

    }

    private void onNoAction(DialogInterface dialog, int index) {}

    private void onSkipAction(DialogInterface dialog, int index) {}

    private void onLeaveAction(DialogInterface dialog, int index) {}

    private void onPassAction(DialogInterface dialog, int index) {}

    private void onHoldAction(DialogInterface dialog, int index) {}

    private void onDeferAction(DialogInterface dialog, int index) {}
}
