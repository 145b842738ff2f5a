/*
 * One instance belongs to each UpdateChecker, so its random token and three listener slots serve
 * that checker's exchange alone.
 */
package shared;

import java.util.UUID;

/**
 * The SECURE token and the listeners of one exchange with the store app. The listeners are
 * WeakReferences to app.rpc.ResultListener, so whoever registers one must keep it alive.
 */
public final class SharedState {
    // A fresh random token per exchange; replies that do not carry it are dropped.
    public Object secure = UUID.randomUUID().toString();
    public Object pingListener;
    public Object supportListener;
    public Object updateListener;
}
