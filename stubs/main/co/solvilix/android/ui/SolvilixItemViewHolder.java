// Stand-in for co.solvilix.android.ui.SolvilixItemViewHolder (a row of the card-payment SDK's payment-method list,
// package renamed; not served). It is billing: no payment method can be picked here, so a click does nothing.
package co.solvilix.android.ui;

import android.view.View;

public class SolvilixItemViewHolder {
    public static void a(SolvilixItemViewHolder holder, SolvilixListItem item, View view) {
    }
}
