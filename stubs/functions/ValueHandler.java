// Stand-in for the Kotlin runtime's function type of one argument.
package functions;

public interface ValueHandler {
    Object handle(Object value);
}
