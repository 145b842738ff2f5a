package shared;

/**
 * TODO(store helper): the SECURE token and the listeners of one exchange with the store app.
 */
public final class SharedState {
    public Object secure;
    public Object pingListener;
    public Object supportListener;
    public Object updateListener;
}
