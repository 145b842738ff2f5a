/*
 * Handles the Play services SMS Retriever broadcast. It reads the status and logs any non-success
 * result. Otherwise it pulls the message text, extracts a code without a sender and passes the
 * code to OtpDelivery.
 */
package ir.cytelio.baroline;

import compat.ParcelableExtras;

import kotlin.jvm.internal.Intrinsics;

import otp.OtpParser;

import delivery.OtpDelivery;

import kotlin.text.StringsKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public final class SmsRetrieverReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (!Intrinsics.areEqual(intent.getAction(), "com.google.android.gms.auth.api.phone.SMS_RETRIEVED")) {
            return;
        }
        // API 33 and later read the status through the typed ParcelableExtras helper; older
        // releases use the untyped getParcelableExtra.
        Status status = Build.VERSION.SDK_INT >= 33
                ? (Status) ParcelableExtras.getStatus(intent)
                : (Status) intent.getParcelableExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
        // A missing status becomes 13, so it is logged as a failure. 0 means success, and 15 is
        // the timeout that gets its own log line.
        int statusCode = status != null ? status.s : 13;
        if (statusCode != 0) {
            if (statusCode != 15) {
                Log.i("SmsRetrieverReceiver", "SMS Retriever status: " + statusCode);
                return;
            } else {
                Log.i("SmsRetrieverReceiver", "SMS Retriever timed out.");
                return;
            }
        }
        String message = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
        // A null or blank message is dropped without logging.
        if (message != null && !StringsKt.isBlank(message)) {
            String code;
            if ((code = OtpParser.extractCode(message, null)) == null) {
                Log.i("SmsRetrieverReceiver", "No Rahdari OTP could be extracted from the received SMS.");
                return;
            }
            OtpDelivery.deliver(context, code);
        }
    }
}
