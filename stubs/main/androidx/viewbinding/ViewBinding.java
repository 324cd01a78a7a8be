// Stand-in for androidx.viewbinding.ViewBinding (Android Gradle plugin's viewbinding library, not served on Maven Central).
package androidx.viewbinding;

import android.view.View;

/** A generated binding: holds the views of one layout. */
public interface ViewBinding {
    /** The outermost view of the bound layout. */
    View getRoot();
}
