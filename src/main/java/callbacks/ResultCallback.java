/*
 * A one-argument Kotlin function that completes a MethodResult with true whenever it is called.
 */
package callbacks;

import bridge.MethodResult;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/**
 * Answers a started SMS Retriever with true, whatever value its task carried.
 */
public final class ResultCallback extends Lambda implements Function1 {
    public final int kind;
    public final MethodResult result;

    public ResultCallback(int kind, MethodResult result) {
        super(1);
        this.kind = kind;
        this.result = result;
    }

    @Override
    public Object invoke(Object value) {
        // The task's value is ignored; returning null satisfies Function1's Object return.
        result.success(true);
        return null;
    }
}
