// Stand-in for the Flutter engine: it only keeps the handlers registered on each channel, which
// the Dart side (here HostActivity's callers) reaches by channel name.
package host;

import handlers.MethodCallHandler;

import java.util.HashMap;
import java.util.Map;

public final class FlutterEngine {
    final Map<String, MethodCallHandler> methodHandlers = new HashMap<>();
    final Map<String, StreamHandler> streamHandlers = new HashMap<>();
}
