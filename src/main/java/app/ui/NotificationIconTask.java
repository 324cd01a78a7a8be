/*
 * Runnable that builds the online URL for an image name with the "icon" argument. It hands that
 * URL to UTIL.setIcon together with the notification ID, manager and builder, all captured at
 * construction.
 */
package app.ui;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.synera.cards.client.utils.UTIL;

public final class NotificationIconTask implements Runnable {
    public final Context context;
    public final String imageName;
    public final NotificationCompat.Builder notificationBuilder;
    public final NotificationManager notificationManager;
    public final int notificationId;

    /**
     * The constructor takes the ID before the manager and builder, which differs from the field
     * order.
     */
    public NotificationIconTask(Context context, String str, int i, NotificationManager notificationManager, NotificationCompat.Builder builder) {
        this.context = context;
        this.imageName = str;
        this.notificationId = i;
        this.notificationManager = notificationManager;
        this.notificationBuilder = builder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UTIL.setIcon(this.context, UTIL.ImageOnlineURL(this.context, this.imageName, "icon"), this.notificationId, this.notificationManager, this.notificationBuilder);
    }
}
