// Stand-in for Flutter's FlutterActivity, the host of the app's screens. On create it makes the
// engine stand-in and lets the subclass register its channels; callers then act as the Dart side:
// they invoke methods on a registered channel and listen to an event channel.
package host;

import android.app.Activity;
import android.os.Bundle;

import bridge.MethodCall;
import bridge.MethodResult;

import handlers.MethodCallHandler;

public abstract class HostActivity extends Activity {
    private FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine();
        configureFlutterEngine(engine);
    }

    /**
     * Empty here; FlutterActivity's default registers the app's generated plugins.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /**
     * Sends a method call on a channel as the Dart side would; a channel with no handler answers
     * not implemented, and a handler's exception answers an error.
     */
    public void invokeMethod(String channel, String method, Object arguments, MethodResult result) {
        MethodCallHandler handler = engine.methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (Exception e) {
            // Flutter's MethodChannel catches only RuntimeException and also sends its stack
            // trace.
            result.error("error", e.getMessage(), null);
        }
    }

    /**
     * Starts listening to an event channel; returns false when the channel has no stream handler.
     */
    public boolean listen(String channel, Object arguments, EventSink events) {
        StreamHandler handler = engine.streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onListen(arguments, events);
        return true;
    }

    public void cancel(String channel, Object arguments) {
        StreamHandler handler = engine.streamHandlers.get(channel);
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }
}
