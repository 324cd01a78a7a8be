package co.solvilix.android.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Focus listener for card fields; both target activities must extend SolvilixActivity to fit d.
 */
public final class i implements View.OnFocusChangeListener {
    public final int a;
    public final SolvilixEditText b;
    public final TextView c;
    public final SolvilixActivity d;

    public i(SolvilixEditText editText, TextView textView, SolvilixActivity activity, int kind) {
        a = kind;
        b = editText;
        c = textView;
        d = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (a) {
            case 0:
                {
                    // Kind 0 requires the co.solvilix CreditCardActivity; a wrong type throws
                    // ClassCastException.
                    CreditCardActivity activity = (CreditCardActivity) this.d;
                    CreditCardActivity.k(b, c, activity, view, hasFocus);
                    return;
                }
            default:
                {
                    // Any other kind requires the com.synera CreditCardActivity.
                    com.synera.cards.client.CreditCardActivity activity = (com.synera.cards.client.CreditCardActivity) this.d;
                    com.synera.cards.client.CreditCardActivity.onCardFieldFocusChange(b, c, activity, view, hasFocus);
                    return;
                }
        }
    }
}
