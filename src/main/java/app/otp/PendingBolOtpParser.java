/*
 * Turns a saved JSON object back into a PendingBolOtp, mapping submissionStatus onto an
 * OtpOperationState by its value string.
 */
package app.otp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON that PendingBolOtp.toJson writes.
 */
public final class PendingBolOtpParser {
    private PendingBolOtpParser() {
    }

    /**
     * A missing bolId reads as null; any other missing field or an unknown status throws.
     */
    public static PendingBolOtp fromJson(JSONObject json) throws JSONException {
        String status = json.getString("submissionStatus");
        OtpOperationState state = null;
        // A status of manual_required matches MANUAL_REQUIRED's value; matching is exact and
        // case-sensitive.
        for (OtpOperationState candidate : OtpOperationState.values()) {
            if (candidate.value.equals(status)) {
                state = candidate;
            }
        }
        if (state == null) {
            throw new JSONException("Unknown submissionStatus: " + status);
        }
        String bolId = json.has("bolId") ? json.getString("bolId") : null;
        // Arguments follow the constructor order operationId, otp, bolId, receivedAt, attempts,
        // state, the same order OtpDelivery uses to build one.
        return new PendingBolOtp(json.getString("operationId"), json.getString("otp"), bolId,
                json.getLong("receivedAt"), json.getInt("attempts"), state);
    }
}
