// Stand-in for co.solvilix.android.ui.SolvilixEditText (the card-payment SDK's form field, package renamed;
// not served).
package co.solvilix.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SolvilixEditText extends AppCompatEditText {
    public SolvilixEditText(Context context) {
        super(context);
    }

    public SolvilixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
