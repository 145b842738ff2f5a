/*
 * Implementations are what SharedState's listener fields reference, through WeakReferences.
 */
package app.rpc;

/**
 * Receives one reply of the store app.
 */
public interface ResultListener {
    void onResult(Object result);
}
