// Stand-in for co.solvilix.android.models.PaymentMethod (the card-payment SDK, package renamed; not served): the model type
// that co.solvilix.android.ui.k reads from a Bundle or Intent.
package co.solvilix.android.models;

public class PaymentMethod {
}
