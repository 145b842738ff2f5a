// Stand-in for AndroidX Tracing's API 29 helper: async sections of android.os.Trace.
package tracing;

import android.os.Trace;

public final class TraceApi29 {
    private TraceApi29() {
    }

    public static void beginAsyncSection(int cookie, String methodName) {
        Trace.beginAsyncSection(methodName, cookie);
    }

    public static void endAsyncSection(int cookie, String methodName) {
        Trace.endAsyncSection(methodName, cookie);
    }

    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}
