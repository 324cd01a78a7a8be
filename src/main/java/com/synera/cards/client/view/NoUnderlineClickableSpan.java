package com.synera.cards.client.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span that draws without an underline and ignores clicks. updateDrawState does not call
 * super, so the link colour is not applied either.
 */
public final class NoUnderlineClickableSpan extends ClickableSpan {
    /**
     * Makes the text without underline.
     *
     * @param ds
     *            TextPaint
     */
    @Override
    public final void updateDrawState(final TextPaint ds)
    {
        ds.setUnderlineText(false);
    }

    /**
     * Does nothing.
     *
     * @param widget
     *            View
     * @see android.text.style.ClickableSpan#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View widget)
    {
    }
}
