// Stand-in for AndroidX's IntentCompat.getParcelableExtra, for the SMS Retriever's status extra.
package compat;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public final class ParcelableExtras {
    private ParcelableExtras() {
    }

    public static Object getStatus(Intent intent) {
        // No IntentCompat fallback for older releases.
        return intent.getParcelableExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status.class);
    }
}
