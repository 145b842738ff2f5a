// Stand-in for the Kotlin runtime's function type of no arguments.
package functions;

public interface Function0 {
    Object invoke();
}
