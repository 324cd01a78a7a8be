// Stand-in for co.solvilix.android.ui.CreditCardActivity (the card-payment SDK's own card form, package renamed; not
// served). It is billing: the app's com.synera.cards.client.CreditCardActivity is the card form that runs, and this
// one's field focus handler has nothing to check.
package co.solvilix.android.ui;

import android.view.View;
import android.widget.TextView;

public class CreditCardActivity extends SolvilixActivity {
    public static void k(SolvilixEditText edit, TextView errorText, CreditCardActivity activity, View view, boolean hasFocus) {
    }
}
