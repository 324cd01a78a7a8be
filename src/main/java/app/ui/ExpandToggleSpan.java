/*
 * Clickable span that toggles a TextView between collapsed and expanded text. On click it restores
 * the full text from the view's tag, then sets the view up again.
 */
package app.ui;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.synera.cards.client.utils.UTIL;

public final class ExpandToggleSpan extends ClickableSpan {
    public final boolean expanded;
    public final TextView textView;

    public ExpandToggleSpan(TextView textView, boolean expanded) {
        this.textView = textView;
        this.expanded = expanded;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        this.textView.setLayoutParams(this.textView.getLayoutParams());
        this.textView.setText(this.textView.getTag().toString(), TextView.BufferType.SPANNABLE);
        this.textView.invalidate();
        if (this.expanded) {
            UTIL.makeTextViewResizable(this.textView, -1, "View Less", false);
        } else {
            UTIL.makeTextViewResizable(this.textView, 3, "View More", true);
        }
    }
}
