// Stand-in for the Flutter engine's MethodChannel: registers the handler of one named channel.
package host;

import handlers.MethodCallHandler;

public final class MethodChannel {
    private final FlutterEngine engine;
    private final String name;

    public MethodChannel(FlutterEngine engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        engine.methodHandlers.put(name, handler);
    }
}
