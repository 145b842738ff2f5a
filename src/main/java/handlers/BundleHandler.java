package handlers;

import android.os.Bundle;

import runtime.HandlerBase;

/**
 * Receives the extras of a store reply.
 */
public abstract class BundleHandler extends HandlerBase {
    public BundleHandler() {
        super(1);
    }

    public abstract void handle(Bundle bundle);
}
