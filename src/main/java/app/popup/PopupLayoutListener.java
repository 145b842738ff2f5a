/*
 * Keeps a shown popup aligned with its anchor after each global layout pass. Kind 0 serves a
 * CascadingPopup, and kind 1 or any other kind serves a StandardPopup, with owner cast to match.
 * Non-modal popups are shown again so their windows follow the anchor, and they are dismissed once
 * the anchor is gone or hidden. Modal popups are left as they are.
 */
package app.popup;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import widget.PopupListWindow;

public final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MenuPopup owner;
    public final int kind;

    public PopupLayoutListener(MenuPopup owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        int i = this.kind;
        MenuPopup menuPopup = this.owner;
        switch (i) {
            case 0: {
                CascadingPopup cascadingPopup = (CascadingPopup) menuPopup;
                if (cascadingPopup.isShowing()) {
                    ArrayList showingMenus = cascadingPopup.showingMenus;
                    // Only the first showing menu's modal flag is checked; with no showing menus,
                    // nothing happens.
                    if (showingMenus.size() > 0 && !((DropDownItem) showingMenus.get(0)).window.modal) {
                        View anchor = cascadingPopup.shownAnchor;
                        if (anchor != null && anchor.isShown()) {
                            // Every cascaded level is shown again, so submenus move together with
                            // the first menu.
                            for (DropDownItem item : (ArrayList<DropDownItem>) showingMenus) {
                                item.window.show();
                            }
                        } else {
                            cascadingPopup.dismiss();
                        }
                    }
                }
                return;
            }
            default: {
                StandardPopup standardPopup = (StandardPopup) menuPopup;
                if (standardPopup.isShowing()) {
                    PopupListWindow window = standardPopup.popupWindow;
                    if (!window.modal) {
                        View anchor = standardPopup.shownAnchor;
                        if (anchor != null && anchor.isShown()) {
                            window.show();
                        } else {
                            standardPopup.dismiss();
                        }
                    }
                }
                return;
            }
        }
    }
}
