// Stand-in for AndroidX appcompat's ActionMenuPresenter.OverflowMenuButton: the overflow button
// of an action menu, whose drags a ForwardingListener carries on into the overflow popup.
package widget;

import android.content.Context;
import android.view.View;

import app.popup.ForwardingListener;

public final class OverflowMenuButton extends View {
    public final OverflowPresenter presenter;

    public OverflowMenuButton(Context context, OverflowPresenter presenter) {
        super(context);
        this.presenter = presenter;
        presenter.overflowButton = this;
        setOnTouchListener(new ForwardingListener(this, this));
    }
}
