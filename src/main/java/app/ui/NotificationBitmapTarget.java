/*
 * Glide target that, once a bitmap has loaded, sets it as the notification's large icon and
 * publishes the notification under the stored ID. It overrides no failure callback, so a failed
 * load publishes nothing from this class.
 */
package app.ui;

import android.app.NotificationManager;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synera.cards.client.utils.UTIL;

public final class NotificationBitmapTarget extends SimpleTarget {
    public final NotificationCompat.Builder builder;
    public final NotificationManager notificationManager;
    public final int notificationId;

    public NotificationBitmapTarget(NotificationManager notificationManager, NotificationCompat.Builder builder, int i) {
        this.builder = builder;
        this.notificationManager = notificationManager;
        this.notificationId = i;
    }

    @Override // com.bumptech.glide.request.target.Target
    public final void onResourceReady(Object obj, Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        NotificationCompat.Builder builder = this.builder;
        // Changes the shared builder itself, so any later publish with the same builder also
        // carries this icon.
        builder.setLargeIcon(bitmap);
        UTIL.publish(this.notificationManager, builder, this.notificationId);
    }
}
