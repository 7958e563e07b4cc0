/*
 * Stand-in for androidx.core's NotificationManagerCompat, which is served only as an AAR: asks the
 * platform NotificationManager.
 */
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {

    private final Context mContext;

    private NotificationManagerCompat(Context context) {
        mContext = context;
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }
}
