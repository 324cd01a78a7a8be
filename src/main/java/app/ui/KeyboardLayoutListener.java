/*
 * Global layout listener that pads the bottom of a content view by the part of the screen hidden
 * below the visible window frame. A negative baseline offset is kept in KeyboardUtils and
 * subtracted from that height.
 */
package app.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.synera.cards.client.utils.KeyboardUtils;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardUtils keyboardUtils;

    public KeyboardLayoutListener(KeyboardUtils keyboardUtils) {
        this.keyboardUtils = keyboardUtils;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        KeyboardUtils keyboardUtils = this.keyboardUtils;
        keyboardUtils.rootView.getWindowVisibleDisplayFrame(rect);
        // Hidden height: display height minus the visible frame's bottom. Example: 2000 minus 1200
        // gives 800.
        int i = keyboardUtils.rootView.getContext().getResources().getDisplayMetrics().heightPixels - rect.bottom;
        if (i > 0) {
            // With baseOffset -50, the padding becomes 800-(-50)=850. setPadding is skipped when
            // the padding already matches, and left, top and right are reset to 0.
            if (keyboardUtils.contentView.getPaddingBottom() != i - keyboardUtils.baseOffset) {
                keyboardUtils.contentView.setPadding(0, 0, 0, i - keyboardUtils.baseOffset);
                return;
            }
        } else if (i < 0) {
            // Negative values only lower baseOffset, so it keeps the smallest value seen.
            if (i < keyboardUtils.baseOffset) {
                keyboardUtils.baseOffset = i;
                return;
            }
        } else if (keyboardUtils.contentView.getPaddingBottom() != 0) {
            keyboardUtils.contentView.setPadding(0, 0, 0, 0);
        }
    }
}
