// Stand-in for the Play services call that starts the SMS Retriever: with no Play services on
// this host, starting it succeeds at once; a retrieved message arrives as the SMS_RETRIEVED
// broadcast.
package retriever;

import smsclient.SmsRetrieverClient;

import taskcall.CallRunner;

import tasks.Task;

public final class StartRetrieverCall implements CallRunner {
    public final SmsRetrieverClient client;

    public StartRetrieverCall(SmsRetrieverClient client) {
        this.client = client;
    }

    @Override
    public void run(Task task) {
        task.setResult(null);
    }
}
