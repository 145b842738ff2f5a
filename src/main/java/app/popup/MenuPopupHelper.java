/*
 * Chooses between a cascading and a standard popup from the display's size and caches it, so every
 * getPopup call returns the same popup.
 */
package app.popup;

import android.graphics.Point;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

/**
 * Makes the popup of a menu at its anchor on first use.
 */
public final class MenuPopupHelper {
    private final View anchor;
    private final Menu menu;
    private final MenuItemChecker invoker;
    /**
     * Created once; the kind is not chosen again if the display changes later.
     */
    private MenuPopup popup;

    public MenuPopupHelper(View anchor, Menu menu, MenuItemChecker invoker) {
        this.anchor = anchor;
        this.menu = menu;
        this.invoker = invoker;
    }

    public MenuPopup getPopup() {
        if (popup == null) {
            // As AndroidX's MenuPopupHelper does: menus cascade when the smaller side of the
            // display's real size is at least abc_cascading_menus_min_smallest_width (1280dp).
            Point size = new Point();
            anchor.getContext().getSystemService(WindowManager.class).getDefaultDisplay().getRealSize(size);
            // The threshold is in pixels. At density 2.0 it is 2560, so a 1600 by 2560 display,
            // whose smaller side is 1600, gets a StandardPopup.
            float minSide = 1280 * anchor.getResources().getDisplayMetrics().density;
            popup = Math.min(size.x, size.y) >= minSide
                    ? new CascadingPopup(anchor, menu, invoker)
                    : new StandardPopup(anchor, menu, invoker);
        }
        return popup;
    }
}
