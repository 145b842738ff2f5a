/*
 * Creates the bol_otp channel on first use and returns a builder bound to it with a fixed small
 * icon; notify posts a built notification by its id.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import app.otp.SystemHelper;

import notificationcompat.NotificationBuilder;

/**
 * Builds and posts the notifications of the bol_otp channel.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    /**
     * A builder on the bol_otp channel, which is created first when it does not exist yet.
     */
    public static NotificationBuilder createBuilder(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Checked on every call, so the channel is created only when it is missing.
        if (SystemHelper.getBolOtpChannel(manager) == null) {
            manager.createNotificationChannel(new NotificationChannel("bol_otp", "OTP", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationBuilder builder = new NotificationBuilder(context, "bol_otp");
        builder.smallIcon = android.R.drawable.stat_notify_chat;
        return builder;
    }

    public static void notify(Context context, int id, Notification notification) {
        // Posting again with the same id replaces the earlier notification.
        context.getSystemService(NotificationManager.class).notify(id, notification);
    }
}
