// Stand-in for the Play services call that starts the SMS Retriever: with no Play services on
// this host, starting it succeeds at once (or fails with the exception set in failure, as where
// Play services cannot start it); a retrieved message arrives as the SMS_RETRIEVED broadcast.
package retriever;

import smsclient.SmsRetrieverClient;

import taskcall.CallRunner;

import tasks.Task;

public final class StartRetrieverCall implements CallRunner {
    /**
     * When set, starting fails with this exception instead of succeeding.
     */
    public static volatile Exception failure;

    public final SmsRetrieverClient client;

    public StartRetrieverCall(SmsRetrieverClient client) {
        this.client = client;
    }

    @Override
    public void run(Task task) {
        Exception e = failure;
        if (e != null) {
            task.setException(e);
            return;
        }
        task.setResult(null);
    }
}
