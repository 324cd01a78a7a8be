/*
 * Watches layout passes of a comment fragment's root view to track the soft keyboard. It measures
 * how far the visible window frame stops short of the root view's height. A gap above 15% of that
 * height counts as keyboard shown and flags a resize. When the keyboard is judged hidden, the
 * first measurement stores the view's height as maxHeight. A later, shorter height with a pending
 * flag sets the parent ViewPager's height to 200 and clears the flag. keyboardShown changes only
 * on transitions.
 */
package com.synera.cards.client.fragments;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

public final class KeypadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    public final mCommentFragment commentFragment;
    public final View rootView;

    public KeypadLayoutListener(final mCommentFragment commentFragment, final View rootView) {
        this.commentFragment = commentFragment;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        final mCommentFragment fragment = commentFragment;
        Rect r = new Rect();
        View view = rootView;
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getRootView().getHeight();
        // The grandparent must be a RelativeLayout or this cast throws ClassCastException; the
        // value is only logged.
        int parentHeight = ((RelativeLayout)view.getParent().getParent()).getHeight();
        int height = view.getHeight();
        int width = view.getWidth();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;

        Log.d("mymy", "keypadHeight = " + keypadHeight+":"+height+":"+screenHeight);
        Log.d("mymy", "max = "+fragment.maxHeight+":"+parentHeight);

        // For a 2000-pixel root view, a gap above 300 counts as the keyboard; a 100-pixel button
        // bar gap does not.
        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
            // keyboard probably just became visible
            if (!fragment.keyboardShown) {
                fragment.keyboardShown = true;
                Log.d("mymy","keyboard;true");
            }
            fragment.needResize = true;
        } else {
            // keyboard probably just became hidden
            if (fragment.maxHeight==0)
                fragment.maxHeight = height;
            else if (height < fragment.maxHeight && fragment.needResize) {
                ViewPager viewPager = (ViewPager) view.getParent();
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                // The height is written into the pager's existing LayoutParams and only takes
                // effect after requestLayout.
                layoutParams.height = 200;
                viewPager.requestLayout();
                fragment.needResize = false;
                Log.d("mymy", "xxxx true");
            }
            if (fragment.keyboardShown) {
                fragment.keyboardShown = false;
                Log.d("mymy","keyboard;false");
            }
        }
    }
}
