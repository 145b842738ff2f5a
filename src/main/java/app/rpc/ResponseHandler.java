/*
 * Declares start, code-result and string-keyed Bundle-reply entry points, each given a callback to
 * invoke.
 */
package app.rpc;

import kotlin.jvm.functions.Function1;

import handlers.CodeHandler;
import handlers.BundleHandler;

import android.content.Context;

public interface ResponseHandler {
    void onStart(Context context, Function1 callback);

    void onSuccess(CodeHandler handler);

    void onReply(String str, BundleHandler callback);
}
