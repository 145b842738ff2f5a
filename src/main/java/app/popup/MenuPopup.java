/*
 * Shared show and dismiss flow for the single-window and cascading popups. Subclasses open and
 * close their windows, and this class registers the layout and attach listeners on show and
 * removes them on dismiss. Windows built by newWindow send item clicks back here, where the popup
 * closes and the item is handed to the invoker.
 */
package app.popup;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import widget.PopupListWindow;

/**
 * A popup menu below its anchor. While it shows, a PopupLayoutListener of its kind follows the
 * anchor's layouts and an AttachStateListener drops that listener when the anchor is detached.
 */
public abstract class MenuPopup implements ShowablePopup, AdapterView.OnItemClickListener {
    /**
     * Kept from show so that dismiss removes the layout listener from the observer it was added
     * to; null until the first show.
     */
    public ViewTreeObserver treeObserver;
    public final PopupLayoutListener globalLayoutListener;
    public View shownAnchor;
    final View anchor;
    private final Menu menu;
    private final MenuItemChecker invoker;
    private final AttachStateListener attachListener;

    /** Kind 0 is a CascadingPopup, 1 a StandardPopup, as the listeners read it. */
    MenuPopup(View anchor, Menu menu, MenuItemChecker invoker, int kind) {
        this.anchor = anchor;
        this.menu = menu;
        this.invoker = invoker;
        globalLayoutListener = new PopupLayoutListener(this, kind);
        attachListener = new AttachStateListener(kind, this);
    }

    abstract void showWindows();

    abstract void dismissWindows();

    /** A window listing the menu's items; a click on one reaches this popup. */
    final PopupListWindow newWindow() {
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i));
        }
        ArrayAdapter<MenuItem> adapter = new ArrayAdapter<>(anchor.getContext(), android.R.layout.simple_list_item_1, items);
        return new PopupListWindow(anchor, adapter, this);
    }

    @Override
    public final void show() {
        // Showing twice would register both listeners a second time.
        if (isShowing()) {
            return;
        }
        showWindows();
        shownAnchor = anchor;
        treeObserver = anchor.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(globalLayoutListener);
        anchor.addOnAttachStateChangeListener(attachListener);
    }

    @Override
    public final void dismiss() {
        // This also keeps a dismiss before any show from touching the still null treeObserver.
        if (!isShowing()) {
            return;
        }
        dismissWindows();
        // A kept observer may have died since show; removing from a dead one throws.
        if (!treeObserver.isAlive()) {
            treeObserver = shownAnchor.getViewTreeObserver();
        }
        treeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
        // Removed from shownAnchor, the view it was added to in show.
        shownAnchor.removeOnAttachStateChangeListener(attachListener);
    }

    /** A click on an item closes the menu and invokes the item. */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first means the invoker runs with this popup already closed and its listeners
        // removed.
        dismiss();
        invoker.invokeItem((MenuItem) parent.getItemAtPosition(position));
    }
}
