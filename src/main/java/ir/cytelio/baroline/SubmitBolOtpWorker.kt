/*
 * Background WorkManager job that submits a stored BOL OTP to the driver API and records the
 * outcome. doWork loads the pending operation, marks it SUBMITTING with an incremented attempt
 * count, reads a bearer token, posts the code, and maps the HTTP status to success, failure or
 * retry. Success removes the stored JSON and posts a confirmation notification. A failure, or a
 * retry on the last allowed attempt, goes through markManualRequired, which rewrites the stored
 * JSON as MANUAL_REQUIRED and posts a tappable notification.
 */
package ir.cytelio.baroline

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.otp.CompatHelper
import app.otp.OtpOperationState
import app.otp.OtpSubmitFailure
import app.otp.OtpSubmitResult
import app.otp.OtpSubmitRetry
import app.otp.OtpSubmitSuccess
import app.otp.PendingBolOtp
import java.net.HttpURLConnection
import java.net.URI
import org.json.JSONObject
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import notifications.NotificationHelper
import notificationcompat.NotificationBuilder

class SubmitBolOtpWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val applicationContext = applicationContext
        val pending = CompatHelper.getPendingBolOtp(applicationContext)
        // A missing operation means there is nothing to do, and returning success stops
        // WorkManager from treating the job as failed.
        if (pending == null) {
            Log.w("SubmitBolOtpWorker", "No pending operation; nothing to submit.")
            return Result.success()
        }

        // An operation already SUBMITTED only needs its stored JSON removed, so the request is not
        // sent again.
        if (pending.submissionStatus == OtpOperationState.SUBMITTED) {
            val prefs = applicationContext.applicationContext
                .getSharedPreferences("baroline_driver_bol_otp", Context.MODE_PRIVATE)
            prefs.edit().remove("pending_bol_otp_json").apply()
            return Result.success()
        }

        // The SUBMITTING state and incremented count are handed to CompatHelper before the
        // request, and nextAttempt also drives the retry limit below.
        val nextAttempt = pending.attempts + 1
        CompatHelper.savePendingBolOtp(
            applicationContext,
            pending.withSubmissionStatus(OtpOperationState.SUBMITTING, nextAttempt)
        )

        // Token is read from the encrypted store first, then from the plain store as a fallback.
        val authToken: String? = try {
            // The master key uses an explicit GCM, 256-bit spec under the alias shown, and both
            // reads use the same file name and key. An empty string is treated the same as a
            // missing token.
            val masterKeyBuilder = MasterKey.Builder(applicationContext.applicationContext)
            masterKeyBuilder.setKeyGenParameterSpec(
                KeyGenParameterSpec.Builder("_androidx_security_master_key_", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setEncryptionPaddings("NoPadding")
                    .setBlockModes("GCM")
                    .setKeySize(256)
                    .build()
            )
            EncryptedSharedPreferences.create(
                applicationContext.applicationContext,
                "FlutterSecureStorage",
                masterKeyBuilder.build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
                .getString("VGhtlrCpzcR8tCPlgZUxPsh9DXVsqvSkGHAxK9MxSKJqxX6fJIteKg_lbrm_oigjf", null)
                ?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            // The fallback runs only when an exception is thrown. A successful encrypted read that
            // returns null or empty does not fall back.
            Log.w("BolOtpAuthToken", "Encrypted auth storage read failed: $e")
            applicationContext.applicationContext
                .getSharedPreferences("FlutterSecureStorage", Context.MODE_PRIVATE)
                .getString("VGhtlrCpzcR8tCPlgZUxPsh9DXVsqvSkGHAxK9MxSKJqxX6fJIteKg_lbrm_oigjf", null)
                ?.takeIf { it.isNotEmpty() }
        }

        // Without a token the outcome is OtpSubmitFailure rather than a retry, so the operation
        // goes straight to manual handling.
        val result: OtpSubmitResult = if (authToken == null) {
            Log.w("BolOtpSubmit", "No auth token available; cannot submit automatically.")
            OtpSubmitFailure
        } else {
            val prefs = applicationContext.applicationContext
                .getSharedPreferences("baroline_driver_bol_otp", Context.MODE_PRIVATE)
            // A stored base URL overrides the built-in default. Trailing slashes are trimmed so
            // the join has a single slash; for example, a stored value ending in "/api/" becomes
            // "/api" before "/driver/DriverOtp/bol" is appended.
            val baseUrl = (prefs.getString("bol_otp_base_url", null) ?: "https://api.freight.example/api")
                .trimEnd('/')

            val body = JSONObject()
            body.put("otpCode", pending.otp)
            val bolId = pending.bolId
            // bolId is sent only when it is non-null and not blank, while otpCode, purpose and
            // receivedFrom are always sent.
            if (!bolId.isNullOrBlank()) {
                body.put("bolId", bolId)
            }
            body.put("purpose", 1)
            body.put("receivedFrom", 6)

            try {
                val connection = URI.create("$baseUrl/driver/DriverOtp/bol").toURL()
                    .openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.connectTimeout = 20000
                connection.readTimeout = 30000
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept", "application/json")
                connection.setRequestProperty("Authorization", "Bearer $authToken")
                try {
                    connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                    val responseCode = connection.responseCode
                    // The response body is never read, because only the status code matters.
                    // errorStream can be null, which is why the close uses a safe call.
                    val responseStream = if (responseCode in 200..299) {
                        connection.inputStream
                    } else {
                        connection.errorStream
                    }
                    responseStream?.close()
                    // 2xx counts as success and 500 or above is retried. Any other code, such as
                    // 401 or 404, is a permanent failure that leads to manual handling.
                    when {
                        responseCode in 200..299 -> OtpSubmitSuccess
                        responseCode >= 500 -> OtpSubmitRetry
                        else -> OtpSubmitFailure
                    }
                } finally {
                    // disconnect runs whether writing the body, reading the code or closing the
                    // stream throws.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // Any exception from building the URL, connecting, writing or reading becomes a
                // retry, so these errors count toward the attempt limit.
                Log.w("BolOtpSubmit", "Automatic submit failed (network/timeout): $e")
                OtpSubmitRetry
            }
        }

        return when (result) {
            OtpSubmitSuccess -> {
                val prefs = applicationContext.applicationContext
                    .getSharedPreferences("baroline_driver_bol_otp", Context.MODE_PRIVATE)
                // Removing the stored JSON ends the operation, so a later run of this worker finds
                // nothing pending.
                prefs.edit().remove("pending_bol_otp_json").apply()

                val opId = pending.operationId
                try {
                    val builder = NotificationHelper.createBuilder(applicationContext)
                    builder.contentTitle = NotificationBuilder.limitLength("OTP sent successfully")
                    builder.contentText = NotificationBuilder.limitLength("The received OTP was sent successfully.")
                    builder.setFlag(Notification.FLAG_AUTO_CANCEL, true)
                    val notification: Notification = builder.build()
                    // The id is operationId's hash XORed with a constant, then masked with
                    // 0x7FFF_FFFF to clear the sign bit; for example, a combined value of -1
                    // becomes 2147483647. The constant differs from markManualRequired's, so the
                    // two notifications for one operation get different ids.
                    NotificationHelper.notify(
                        applicationContext,
                        (opId.hashCode() xor 0x90B5_4003.toInt()).and(0x7FFF_FFFF),
                        notification
                    )
                } catch (e: Exception) {
                    // A notification error is only logged, because the submission already
                    // succeeded and the job still reports success.
                    Log.w("BolOtpNotifier", "Notification skipped or failed: $e")
                }

                Result.success()
            }
            OtpSubmitFailure -> {
                markManualRequired(pending)
                // Success is returned so WorkManager does not reschedule the job, and the user
                // completes the operation manually.
                Result.success()
            }
            OtpSubmitRetry -> {
                // Starting from a stored count of 0, the first and second runs ask for a retry,
                // and the third falls through to manual handling.
                if (nextAttempt < 3) {
                    Result.retry()
                } else {
                    markManualRequired(pending)
                    Result.success()
                }
            }
        }
    }

    /**
     * Rewrites the stored operation as MANUAL_REQUIRED, keeping the attempt count from pending
     * rather than nextAttempt. It then posts a notification that opens MainActivity with the
     * operation id, so the user can send the OTP.
     */
    fun markManualRequired(pending: PendingBolOtp) {
        val appContext = applicationContext
        val manual = pending.withSubmissionStatus(
            OtpOperationState.MANUAL_REQUIRED,
            pending.attempts
        )

        val prefs = appContext.applicationContext
            .getSharedPreferences("baroline_driver_bol_otp", Context.MODE_PRIVATE)
        // apply() writes asynchronously, and a notification failure below does not undo this
        // write.
        prefs.edit().putString("pending_bol_otp_json", manual.toJson().toString()).apply()

        val opId = pending.operationId
        try {
            val intent = Intent(appContext, MainActivity::class.java)
            // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
            // with SINGLE_TOP reuses an existing MainActivity at the top instead of stacking a new
            // one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("bol_otp.open_pending", true)
            intent.putExtra("bol_otp.operation_id", opId)
            // The request code equals the notification id, so each operation gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when the same operation
            // repeats, and FLAG_IMMUTABLE stops the receiver from altering the intent.
            val pendingIntent = PendingIntent.getActivity(
                appContext,
                (opId.hashCode() xor 0xBF8A_E7C6.toInt()).and(0x7FFF_FFFF),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val builder = NotificationHelper.createBuilder(appContext)
            builder.contentTitle = NotificationBuilder.limitLength("OTP received")
            builder.contentText = NotificationBuilder.limitLength(
                "OTP was received but could not be sent automatically. Tap to send it manually."
            )
            builder.contentIntent = pendingIntent
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true)
            val notification: Notification = builder.build()
            NotificationHelper.notify(
                appContext,
                (opId.hashCode() xor 0xBF8A_E7C6.toInt()).and(0x7FFF_FFFF),
                notification
            )
        } catch (e: Exception) {
            // Building or posting errors are only logged, because the MANUAL_REQUIRED state is
            // already written.
            Log.w("BolOtpNotifier", "Notification skipped or failed: $e")
        }
    }
}
