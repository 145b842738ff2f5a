/*
 * Reads the RESPONSE_CODE entry from a Bundle result and hands it to the CodeHandler; a null
 * bundle is ignored, and a missing key yields 0.
 */
package app.rpc;

import handlers.CodeHandler;

import android.os.Bundle;

public final class BundleResultHandler implements ResultListener {
    public final CodeHandler callback;

    public BundleResultHandler(CodeHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result) {
        Bundle bundle = (Bundle) result;
        if (bundle != null) {
            int i = bundle.getInt("RESPONSE_CODE");
            this.callback.handle(i);
        }
    }
}
