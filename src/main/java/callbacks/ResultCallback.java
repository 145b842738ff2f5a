package callbacks;

import bridge.MethodResult;

import functions.ValueHandler;

import runtime.HandlerBase;

/**
 * Answers a started SMS Retriever with true, whatever value its task carried.
 */
public final class ResultCallback extends HandlerBase implements ValueHandler {
    public final int kind;
    public final MethodResult result;

    public ResultCallback(int kind, MethodResult result) {
        super(1);
        this.kind = kind;
        this.result = result;
    }

    @Override
    public Object handle(Object value) {
        result.success(true);
        return null;
    }
}
