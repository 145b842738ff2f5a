/*
 * Provides WorkManager's Configuration, here the builder's defaults, so calls such as
 * WorkManager.getInstance in OtpDelivery initialize WorkManager with them.
 */
package ir.cytelio.baroline;

import android.app.Application;

import androidx.work.Configuration;

/**
 * Starts WorkManager on demand from the app itself, so it does not depend on androidx.startup's
 * manifest provider.
 */
public final class BarolineApplication extends Application implements Configuration.Provider {
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
