// Stand-in for Play services' Task: completes once, with a result or an exception, and runs each
// listener on its executor once complete (at once when added after completion).
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class Task {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public Task addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        return whenComplete(() -> {
            if (exception == null) {
                executor.execute(() -> listener.onSuccess(result));
            }
        });
    }

    public Task addOnFailureListener(Executor executor, OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) {
                executor.execute(() -> listener.onFailure(exception));
            }
        });
    }

    public void setResult(Object value) {
        complete(value, null);
    }

    /**
     * A null e completes the task as a success here, while Play services refuses a null exception.
     */
    public void setException(Exception e) {
        complete(null, e);
    }

    private void complete(Object value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                // Play services throws DuplicateTaskCompletionException, a subclass of
                // IllegalStateException, where this throws a plain IllegalStateException.
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) {
            r.run();
        }
    }

    private Task whenComplete(Runnable dispatch) {
        synchronized (this) {
            if (!complete) {
                pending.add(dispatch);
                return this;
            }
        }
        dispatch.run();
        return this;
    }
}
