package com.google.android.gms.internal.measurement;

import android.content.Context;

import bridge.MethodResult;

import functions.ValueHandler;

import market.UpdateChecker;

import runtime.HandlerBase;

/**
 * TODO(store helper).
 */
public final class K5 extends HandlerBase implements ValueHandler {
    public K5(MethodResult result, Context context, UpdateChecker checker, int kind) {
        super(1);
    }

    @Override
    public Object handle(Object value) {
        throw new UnsupportedOperationException("TODO");
    }
}
