/*
 * Casts each WebView callback value it receives to Boolean and does nothing else with it.
 */
package app.ui;

import android.webkit.ValueCallback;

public final class BooleanResultCallback implements ValueCallback {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean result = (Boolean) obj;
    }
}
