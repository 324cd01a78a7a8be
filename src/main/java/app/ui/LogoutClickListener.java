/*
 * Dialog click handler that logs the user out. It shows a progress dialog, logs out of
 * LoginManager, removes every account of the app's account type, and then broadcasts the logout
 * action.
 */
package app.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.facebook.login.LoginManager;
import com.synera.cards.client.R;
import com.synera.cards.client.utils.DrawerUtils;
import com.synera.cards.client.utils.UTIL;

public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public final DrawerUtils drawerUtils;

    public LogoutClickListener(DrawerUtils drawerUtils) {
        this.drawerUtils = drawerUtils;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        DrawerUtils drawerUtils = this.drawerUtils;
        // Any exception from showing the progress dialog is swallowed, so logout goes ahead even
        // if no dialog can be shown.
        try {
            Context context = drawerUtils.context;
            ProgressDialog.show(context, "", context.getString(R.string.logout_progress));
        } catch (Exception unused) {
        }
        LoginManager.getInstance().logOut();
        AccountManager accountManager = AccountManager.get(drawerUtils.context);
        // Only accounts whose type matches the account_type string resource are removed.
        Account[] accountsByType = accountManager.getAccountsByType(drawerUtils.context.getResources().getString(R.string.account_type));
        for (int index = 0; index < accountsByType.length; index++) {
            // removeAccount runs asynchronously. With a null callback and handler, nothing here
            // waits for it before the broadcast is sent.
            accountManager.removeAccount(accountsByType[index], null, null);
        }
        // the open screens (web home, settings) close on it and go back to the welcome screen
        UTIL.broadcastAction(drawerUtils.context, drawerUtils.context.getString(R.string.action_logout));
    }
}
