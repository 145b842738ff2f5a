/*
 * Wraps the window of one open menu level, as CascadingPopup stores it.
 */
package app.popup;

import widget.PopupListWindow;

/**
 * One showing menu of a CascadingPopup.
 */
public final class DropDownItem {
    public final PopupListWindow window;

    public DropDownItem(PopupListWindow window) {
        this.window = window;
    }
}
