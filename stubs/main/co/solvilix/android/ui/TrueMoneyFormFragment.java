// Stand-in for co.solvilix.android.ui.TrueMoneyFormFragment (a payment form of the card-payment SDK, package renamed; not
// served). It is billing and holds no form fields, so its field focus handlers have nothing to check.
package co.solvilix.android.ui;

import android.view.View;

public class TrueMoneyFormFragment {
    public static void b(TrueMoneyFormFragment fragment, View view, boolean hasFocus) {
    }
}
