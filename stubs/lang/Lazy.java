// Stand-in for the Kotlin standard library's Lazy.
package lang;

public interface Lazy {
    Object getValue();

    boolean isInitialized();
}
