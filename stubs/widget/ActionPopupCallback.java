// Stand-in for AndroidX appcompat's ActionMenuPresenter.ActionMenuPopupCallback: an action item
// view's popup callback, leading to the presenter that holds the submenu popup.
package widget;

import app.popup.PopupCallback;

public final class ActionPopupCallback implements PopupCallback {
    public final OverflowPresenter presenter;

    public ActionPopupCallback(OverflowPresenter presenter) {
        this.presenter = presenter;
    }
}
