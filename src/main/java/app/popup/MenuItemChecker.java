/*
 * MenuPopup calls it with the clicked item after dismissing itself.
 */
package app.popup;

import android.view.MenuItem;

/**
 * Invokes a menu item; true when the item acted (for an item with a submenu: opened it).
 */
public interface MenuItemChecker {
    boolean invokeItem(MenuItem item);
}
