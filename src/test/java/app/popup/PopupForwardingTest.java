/*
 * Drives drag-to-open forwarding and anchor tracking of the menu popups with synthetic touch
 * events under Robolectric. Each test puts its source view into frame, shown as the activity's
 * content. Every touch is followed by draining the main looper, so posted runnables such as the
 * delayed open run before the next check. presenter owns the popups opened from the menu, and the
 * WIDE qualifier gives a screen on which a CascadingPopup is built instead of a StandardPopup.
 * Clicks on menu items are collected in clicked.
 */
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

import java.time.Duration;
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
    /**
     * Screen-size qualifier under which the tests expect a CascadingPopup.
     */
    static final String WIDE = "w1300dp-h1300dp";
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final FrameLayout frame = new FrameLayout(activity);
    final Menu menu = new PopupMenu(activity, frame).getMenu();
    final List<MenuItem> clicked = new ArrayList<>();
    final OverflowPresenter presenter = new OverflowPresenter(menu, frame);

    /** Three items without ids, whose clicks are recorded. */
    void addThree(Menu to) {
        for (int i = 1; i <= 3; i++) {
            // Items have no ids, so tests compare clicked against the item objects themselves.
            to.add("item" + i).setOnMenuItemClickListener(clicked::add);
        }
    }

    View place(View v) {
        // The view is 100 by 100 px, so a touch at (50, 50) hits its middle and y 150 lies below
        // it.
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
        // Down time and event time are the same uptime.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled right after dispatch.
        e.recycle();
        idle();
    }

    /** Drags from the middle of src straight down onto the third item of its popup and lifts there. */
    MenuPopup dragToThirdItem(View src) {
        touch(src, MotionEvent.ACTION_DOWN, 50, 50);
        assertTrue(src.isPressed());
        // Moving 100 px below the middle leaves the view's bounds, which starts forwarding and
        // opens the popup.
        touch(src, MotionEvent.ACTION_MOVE, 50, 150);
        // Overflow buttons open presenter.overflowPopup, and action items open actionButtonPopup.
        MenuPopup popup = (src instanceof OverflowMenuButton ? presenter.overflowPopup : presenter.actionButtonPopup).getPopup();
        // Forwarding started: the source got a cancel and the popup shows.
        assertFalse(src.isPressed());
        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        View item = list.getChildAt(2);
        int[] at = new int[2];
        int[] from = new int[2];
        list.getLocationOnScreen(at);
        src.getLocationOnScreen(from);
        // Converts the third item's centre into src coordinates, because events still go to src.
        // For example, with the list at screen y 300, src at 100, item top 96 and height 48, y is
        // 200 + 96 + 24 = 320.
        float y = at[1] - from[1] + item.getTop() + item.getHeight() / 2f;
        touch(src, MotionEvent.ACTION_MOVE, 50, y);
        assertTrue(item.isPressed());
        // Lifting over the pressed item clicks it and closes the popup.
        touch(src, MotionEvent.ACTION_UP, 50, y);
        assertFalse(popup.isShowing());
        // Forwarding ended: a new touch reaches the source.
        touch(src, MotionEvent.ACTION_DOWN, 50, 50);
        assertTrue(src.isPressed());
        return popup;
    }

    @Test
    public void dragFromOverflowButtonClicksItemUnderFinger() {
        addThree(menu);
        View button = place(new OverflowMenuButton(activity, presenter));
        assertTrue(dragToThirdItem(button) instanceof StandardPopup);
        // Only the third item was clicked, and only once.
        assertEquals(List.of(menu.getItem(2)), clicked);
    }

    @Test
    @Config(qualifiers = WIDE)
    public void dragFromActionItemClicksSubmenuItemInCascadingPopup() {
        // The submenu item becomes the action item's data below, so dragging from it opens the
        // submenu's three items.
        SubMenu sub = menu.addSubMenu(0, 3, 0, "more");
        addThree(sub);
        ActionMenuItemView item = (ActionMenuItemView) place(new ActionMenuItemView(activity));
        item.itemData = sub.getItem();
        item.itemInvoker = presenter;
        item.popupCallback = new ActionPopupCallback(presenter);
        assertTrue(dragToThirdItem(item) instanceof CascadingPopup);
        assertEquals(List.of(sub.getItem(2)), clicked);
    }

    @Test
    public void releaseInsideSourceBeforeDragOpensNothing() {
        View button = place(new OverflowMenuButton(activity, presenter));
        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        // Still within the bounds widened by the touch slop.
        touch(button, MotionEvent.ACTION_MOVE, 50, 104);
        touch(button, MotionEvent.ACTION_UP, 50, 104);
        // The release cancelled the long press that would open the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No open is pending and no overflow popup was ever built.
        assertNull(presenter.postedOpenRunnable);
        assertNull(presenter.overflowPopup);
    }

    @Test
    public void detachingSourceEndsForwarding() {
        addThree(menu);
        View button = place(new OverflowMenuButton(activity, presenter));
        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        touch(button, MotionEvent.ACTION_MOVE, 50, 150);
        // Detaching mid-forwarding must clear the forwarding state; otherwise the next down would
        // still be forwarded and the button would not become pressed.
        frame.removeView(button);
        place(button);
        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        assertTrue(button.isPressed());
    }

    /** The popup follows its anchor's layout, goes with the hidden anchor, and lets go on detach. */
    void followAnchorUntilHiddenOrDetached(Class<?> kind) {
        menu.add("first");
        View anchor = place(new View(activity));
        // The helper picks the popup kind from the screen size, which is checked against kind.
        MenuPopup popup = new MenuPopupHelper(anchor, menu, presenter).getPopup();
        assertEquals(kind, popup.getClass());
        popup.show();
        idle();
        int[] before = new int[2];
        int[] after = new int[2];
        popup.getListView().getLocationOnScreen(before);
        anchor.setTranslationY(40);
        // The forced global layout makes the popup follow the moved anchor, so the list moves down
        // by the same 40 px.
        anchor.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        popup.getListView().getLocationOnScreen(after);
        assertEquals(before[1] + 40, after[1]);
        anchor.setVisibility(View.INVISIBLE);
        // An invisible anchor dismisses the popup on the next layout pass.
        anchor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(popup.isShowing());
        anchor.setVisibility(View.VISIBLE);
        popup.show();
        // The observer is kept before removal, so the dispatch below reaches the one the popup
        // registered with.
        ViewTreeObserver observer = anchor.getViewTreeObserver();
        frame.removeView(anchor);
        // A listener still registered would dismiss the popup of the unshown anchor.
        observer.dispatchOnGlobalLayout();
        assertTrue(popup.isShowing());
    }

    @Test
    public void standardPopupFollowsAnchorUntilHiddenOrDetached() {
        followAnchorUntilHiddenOrDetached(StandardPopup.class);
    }

    @Test
    @Config(qualifiers = WIDE)
    public void cascadingPopupFollowsAnchorUntilHiddenOrDetached() {
        followAnchorUntilHiddenOrDetached(CascadingPopup.class);
    }
}
