package app.ui;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Runs once after layout (UTIL.makeTextViewResizable): cuts the text to maxLine lines (the first
 * line for 0, all of it for -1 or a shorter text), appends expandText and makes that word an
 * ExpandToggleSpan that switches between "View More" and "View Less".
 */
public final class ResizeTextListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TextView textView;
    public final int maxLine;
    public final String expandText;
    public final boolean viewMore;

    public ResizeTextListener(TextView textView, int maxLine, String expandText, boolean viewMore) {
        this.textView = textView;
        this.maxLine = maxLine;
        this.expandText = expandText;
        this.viewMore = viewMore;
    }

    @Override
    public final void onGlobalLayout() {
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        CharSequence text = textView.getText();
        String shown;
        if (maxLine == 0) {
            int lineEnd = textView.getLayout().getLineEnd(0);
            shown = text.subSequence(0, Math.max(0, lineEnd - expandText.length() + 1)) + " " + expandText;
        } else if (maxLine > 0 && textView.getLineCount() >= maxLine) {
            int lineEnd = textView.getLayout().getLineEnd(maxLine - 1);
            shown = text.subSequence(0, Math.max(0, lineEnd - expandText.length() + 1)) + " " + expandText;
        } else {
            int lineEnd = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
            shown = text.subSequence(0, lineEnd) + " " + expandText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(shown);
        int start = shown.lastIndexOf(expandText);
        builder.setSpan(new ExpandToggleSpan(textView, viewMore), start, start + expandText.length(), 0);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder, TextView.BufferType.SPANNABLE);
    }
}
