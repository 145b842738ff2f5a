/*
 * Passes every received intent to each IntentDispatcher held in the static listeners list of this
 * process. Only the action and extras are copied into a new Intent, so the data, component,
 * categories and flags of the original do not reach listeners.
 */
package ir.melderel.developerapi.service;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import app.rpc.IntentDispatcher;

public final class ApiReceiver extends BroadcastReceiver {
    public static final ArrayList listeners = new ArrayList();
    public static final Object listenerLock = new Object();

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intent fake = new Intent();
        fake.setAction(intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            fake.putExtras(extras);
        }
        // Dispatch runs while holding listenerLock, so each handleIntent call executes under that
        // lock. With no listeners, nothing happens.
        synchronized (listenerLock) {
            for (Object listener : listeners) {
                ((IntentDispatcher) listener).handleIntent(fake);
            }
        }
    }
}
