/*
 * Focus change listener that forwards each focus event, with the view and focus flag, to one
 * static handler of the given fragment.
 */
package co.solvilix.android.ui;

import android.view.View;

public final class b_2 implements View.OnFocusChangeListener {
    public final int a;
    public final AtomeFormFragment b;

    public b_2(AtomeFormFragment fragment, int kind) {
        a = kind;
        b = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // the kind picks which field handler of the fragment is called
        switch (a) {
            // Kinds 0 to 3 go to c, b, d and e in that order; any other kind, such as 4 or -1,
            // goes to g.
            case 0:
                AtomeFormFragment.c(b, view, hasFocus);
                return;
            case 1:
                AtomeFormFragment.b(b, view, hasFocus);
                return;
            case 2:
                AtomeFormFragment.d(b, view, hasFocus);
                return;
            case 3:
                AtomeFormFragment.e(b, view, hasFocus);
                return;
            default:
                AtomeFormFragment.g(b, view, hasFocus);
                return;
        }
    }
}
