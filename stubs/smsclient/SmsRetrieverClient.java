// Stand-in for Play services' SmsRetrieverClient (a host that can't be had here): it runs a
// call's runner on a new task and hands the task back.
package smsclient;

import android.app.Activity;
import android.content.Context;

import gmsapi.Api;
import gmsapi.ApiSettings;

import taskcall.TaskCall;

import tasks.Task;

public final class SmsRetrieverClient {
    public final Context context;
    public final Api api;

    public SmsRetrieverClient(Context context, Activity activity, Api api, Object options, ApiSettings settings) {
        this.context = context;
        this.api = api;
    }

    /**
     * Runs the call; a runner's exception fails the task.
     */
    public Task doCall(int callType, TaskCall call) {
        // callType and the call's features and methodKey are not used here.
        Task task = new Task();
        try {
            call.runner.run(task);
        } catch (RuntimeException e) {
            task.setException(e);
        }
        return task;
    }
}
