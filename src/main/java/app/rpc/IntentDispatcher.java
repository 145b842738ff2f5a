/*
 * Listeners sit in SharedState fields as WeakReferences, so the dispatcher never keeps them alive.
 * It only reads the stored secret and listeners and never registers them, so the code that writes
 * those fields must run before matching intents arrive.
 */
package app.rpc;

import android.content.Intent;

import shared.SharedState;

import java.lang.ref.WeakReference;

// Passes results of intents carrying the matching SECURE extra to the listener registered for the action
public final class IntentDispatcher {

    public final SharedState store;

    public IntentDispatcher(SharedState store) {
        this.store = store;
    }

    public final void handleIntent(Intent intent) {
        if (intent.getAction() == null) {
            return;
        }
        String secure = intent.getStringExtra("SECURE");
        if (secure == null) {
            return;
        }
        SharedState s = this.store;
        // When the stored secret is null, equals returns false and every intent is dropped here.
        if (!secure.equals((String) s.secure)) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // The switch on the hash only narrows the candidates, and each case rechecks with equals
        // because different strings can share a hash code.
        switch (action.hashCode()) {
            case -1570255406:
                if (!action.equals("ir.mservices.market.developerPing")) {
                    return;
                }
                // A listener that was never set, or whose reference was cleared by garbage
                // collection, gets nothing; the ping is simply lost rather than queued.
                WeakReference pingRef = (WeakReference) s.pingListener;
                if (pingRef != null) {
                    ResultListener pingCallback = (ResultListener) pingRef.get();
                    if (pingCallback != null) {
                        // Boolean.TRUE fits a ResultCallback built in its Boolean mode (mode 0),
                        // which casts the value to Boolean.
                        pingCallback.onResult(Boolean.TRUE);
                    }
                }
                return;
            case -1469016945:
                action.equals("ir.mservices.market.getAccountInfo");
                return;
            case -1124839814:
                action.equals("ir.mservices.market.loadData");
                return;
            case -748083311:
                action.equals("ir.mservices.market.saveData");
                return;
            case -198129846:
                action.equals("ir.mservices.market.isUserLogin");
                return;
            case 18306927:
                if (!action.equals("ir.mservices.market.developerSupport")) {
                    return;
                }
                WeakReference supportRef = (WeakReference) s.supportListener;
                if (supportRef != null) {
                    ResultListener supportCallback = (ResultListener) supportRef.get();
                    if (supportCallback != null) {
                        // All extras go through as one Bundle, so the listener must cast to
                        // Bundle, as BundleResultHandler and ResultCallback in mode 1 do;
                        // getExtras can return null, which both of those ignore.
                        supportCallback.onResult(intent.getExtras());
                    }
                }
                return;
            case 433243998:
                if (!action.equals("ir.mservices.market.getAppUpdate")) {
                    return;
                }
                WeakReference updateRef = (WeakReference) s.updateListener;
                if (updateRef != null) {
                    ResultListener updateCallback = (ResultListener) updateRef.get();
                    if (updateCallback != null) {
                        updateCallback.onResult(intent.getExtras());
                    }
                }
                return;
            default:
                return;
        }
    }
}
