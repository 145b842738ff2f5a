/*
 * Adapter from a task success listener to a Kotlin Function1: the task's result is passed straight
 * through and the function's return value is dropped.
 */
package listeners;

import kotlin.jvm.functions.Function1;

import tasks.OnSuccessListener;

/**
 * Hands a task's value to its callback.
 */
public final class SuccessListener implements OnSuccessListener {
    public final int kind;
    public final Function1 callback;

    public SuccessListener(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        callback.invoke(result);
    }
}
