// Stand-in for the Flutter engine's MethodChannel.Result: the one answer to a method call.
package bridge;

import permission.PermissionResultCallback;

public interface MethodResult extends PermissionResultCallback {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();

    /**
     * Flutter's Result lacks this; answers success(granted).
     */
    @Override
    default void onResult(boolean granted) {
        success(granted);
    }
}
