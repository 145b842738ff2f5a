// Stand-in for the Flutter engine's MethodChannel.MethodCallHandler.
package handlers;

import bridge.MethodCall;
import bridge.MethodResult;

import java.io.IOException;

public interface MethodCallHandler {
    /**
     * Flutter's declares no IOException.
     */
    void onMethodCall(MethodCall call, MethodResult result) throws IOException;
}
