/*
 * Entry point for a freshly extracted code. It records a PendingBolOtp under a new operation id,
 * then enqueues unique work for SubmitBolOtpWorker under a name derived from that id. Finally it
 * pushes the raw code to the event sink if one is set.
 */
package delivery;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.otp.CompatHelper;
import app.otp.OtpOperationState;
import app.otp.PendingBolOtp;

import host.EventSink;

import ir.cytelio.baroline.SubmitBolOtpWorker;

import java.util.UUID;

/**
 * Hands a caught OTP on: it is saved as the pending operation, its submission is enqueued, and
 * the Dart side hears of it on the sms_events stream while it listens.
 */
public final class OtpDelivery {
    /**
     * The sms_events stream's sink while the Dart side listens, else null.
     */
    public static volatile EventSink eventSink;

    private OtpDelivery() {
    }

    public static void deliver(Context context, String code) {
        String operationId = UUID.randomUUID().toString();
        PendingBolOtp pending = new PendingBolOtp(operationId, code, null, System.currentTimeMillis(), 0, OtpOperationState.PENDING);
        // Saved before enqueueing, so the pending operation exists before its work can run.
        CompatHelper.savePendingBolOtp(context, pending);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SubmitBolOtpWorker.class).build();
        // The work name must match the one clearPendingBolOtp cancels.
        WorkManager.getInstance(context).enqueueUniqueWork("submit-bol-otp-" + operationId, ExistingWorkPolicy.REPLACE, request);
        // Read once into a local, so a sink cleared by another thread between the check and the
        // call is not used as null.
        EventSink sink = eventSink;
        if (sink != null) {
            sink.success(code);
        }
    }
}
