// Stand-in for AndroidX appcompat's ActionMenuPresenter: it opens and hides the overflow menu and
// holds the helper of the action items' submenu popup.
package widget;

import android.os.Handler;
import android.os.Looper;

import app.popup.MenuPopupHelper;

public final class OverflowPresenter {
    public MenuPopupHelper overflowPopup;
    public MenuPopupHelper actionButtonPopup;
    public Runnable postedOpenRunnable;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Posts the opening of the overflow menu unless it shows or an opening is pending. */
    public void showOverflowMenu() {
        if (postedOpenRunnable != null || overflowPopup.getPopup().isShowing()) {
            return;
        }
        postedOpenRunnable = () -> {
            postedOpenRunnable = null;
            overflowPopup.getPopup().show();
        };
        handler.post(postedOpenRunnable);
    }

    /** Cancels a pending opening, or else dismisses the overflow menu. */
    public void hideOverflowMenu() {
        if (postedOpenRunnable != null) {
            handler.removeCallbacks(postedOpenRunnable);
            postedOpenRunnable = null;
        } else {
            overflowPopup.getPopup().dismiss();
        }
    }
}
