package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.view.menu.ActionMenuItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import widget.ActionPopupCallback;
import widget.OverflowMenuButton;
import widget.OverflowPresenter;

@RunWith(RobolectricTestRunner.class)
public class PopupForwardingTest {
    static final String WIDE = "w1300dp-h1300dp";
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final FrameLayout frame = new FrameLayout(activity);
    final Menu menu = new PopupMenu(activity, frame).getMenu();
    final List<MenuItem> clicked = new ArrayList<>();

    View place(View v) {
        frame.addView(v, 100, 100);
        activity.setContentView(frame);
        idle();
        return v;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    /** Drags out of src onto the second item of the popup's list and lifts the finger there. */
    static void dragToSecondItem(View src, MenuPopup popup) {
        touch(src, MotionEvent.ACTION_DOWN, 50, 50);
        assertTrue(src.isPressed());
        touch(src, MotionEvent.ACTION_MOVE, 50, 150);
        // Forwarding started: the source got a cancel and the popup shows.
        assertFalse(src.isPressed());
        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        View item = list.getChildAt(1);
        int[] at = new int[2];
        int[] from = new int[2];
        list.getLocationOnScreen(at);
        src.getLocationOnScreen(from);
        float x = at[0] - from[0] + item.getLeft() + 5;
        float y = at[1] - from[1] + item.getTop() + item.getHeight() / 2f;
        touch(src, MotionEvent.ACTION_MOVE, x, y);
        assertTrue(item.isPressed());
        touch(src, MotionEvent.ACTION_UP, x, y);
        assertFalse(popup.isShowing());
    }

    @Test
    public void dragFromOverflowButtonClicksItemUnderFinger() {
        menu.add("first");
        menu.add("second");
        OverflowPresenter presenter = new OverflowPresenter();
        View button = place(new OverflowMenuButton(activity, presenter));
        presenter.overflowPopup = new MenuPopupHelper(button, menu, clicked::add);
        MenuPopup popup = presenter.overflowPopup.getPopup();
        assertTrue(popup instanceof StandardPopup);
        dragToSecondItem(button, popup);
        assertEquals(List.of(menu.getItem(1)), clicked);
    }
}
