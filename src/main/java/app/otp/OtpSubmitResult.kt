/*
 * Three stateless singletons under a sealed class, so a when over a result can cover every case
 * without an else.
 */
package app.otp

/**
 * The outcome of one submit attempt: accepted, refused for good, or to be tried again.
 */
sealed class OtpSubmitResult

object OtpSubmitSuccess : OtpSubmitResult()

object OtpSubmitFailure : OtpSubmitResult()

object OtpSubmitRetry : OtpSubmitResult()
