// Stand-in for AndroidX appcompat's ActionMenuPresenter with its menu view's item invoker: it opens
// and hides the overflow menu, opens an action item's submenu popup and performs plain items.
package widget;

import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.android.internal.view.menu.MenuBuilder;

import app.popup.MenuItemChecker;
import app.popup.MenuPopupHelper;

public final class OverflowPresenter implements MenuItemChecker {
    public final Menu menu;
    // The view holding the action item views.
    public final ViewGroup menuView;
    public OverflowMenuButton overflowButton;
    public MenuPopupHelper overflowPopup;
    public MenuPopupHelper actionButtonPopup;
    public Runnable postedOpenRunnable;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OverflowPresenter(Menu menu, ViewGroup menuView) {
        this.menu = menu;
        this.menuView = menuView;
    }

    /** Opens an item's submenu at its action item view; performs any other item. */
    @Override
    public boolean invokeItem(MenuItem item) {
        if (!item.hasSubMenu()) {
            return ((MenuBuilder) menu).performItemAction(item, 0);
        }
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View child = menuView.getChildAt(i);
            if (child instanceof ActionMenuItemView && ((ActionMenuItemView) child).itemData == item) {
                actionButtonPopup = new MenuPopupHelper(child, item.getSubMenu(), this);
                actionButtonPopup.getPopup().show();
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the opening of a new overflow popup at the overflow button unless one shows or an
     * opening is pending.
     */
    public void showOverflowMenu() {
        // appcompat also opens nothing when the overflow is not reserved or the menu has no
        // non-action items; neither is checked here.
        if (postedOpenRunnable != null || overflowPopup != null && overflowPopup.getPopup().isShowing()) {
            return;
        }
        postedOpenRunnable = () -> {
            postedOpenRunnable = null;
            overflowPopup = new MenuPopupHelper(overflowButton, menu, this);
            overflowPopup.getPopup().show();
        };
        handler.post(postedOpenRunnable);
    }

    /** Cancels a pending opening, or else dismisses the overflow menu. */
    public void hideOverflowMenu() {
        if (postedOpenRunnable != null) {
            handler.removeCallbacks(postedOpenRunnable);
            postedOpenRunnable = null;
        } else if (overflowPopup != null) {
            overflowPopup.getPopup().dismiss();
        }
    }
}
