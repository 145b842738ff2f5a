/*
 * PendingBolOtpParser matches these value strings exactly, so changing one makes operations saved
 * in the old form fail to read.
 */
package app.otp;

/**
 * The state of a pending OTP operation; value is its stored form.
 */
public enum OtpOperationState {
    PENDING("pending"),
    SUBMITTING("submitting"),
    SUBMITTED("submitted"),
    MANUAL_REQUIRED("manual_required");

    public final String value;

    OtpOperationState(String value) {
        this.value = value;
    }
}
