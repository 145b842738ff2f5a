/*
 * Turns a drag that starts on a menu button into touches on that button's popup list, so the user
 * can press, drag off the button and release on a menu item in one gesture. Mode 0 serves an
 * ActionMenuItemView, whose popup comes from its callback's presenter. Mode 1 serves an overflow
 * button, whose presenter shows the overflow menu. onTouch runs a small state machine on the
 * forwarding flag. While idle it watches for a drag out of the source, and forwardToPopup then
 * opens the popup. While forwarding, each event is remapped into the drop-down list until the
 * gesture ends or the list stops taking it.
 */
package app.popup;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.view.menu.ActionMenuItemView;

import widget.ActionPopupCallback;
import widget.DropDownListView;
import widget.ForwardingRunnable;
import widget.OverflowMenuButton;
import widget.OverflowPresenter;

public final class ForwardingListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public final float touchSlop;
    public final int tapTimeout;
    public final int longPressTimeout;
    public final View source;
    public final int[] tmpLocation;
    public ForwardingRunnable longPressRunnable;
    public ForwardingRunnable tapRunnable;
    public boolean forwarding;
    public int activePointerId;
    /**
     * 0 selects the action-item paths and 1 the overflow-button paths; sourceView is cast to
     * match.
     */
    public int mode;
    public View sourceView;

    public ForwardingListener(ActionMenuItemView item) {
        this((View) item);
        mode = 0;
        sourceView = item;
    }

    /**
     * Touches are watched on poll, which becomes source, while dropdown is the button whose
     * presenter is consulted.
     */
    public ForwardingListener(OverflowMenuButton dropdown, OverflowMenuButton poll) {
        this(poll);
        mode = 1;
        sourceView = dropdown;
    }

    /**
     * Makes the source long-clickable and listens for its detach so pending callbacks can be
     * dropped. longPressTimeout is the midpoint of the tap and long-press timeouts: with 100 ms
     * and 400 ms it is 250 ms.
     */
    public ForwardingListener(View src) {
        tmpLocation = new int[2];
        source = src;
        src.setLongClickable(true);
        src.addOnAttachStateChangeListener(this);
        touchSlop = ViewConfiguration.get(src.getContext()).getScaledTouchSlop();
        int tap = ViewConfiguration.getTapTimeout();
        tapTimeout = tap;
        longPressTimeout = (tap + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    public final MenuPopup getPopup() {
        switch (mode) {
            case 0 -> {
                PopupCallback callback = ((ActionMenuItemView) sourceView).popupCallback;
                if (callback != null) {
                    MenuPopupHelper helper = ((ActionPopupCallback) callback).presenter.actionButtonPopup;
                    if (helper != null) {
                        return helper.getPopup();
                    }
                }
                return null;
            }
            default -> {
                MenuPopupHelper helper = ((OverflowMenuButton) sourceView).presenter.overflowPopup;
                return helper == null ? null : helper.getPopup();
            }
        }
    }

    /**
     * Returns true only when forwarding can begin. For an action item, the item must be invoked
     * and its popup must be showing afterwards. The overflow path always reports success after
     * asking the presenter to show the menu.
     */
    public final boolean forwardToPopup() {
        switch (mode) {
            case 0 -> {
                ActionMenuItemView item = (ActionMenuItemView) sourceView;
                MenuItemChecker checker = item.itemInvoker;
                if (checker != null && checker.invokeItem(item.itemData)) {
                    ShowablePopup popup = getPopup();
                    if (popup != null && popup.isShowing()) {
                        return true;
                    }
                }
                return false;
            }
            default -> {
                ((OverflowMenuButton) sourceView).presenter.showOverflowMenu();
                return true;
            }
        }
    }

    public final void cancelPendingCallbacks() {
        ForwardingRunnable tap = this.tapRunnable;
        View src = this.source;
        if (tap != null) {
            src.removeCallbacks(tap);
        }
        ForwardingRunnable longPress = this.longPressRunnable;
        if (longPress != null) {
            src.removeCallbacks(longPress);
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean forwarding;
        int pointerIndex;
        boolean doForward = this.forwarding;
        View src = this.source;
        boolean handled;
        if (doForward) {
            label88:
            {
                // While forwarding, events go to the popup's list if it is showing. Up (1), cancel
                // (3), or the list declining the event falls through to the code that ends
                // forwarding.
                ShowablePopup popup = getPopup();
                if (popup != null && popup.isShowing()) {
                    DropDownListView dropDown = (DropDownListView) popup.getListView();
                    if (dropDown != null && dropDown.isShown()) {
                        // Translate the event into the drop-down list's coordinates.
                        MotionEvent copy = MotionEvent.obtainNoHistory(event);
                        int[] loc = this.tmpLocation;
                        // Source-local coordinates are moved to screen and then to list-local
                        // ones: with the source at (50,200) and the list at (40,260), a touch at
                        // (10,5) becomes (20,-55).
                        src.getLocationOnScreen(loc);
                        copy.offsetLocation(loc[0], loc[1]);
                        dropDown.getLocationOnScreen(loc);
                        copy.offsetLocation(-loc[0], -loc[1]);
                        boolean allMoveEvents = dropDown.onForwardedEvent(this.activePointerId, copy);
                        copy.recycle();
                        int action = event.getActionMasked();
                        if (allMoveEvents && (action != 1 && action != 3)) {
                            handled = true;
                            break label88;
                        }
                    }
                }
                switch (mode) {
                    case 1 -> {
                        OverflowPresenter poll = ((OverflowMenuButton) sourceView).presenter;
                        // An open request that is still posted means the menu is on its way, so
                        // forwarding carries on instead of hiding the menu.
                        if (poll.postedOpenRunnable != null) {
                            forwarding = false;
                        } else {
                            poll.hideOverflowMenu();
                            forwarding = true;
                        }
                    }
                    default -> {
                        ShowablePopup itemPopup = getPopup();
                        if (itemPopup != null && itemPopup.isShowing()) {
                            itemPopup.dismiss();
                        }
                        forwarding = true;
                    }
                }
                // handled becomes the new forwarding state, so a true local forwarding here ends
                // forwarding. The method still returns true because this event arrived while
                // forwarding.
                handled = !forwarding;
            }
        } else {
            handled = false;
            if (src.isEnabled()) {
                int action = event.getActionMasked();
                switch (action) {
                    case 0: {
                        // On down, the first pointer is remembered and both runnables are posted.
                        // Each runnable is created once and reused, so later downs repost the same
                        // objects.
                        this.activePointerId = event.getPointerId(0);
                        if (this.longPressRunnable == null) {
                            this.longPressRunnable = new ForwardingRunnable(this, 0);
                        }
                        src.postDelayed(this.longPressRunnable, this.tapTimeout);
                        if (this.tapRunnable == null) {
                            this.tapRunnable = new ForwardingRunnable(this, 1);
                        }
                        src.postDelayed(this.tapRunnable, this.longPressTimeout);
                        break;
                    }
                    case 3:
                    case 1:
                        cancelPendingCallbacks();
                        break;
                    case 2: {
                        pointerIndex = event.findPointerIndex(this.activePointerId);
                        if (pointerIndex >= 0) {
                            float x = event.getX(pointerIndex);
                            float y = event.getY(pointerIndex);
                            float slop = this.touchSlop;
                            float negSlop = -slop;
                            // The source region is padded by touchSlop on every side: with a width
                            // of 100 and a slop of 8, x must stay in [-8, 108). Leaving the region
                            // on either axis counts as dragging off the button.
                            if (!(x >= negSlop) || !(y >= negSlop) || !(x < (float) (src.getRight() - src.getLeft()) + slop) || !(y < (float) (src.getBottom() - src.getTop()) + slop)) {
                                cancelPendingCallbacks();
                                // Stops ancestors such as scrolling containers from intercepting
                                // the rest of the gesture.
                                src.getParent().requestDisallowInterceptTouchEvent(true);
                                if (forwardToPopup()) {
                                    handled = true;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            if (handled) {
                // Forwarding has started, so cancel the source view's own touch handling.
                long now = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                src.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        this.forwarding = handled;
        // Returns true for every event that started or continued forwarding, including the event
        // that ends it.
        if (handled || doForward) {
            return true;
        }
        return false;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // Detaching resets the gesture so a reattached view starts idle, with no active pointer
        // (-1).
        this.forwarding = false;
        this.activePointerId = -1;
        ForwardingRunnable longPress = this.longPressRunnable;
        if (longPress != null) {
            this.source.removeCallbacks(longPress);
        }
    }
}
