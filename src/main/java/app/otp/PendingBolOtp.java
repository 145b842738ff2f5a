/*
 * Immutable record of one pending OTP submission, with value equality over all six fields and JSON
 * output that CompatHelper stores and parses back. Updates copy the record with a new status and
 * attempt count.
 */
package app.otp;

import java.util.Objects;

import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class PendingBolOtp {
    public PendingBolOtp(
        String operationId,
        String otp,
        String bolId,
        long receivedAt,
        int attempts,
        OtpOperationState submissionStatus
    ) {
this.operationId = operationId;
this.otp = otp;
this.bolId = bolId;
this.receivedAt = receivedAt;
this.attempts = attempts;
this.submissionStatus = submissionStatus;
    }

    public final String operationId;
    public final String otp;
    public final String bolId;
    public final long receivedAt;
    public final int attempts;
    public final OtpOperationState submissionStatus;

    /**
     * bolId is written only when non-null and non-blank, so a blank id is dropped.
     * submissionStatus is stored by its value field and must be non-null.
     */
    public final JSONObject toJson() {
        try {
JSONObject json = new JSONObject();
json.put("operationId", operationId);
json.put("otp", otp);
String currentBolId = bolId;
if (currentBolId != null && !StringsKt.isBlank(currentBolId)) {
    json.put("bolId", currentBolId);
}
json.put("receivedAt", receivedAt);
json.put("attempts", attempts);
json.put("submissionStatus", submissionStatus.value);
return json;
        } catch (Throwable th) {
            // Any throwable, including the checked JSONException from put, leaves unchanged rather
            // than wrapped.
            throw rethrow(th);
        }
    }

    /**
     * Returns a copy with the new status and attempt count, carrying over id, code, bolId and
     * receivedAt; this instance is unchanged.
     */
    public final PendingBolOtp withSubmissionStatus(OtpOperationState status, int currentAttempts) {
        String id = operationId;
String currentOtp = otp;
return new PendingBolOtp(id, currentOtp, bolId, receivedAt, currentAttempts, status);
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof PendingBolOtp)) {
                return false;
            }
            PendingBolOtp that = (PendingBolOtp) other;
            if (!Objects.equals(this.operationId, that.operationId) || !Objects.equals(this.otp, that.otp) || !Objects.equals(this.bolId, that.bolId) || this.receivedAt != that.receivedAt) {
                return false;
            }
            if (this.attempts != that.attempts) {
                return false;
            }
            return this.submissionStatus == that.submissionStatus;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // operationId, otp and submissionStatus are dereferenced directly, so hashing expects them
        // non-null. A null bolId contributes 0, matching the null-tolerant equals.
        int result = ((operationId.hashCode() * 31) + otp.hashCode()) * 31;
        String str = bolId;
        return ((((((result + (str == null ? 0 : str.hashCode())) * 31) + Long.hashCode(receivedAt)) * 31) + Integer.hashCode(attempts)) * 31) + submissionStatus.hashCode();
    }

    @Override
    public final String toString() {
        return "PendingBolOtp(operationId=" + operationId + ", otp=" + otp + ", bolId=" + bolId + ", receivedAt=" + receivedAt + ", attempts=" + attempts + ", submissionStatus=" + submissionStatus + ")";
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
