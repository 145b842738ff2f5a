/*
 * Detaches popup layout listeners when an anchor view leaves its window, or waits until a view is
 * attached before adding a draw listener, depending on the kind given at construction. The target
 * is cast to a different type for each kind, so kind and target must be passed as a matching pair.
 * On every path that acts, the listener then unregisters itself from the view.
 */
package app.popup;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Kinds 0 and 1 act on detach, for a CascadingPopup or a StandardPopup. Any other kind adds an
 * OnDrawListener on attach. Each acting path then removes this listener, so it fires once.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    /**
     * Cast according to kind: CascadingPopup for 0, StandardPopup for 1, and
     * ViewTreeObserver.OnDrawListener otherwise. A mismatch throws ClassCastException when the
     * callback runs.
     */
    public final Object target;
    public final int kind;

    public AttachStateListener(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    private final void onAttachedIgnored(View view) {}

    private final void onDetachedIgnored(View view) {}

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch(kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                ViewTreeObserver.OnDrawListener listener = (ViewTreeObserver.OnDrawListener) target;
                ViewTreeObserver observer = view.getViewTreeObserver();
                observer.addOnDrawListener(listener);
                view.removeOnAttachStateChangeListener(this);
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (kind) {
            case 0 -> {
                CascadingPopup popup = (CascadingPopup) target;
                ViewTreeObserver vto = popup.treeObserver;
                if (vto != null) {
                    // A dead observer cannot remove listeners, so the view's current observer is
                    // fetched and stored back into the popup before the layout listener is
                    // removed.
                    if (!vto.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
            }
            case 1 -> {
                StandardPopup popup = (StandardPopup) target;
                ViewTreeObserver vto = popup.treeObserver;
                if (vto != null) {
                    if (!vto.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
            }
            // Other kinds also unregister on detach, so a view that detaches without attaching
            // again does not keep this listener.
            default -> view.removeOnAttachStateChangeListener(this);
        }
    }
}
