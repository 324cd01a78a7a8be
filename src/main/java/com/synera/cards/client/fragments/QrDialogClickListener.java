/*
 * Handles the QR dialog's buttons. Mode 0 calls the dialog's save method, and any other mode
 * dismisses the dialog.
 */
package com.synera.cards.client.fragments;

import android.view.View;

public final class QrDialogClickListener implements View.OnClickListener {

  public final int mode;
  public final QrDialogFragment dialog;

  public QrDialogClickListener(QrDialogFragment dialog, int mode) {
    this.mode = mode;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    switch (mode) {
      case 0:
        this.dialog.save();
        break;
      default:
        this.dialog.dismiss();
        break;
    }
  }
}
