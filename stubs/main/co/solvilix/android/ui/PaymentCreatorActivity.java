// Stand-in for co.solvilix.android.ui.PaymentCreatorActivity (the card-payment SDK's payment-method screen, package
// renamed; not served). It is billing: no payment can be created here, so it answers cancelled at once.
package co.solvilix.android.ui;

import android.os.Bundle;

public class PaymentCreatorActivity extends SolvilixActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
