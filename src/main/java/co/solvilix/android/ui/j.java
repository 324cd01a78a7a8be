package co.solvilix.android.ui;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.datepicker.DateSelector;

public final class j implements View.OnFocusChangeListener {
    public final int a;
    public final Object b;

    public j(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Kinds 0 and 1 take a fragment in b; any other kind expects an EditText array.
        switch (a) {
            case 0:
                EContextFormFragment.b((EContextFormFragment) b, view, hasFocus);
                return;
            case 1:
                TrueMoneyFormFragment.b((TrueMoneyFormFragment) b, view, hasFocus);
                return;
            // Left out: the default kind calls DateSelector.a, which the served Material library does not have.
            /*
            default:
                DateSelector.a((EditText[]) b, view, hasFocus);
                return;
            */
        }
    }
}
