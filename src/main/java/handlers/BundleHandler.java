/*
 * Kotlin Lambda base of arity 1 whose subclasses receive a reply Bundle through handle.
 */
package handlers;

import android.os.Bundle;

import kotlin.jvm.internal.Lambda;

/**
 * Receives the extras of a store reply.
 */
public abstract class BundleHandler extends Lambda {
    public BundleHandler() {
        super(1);
    }

    public abstract void handle(Bundle bundle);
}
