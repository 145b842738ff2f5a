// Stand-in for the Flutter engine's MethodCall: a method name and its arguments from the Dart side.
package bridge;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The named argument of a map of arguments; null when absent or when the arguments are none.
     */
    public Object argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return ((Map) arguments).get(key);
        }
        // JSONObject arguments throw here; Flutter's MethodCall reads their keys with opt.
        throw new ClassCastException("Arguments are not a map: " + arguments.getClass().getName());
    }
}
