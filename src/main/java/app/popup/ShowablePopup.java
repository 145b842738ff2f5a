/*
 * Common show and dismiss contract of MenuPopup; getListView gives the list that receives
 * forwarded touches.
 */
package app.popup;

import android.widget.ListView;

/**
 * A popup that shows a list, which touch forwarding reaches while the popup shows.
 */
public interface ShowablePopup {
    void show();

    void dismiss();

    boolean isShowing();

    ListView getListView();
}
