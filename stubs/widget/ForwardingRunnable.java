// Stand-in for AndroidX appcompat's ForwardingListener.DisallowIntercept (kind 0) and
// TriggerLongPress (kind 1), posted on the source view when a touch goes down.
package widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.popup.ForwardingListener;

public final class ForwardingRunnable implements Runnable {
    private final ForwardingListener listener;
    private final int kind;

    public ForwardingRunnable(ForwardingListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        View src = listener.source;
        if (kind == 0) {
            src.getParent().requestDisallowInterceptTouchEvent(true);
            return;
        }
        // A long press starts forwarding as a drag out of the source does.
        listener.cancelPendingCallbacks();
        // appcompat also gives up when the source view is long-clickable, which this check leaves
        // out.
        if (!src.isEnabled() || !listener.forwardToPopup()) {
            return;
        }
        src.getParent().requestDisallowInterceptTouchEvent(true);
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        src.onTouchEvent(cancel);
        cancel.recycle();
        listener.forwarding = true;
    }
}
