// Stand-in for AndroidX appcompat's DropDownListView: the list of a drop-down popup, which takes
// the touches a ForwardingListener hands on from the view that opened the popup.
package widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public final class DropDownListView extends ListView {
    private View pressedChild;

    public DropDownListView(Context context) {
        super(context);
    }

    /**
     * Presses the item under the pointer and clicks it on release. Returns whether the list keeps
     * the gesture: false once the pointer is off the items, gone or cancelled.
     */
    public boolean onForwardedEvent(int pointerId, MotionEvent event) {
        int action = event.getActionMasked();
        int index = event.findPointerIndex(pointerId);
        View child = null;
        if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) && index >= 0) {
            int position = pointToPosition((int) event.getX(index), (int) event.getY(index));
            if (position != INVALID_POSITION) {
                child = getChildAt(position - getFirstVisiblePosition());
                child.setPressed(true);
                if (action == MotionEvent.ACTION_UP) {
                    performItemClick(child, position, getItemIdAtPosition(position));
                }
            }
        }
        if (pressedChild != null && pressedChild != child) {
            pressedChild.setPressed(false);
        }
        pressedChild = child;
        // In appcompat a move off the items still keeps the gesture, and so does ACTION_DOWN; here
        // both return false.
        return child != null;
    }
}
