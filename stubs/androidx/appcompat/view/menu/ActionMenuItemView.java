// Stand-in for AndroidX appcompat's ActionMenuItemView with the fields the app's code reads (its
// item, the item's invoker, the popup callback); appcompat is not a dependency here.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import app.popup.ForwardingListener;
import app.popup.MenuItemChecker;
import app.popup.PopupCallback;

/**
 * Extends plain View; appcompat's ActionMenuItemView is an AppCompatTextView.
 */
public class ActionMenuItemView extends View {
    public MenuItem itemData;
    public MenuItemChecker itemInvoker;
    public PopupCallback popupCallback;
    private final ForwardingListener forwardingListener;

    public ActionMenuItemView(Context context) {
        super(context);
        forwardingListener = new ForwardingListener(this);
    }

    /** An item with a submenu lets a drag carry on into the submenu's popup. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemData.hasSubMenu() && forwardingListener.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
