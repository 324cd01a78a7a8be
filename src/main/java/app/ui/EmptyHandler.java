/*
 * Drops every message it receives, since handleMessage has an empty body.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

public final class EmptyHandler extends Handler {
    @Override // android.os.Handler
    public final void handleMessage(Message message) {
    }
}
