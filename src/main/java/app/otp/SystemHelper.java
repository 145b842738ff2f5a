/*
 * Thin wrappers over notification-channel, StrictMode and file-system calls. Channel ids are
 * inline literals, so the create and get helpers for the availability channel must spell the id
 * identically.
 */
package app.otp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.StrictMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public abstract class SystemHelper {
    public static NotificationChannel getBolOtpChannel(NotificationManager manager) {
        return manager.getNotificationChannel("bol_otp");
    }

    public static NotificationChannel createAvailabilityChannel(String description) {
        // Created with high importance; it only takes effect once registered with a
        // NotificationManager.
        NotificationChannel channel = new NotificationChannel("com.google.android.gms.availability", description, NotificationManager.IMPORTANCE_HIGH);
        return channel;
    }

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void createDirectories(Path path, FileAttribute[] fileAttributeArray) throws IOException {
        // Also creates missing parent directories, and does not fail when the path already exists
        // as a directory.
        Files.createDirectories(path, fileAttributeArray);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }
}
