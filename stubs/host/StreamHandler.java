// Stand-in for the Flutter engine's EventChannel.StreamHandler.
package host;

public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
}
