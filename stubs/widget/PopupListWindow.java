// Stand-in for AndroidX appcompat's MenuPopupWindow (a ListPopupWindow): a PopupWindow that shows
// a DropDownListView below its anchor.
package widget;

import android.graphics.Rect;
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

    /** Shows the list below the anchor, as wide as its widest item, or moves a showing one back there. */
    public void show() {
        if (isShowing()) {
            update(anchor, -1, -1);
        } else {
            setFocusable(modal);
            setWidth(contentWidth());
            showAsDropDown(anchor);
        }
    }

    private int contentWidth() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // A menu row is at least 196dip wide, as appcompat's popup menu item layout makes it.
        int width = Math.round(196 * list.getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            item.measure(unspecified, unspecified);
            // The width grows to the widest item with no upper bound in this stub, unlike
            // appcompat's menu popups, which cap the measured menu width at a maximum allowed
            // width.
            width = Math.max(width, item.getMeasuredWidth());
        }
        Rect padding = new Rect();
        if (getBackground() != null) {
            getBackground().getPadding(padding);
        }
        return width + list.getPaddingLeft() + list.getPaddingRight() + padding.left + padding.right;
    }

    public DropDownListView getListView() {
        return list;
    }
}
