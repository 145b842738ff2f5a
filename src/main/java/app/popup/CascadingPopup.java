/*
 * Keeps one DropDownItem per window it opens, adding a window on each show and dismissing them all
 * together, while MenuPopup does the listener bookkeeping around these calls.
 */
package app.popup;

import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A popup menu for wide screens, holding its showing menus in order; the last one is the list
 * touches reach.
 */
public final class CascadingPopup extends MenuPopup {
    public final ArrayList<DropDownItem> showingMenus = new ArrayList<>();

    public CascadingPopup(View anchor, Menu menu, MenuItemChecker invoker) {
        super(anchor, menu, invoker, 0);
    }

    @Override
    void showWindows() {
        // MenuPopup.show returns early while this popup shows, so each show adds exactly one
        // window with a fresh snapshot of the menu.
        DropDownItem item = new DropDownItem(newWindow());
        showingMenus.add(item);
        item.window.show();
    }

    @Override
    void dismissWindows() {
        // Windows close newest first, the reverse of the order they were opened.
        for (int i = showingMenus.size() - 1; i >= 0; i--) {
            showingMenus.get(i).window.dismiss();
        }
        showingMenus.clear();
    }

    @Override
    public boolean isShowing() {
        // Showing is judged by the first, oldest window only.
        return !showingMenus.isEmpty() && showingMenus.get(0).window.isShowing();
    }

    @Override
    public ListView getListView() {
        return showingMenus.isEmpty() ? null : showingMenus.get(showingMenus.size() - 1).window.getListView();
    }
}
