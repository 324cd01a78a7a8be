package com.synera.cards.client.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView cut to a number of lines with an ellipsis; a tap on a cut text shows all of it.
 */
public class LoadmoreTextView extends AppCompatTextView implements View.OnClickListener {

    public LoadmoreTextView(Context context) {
        super(context);
    }

    public LoadmoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMore(int lines) {
        setMaxLines(lines);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Layout layout = getLayout();
        if (layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }
}
