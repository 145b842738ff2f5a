package listeners;

import functions.ValueHandler;

import tasks.OnSuccessListener;

/**
 * Hands a task's value to its callback.
 */
public final class SuccessListener implements OnSuccessListener {
    public final int kind;
    public final ValueHandler callback;

    public SuccessListener(int kind, ValueHandler callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        callback.handle(result);
    }
}
