// Stand-in for co.solvilix.android.ui.SolvilixListItem (an item of the card-payment SDK's payment-method list,
// package renamed; not served).
package co.solvilix.android.ui;

public class SolvilixListItem {
}
