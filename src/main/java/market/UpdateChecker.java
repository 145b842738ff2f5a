/*
 * Runs a three-step broadcast exchange with the store app from a background thread. exchange calls
 * onStart, onSuccess and onReply in turn. Each of these puts a fresh ResultLatch into latch,
 * registers a listener in SharedState and posts a broadcast, and exchange then waits on that
 * latch, so every such call must come before its await. The dispatcher, built over the shared
 * state, stays in ApiReceiver.listeners from onStart until finish removes it, and finish answers
 * the callback once.
 */
package market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.rpc.BundleResultHandler;
import app.rpc.IntentDispatcher;
import app.rpc.ResponseHandler;
import app.rpc.ResultCallback;

import kotlin.jvm.functions.Function1;

import handlers.BundleHandler;
import handlers.CodeHandler;

import ir.melderel.developerapi.service.ApiReceiver;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Lambda;

import shared.SharedState;

import sync.ResultLatch;

/**
 * Asks the store app whether it publishes a newer version of this app: a ping, then whether it
 * supports the developer API, then the update. The replies arrive on the main looper, so the
 * exchange waits on a background thread. The callback gets, on the main thread, the extras of the
 * update reply (a Bundle) or an error message (a String).
 */
public final class UpdateChecker implements ResponseHandler {
    public static final String STORE_PACKAGE = "ir.mservices.market";
    // Requests, each with the extras SECURE and packageName. The store app answers that package
    // with developerPing, developerSupport (RESPONSE_CODE, 0 when supported) and getAppUpdate
    // (RESPONSE_CODE, 0 when published; versionCode, description), carrying the same SECURE.
    public static final String PING = "ir.mservices.market.developerapi.PING";
    public static final String SUPPORT = "ir.mservices.market.developerapi.SUPPORT";
    public static final String UPDATE = "ir.mservices.market.developerapi.GET_UPDATE";
    // Milliseconds. A missing store app shows in the short ping wait.
    static final long PING_WAIT = 1000;
    /**
     * In the worst case the exchange waits 1 s for the ping and 5 s for each of the other two
     * replies, 11 s in all.
     */
    static final long REPLY_WAIT = 5000;

    public final Context context;
    public final SharedState state = new SharedState();
    public final IntentDispatcher dispatcher = new IntentDispatcher(state);
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Never reset, so one UpdateChecker answers one check; calling checkUpdate again on it never
     * reaches the callback.
     */
    private final AtomicBoolean done = new AtomicBoolean();
    // SharedState holds the listeners weakly; these keep them alive during the exchange.
    private final Object[] listeners = new Object[3];
    /**
     * Set before the thread starts, and Thread.start makes it visible to the exchange thread.
     */
    private Function1 callback;
    /**
     * Replaced by each of onStart, onSuccess and onReply; exchange awaits whichever latch the last
     * call stored.
     */
    private ResultLatch latch;
    /**
     * Written by the support reply's handler and read by exchange after the latch opens.
     */
    private int supportCode;

    public UpdateChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public void checkUpdate(Function1 callback) {
        this.callback = callback;
        new Thread(this::exchange, "store-update-check").start();
    }

    private void exchange() {
        try {
            onStart(context, new Pinged());
            if (!latch.await(PING_WAIT)) {
                finish("Store app not found");
                return;
            }
            onSuccess(code -> supportCode = code);
            if (!latch.await(REPLY_WAIT)) {
                finish("No answer from the store app");
                return;
            }
            // Any code other than 0 ends the check with that code in the message; code 3, for
            // example, gives "Store app refused developer support: 3".
            if (supportCode != 0) {
                finish("Store app refused developer support: " + supportCode);
                return;
            }
            onReply(context.getPackageName(), new BundleHandler() {
                @Override
                public void handle(Bundle bundle) {
                    int code = bundle.getInt("RESPONSE_CODE");
                    finish(code == 0 ? bundle : "Update check failed with code " + code);
                }
            });
            // Whichever of the reply handler and this timeout calls finish first decides the
            // answer; the other call is dropped.
            if (!latch.await(REPLY_WAIT)) {
                finish("No answer from the store app");
            }
        } catch (InterruptedException e) {
            // An interrupt during any of the three waits ends the check with this message.
            finish("Update check interrupted");
        }
    }

    @Override
    public void onStart(Context context, Function1 callback) {
        synchronized (ApiReceiver.listenerLock) {
            // Registered under ApiReceiver's lock, the same lock finish takes to remove it.
            ApiReceiver.listeners.add(dispatcher);
        }
        latch = new ResultLatch();
        state.pingListener = new WeakReference<>(listeners[0] = new ResultCallback(latch, callback));
        send(PING, context.getPackageName());
    }

    @Override
    public void onSuccess(CodeHandler handler) {
        // A local copy, so the wrapped handler counts down this step's latch even if the field is
        // replaced later.
        ResultLatch l = latch = new ResultLatch();
        // The code is handled before the latch opens, so the waiter sees it.
        CodeHandler counted = code -> {
            handler.handle(code);
            l.countDown();
        };
        state.supportListener = new WeakReference<>(listeners[1] = new BundleResultHandler(counted));
        send(SUPPORT, context.getPackageName());
    }

    @Override
    public void onReply(String packageName, BundleHandler callback) {
        latch = new ResultLatch();
        state.updateListener = new WeakReference<>(listeners[2] = new ResultCallback(latch, callback));
        send(UPDATE, packageName);
    }

    private void send(String action, String packageName) {
        // setPackage addresses the broadcast to the store package only.
        Intent intent = new Intent(action).setPackage(STORE_PACKAGE)
                .putExtra("SECURE", (String) state.secure).putExtra("packageName", packageName);
        // Sent from the main thread, where the replies are received as well.
        main.post(() -> context.sendBroadcast(intent));
    }

    // Answers once; a reply after a timeout is ignored.
    private void finish(Object value) {
        if (!done.compareAndSet(false, true)) {
            return;
        }
        // Removed on the main thread, since a reply handler calls this while ApiReceiver walks
        // the listeners.
        main.post(() -> {
            synchronized (ApiReceiver.listenerLock) {
                ApiReceiver.listeners.remove(dispatcher);
            }
            // Runs after the removal, on the main thread, with the first value given to finish.
            callback.invoke(value);
        });
    }

    // The ping's reply carries no value; its latch alone tells that the store app answered.
    private static final class Pinged extends Lambda implements Function1 {
        Pinged() {
            super(1);
        }

        @Override
        public Object invoke(Object value) {
            return null;
        }
    }
}
