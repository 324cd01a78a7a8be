// Stand-in for com.santalu.widget.MaskEditText (santalu/mask-edittext), which no served package
// holds. Only the members the app calls; the mask is not drawn: getRawText() is the typed text
// without the separators "-" and " ".
package com.santalu.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskEditText extends AppCompatEditText {
    public MaskEditText(Context context) {
        super(context);
    }

    public MaskEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getRawText() {
        return getText() == null ? null : getText().toString().replace("-", "").replace(" ", "");
    }
}
