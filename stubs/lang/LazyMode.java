// Stand-in for the Kotlin standard library's LazyThreadSafetyMode.
package lang;

public enum LazyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE
}
