// Stand-in for AndroidX appcompat's MenuPopupWindow (a ListPopupWindow): a PopupWindow that shows
// a DropDownListView below its anchor.
package widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public final class PopupListWindow extends PopupWindow {
    public boolean modal;
    private final View anchor;
    private final DropDownListView list;

    public PopupListWindow(View anchor, ListAdapter adapter, AdapterView.OnItemClickListener clicks) {
        super(anchor.getContext());
        this.anchor = anchor;
        list = new DropDownListView(anchor.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(clicks);
        setContentView(list);
    }

    /** Shows the list below the anchor, or moves a showing one back there. */
    public void show() {
        if (isShowing()) {
            update(anchor, -1, -1);
        } else {
            setFocusable(modal);
            showAsDropDown(anchor);
        }
    }

    public DropDownListView getListView() {
        return list;
    }
}
