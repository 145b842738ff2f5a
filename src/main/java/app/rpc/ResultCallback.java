/*
 * Bridges a ResultListener to a waiting thread and a callback. Each accepted result first counts
 * the latch down, releasing whoever waits on it, then passes the value to the stored target. The
 * mode, fixed by the constructor used, picks whether the result is treated as a Boolean for a
 * Function1 or as a Bundle for a BundleHandler.
 */
package app.rpc;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import handlers.BundleHandler;

import android.os.Bundle;

import sync.ResultLatch;

public final class ResultCallback implements ResultListener {
    public final ResultLatch latch;
    /**
     * Holds either kind of target; mode decides which cast onResult applies when reading it back.
     */
    public final Lambda target;
    // 0: expects a Boolean result, 1: expects a Bundle result
    public final int mode;

    public ResultCallback(ResultLatch latch, Function1 target) {
        this.mode = 0;
        this.latch = latch;
        // The target must also be a Lambda, or this cast throws ClassCastException.
        this.target = (Lambda) target;
    }

    public ResultCallback(ResultLatch latch, BundleHandler target) {
        this.mode = 1;
        this.latch = latch;
        this.target = target;
    }

    @Override
    public final void onResult(Object value) {
        switch (this.mode) {
            case 0:
                // A null value is not filtered in this mode: the latch is still released and the
                // function receives null.
                Boolean result = (Boolean) value;
                this.latch.countDown();
                Function1 handler = (Function1) this.target;
                handler.invoke(result);
                break;
            default:
                Bundle bundle = (Bundle) value;
                // A null bundle neither releases the latch nor reaches the handler, so a thread
                // waiting on the latch keeps waiting.
                if (bundle != null) {
                    this.latch.countDown();
                    BundleHandler bundleHandler = (BundleHandler) this.target;
                    bundleHandler.handle(bundle);
                    break;
                }
                break;
        }
    }
}
