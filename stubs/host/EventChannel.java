// Stand-in for the Flutter engine's EventChannel: registers the stream handler of one named channel.
package host;

public final class EventChannel {
    private final FlutterEngine engine;
    private final String name;

    public EventChannel(FlutterEngine engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        engine.streamHandlers.put(name, handler);
    }
}
