/*
 * Completes a MethodResult with the error code SMS_RETRIEVER_ERROR and the exception's message,
 * with no details, when the task it listens to fails.
 */
package failures;

import bridge.MethodResult;

import tasks.OnFailureListener;

/**
 * Answers a failed SMS Retriever start with an error carrying the exception's message.
 */
public final class FailureListener implements OnFailureListener {
    public final MethodResult result;
    public final int kind;

    public FailureListener(MethodResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        result.error("SMS_RETRIEVER_ERROR", e.getMessage(), null);
    }
}
