/*
 * Logs the user out when the confirm button of a dialog is pressed. It shows a progress dialog,
 * logs out of Facebook, removes every account of the app's account type, and broadcasts the logout
 * action before closing the progress dialog.
 */
package com.synera.cards.client.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.synera.cards.client.R;
import com.synera.cards.client.utils.UTIL;

public final class LogoutClickListener implements DialogInterface.OnClickListener {

  public final PreferencesFragment preferencesFragment;

  public LogoutClickListener(PreferencesFragment preferencesFragment) {
    this.preferencesFragment = preferencesFragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    PreferencesFragment frg = this.preferencesFragment;
    Dialog dialog2 = ProgressDialog.show(frg.context, "", frg.getString(R.string.logout_progress));
    PreferencesFragment.callFacebookLogout(frg.context);
    AccountManager manager = AccountManager.get(frg.context);
    Account[] list =
        manager.getAccountsByType(frg.getResources().getString(R.string.account_type));
    for (int i = 0; i < list.length; i++) {
      Account acc = list[i];
      // removeAccount returns immediately with a future, and that future is not awaited here.
      manager.removeAccount(acc, null, null);
    }
    // the open screens (settings, web home) close on it and go back to the welcome screen
    UTIL.broadcastAction(frg.context, frg.getString(R.string.action_logout));
    // Every step before this runs on the calling thread, so the progress dialog closes as soon as
    // the broadcast has been sent.
    dialog2.cancel();
  }
}
