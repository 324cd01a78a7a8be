// Stand-in for co.solvilix.android.ui.AtomeFormFragment (a payment form of the card-payment SDK, package renamed; not
// served). It is billing and holds no form fields, so its field focus handlers have nothing to check.
package co.solvilix.android.ui;

import android.view.View;

public class AtomeFormFragment {
    public static void b(AtomeFormFragment fragment, View view, boolean hasFocus) {
    }
    public static void c(AtomeFormFragment fragment, View view, boolean hasFocus) {
    }
    public static void d(AtomeFormFragment fragment, View view, boolean hasFocus) {
    }
    public static void e(AtomeFormFragment fragment, View view, boolean hasFocus) {
    }
    public static void g(AtomeFormFragment fragment, View view, boolean hasFocus) {
    }
}
