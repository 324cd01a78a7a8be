// Stand-in for androidx.viewbinding.ViewBindings (Android Gradle plugin's viewbinding library, not served on Maven Central).
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Lookup helper used by generated bindings. */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** Finds the first descendant of rootView (not rootView itself) with the given id, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
