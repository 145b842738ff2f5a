// Stand-in for the Flutter engine's EventChannel.EventSink: events sent to the Dart side.
package host;

public interface EventSink {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
}
