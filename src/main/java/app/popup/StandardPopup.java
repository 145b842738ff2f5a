/*
 * Shows the whole menu in one PopupListWindow and delegates its showing state and list to that
 * window.
 */
package app.popup;

import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import widget.PopupListWindow;

/**
 * A popup menu in one window.
 */
public final class StandardPopup extends MenuPopup {
    public final PopupListWindow popupWindow;

    public StandardPopup(View anchor, Menu menu, MenuItemChecker invoker) {
        super(anchor, menu, invoker, 1);
        // Built once here, so the window lists the menu items as they were when the popup was
        // created.
        popupWindow = newWindow();
    }

    @Override
    void showWindows() {
        popupWindow.show();
    }

    @Override
    void dismissWindows() {
        popupWindow.dismiss();
    }

    @Override
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @Override
    public ListView getListView() {
        return popupWindow.getListView();
    }
}
