package market;

import android.content.Context;

import functions.ValueHandler;

/**
 * TODO(store helper).
 */
public final class UpdateChecker {
    public UpdateChecker(Context context) {
    }

    public void checkUpdate(ValueHandler callback) {
        throw new UnsupportedOperationException("TODO");
    }
}
