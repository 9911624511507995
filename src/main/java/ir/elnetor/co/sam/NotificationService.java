/*
 * Keeps the most recently created instance in a static field so other code can reach it through
 * getInstace without a Context. It holds the application context rather than the one passed in.
 * Each sendNotification call builds a notification whose tap starts SMSActivity in a new task and
 * posts it under a fresh id.
 */
package ir.elnetor.co.sam;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts a notification for each reply that arrives; tapping it opens the SMS list. The
 * application creates the one instance at start.
 */
public class NotificationService {
    private static final String CHANNEL_ID = "replies";
    private static NotificationService instance;
    private Context context;
    /**
     * Incremented before each post, so ids run 1, 2, 3 and a new notification does not replace an
     * earlier one while this instance lives.
     */
    private int notificationId = 0;

    public NotificationService(Context context) {
        this.context = context.getApplicationContext();
        instance = this;
    }

    public static NotificationService getInstace() {
        return instance;
    }

    public void sendNotification(String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later require a channel. Creating it again with the same id on each
            // call does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, SMSActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(R.drawable.icon_lancher_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(++notificationId, builder.build());
    }
}
