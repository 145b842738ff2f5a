// Stand-in for the Kotlin runtime's exception for a `when` branch that no case matched.
package exceptions;

public final class UnexpectedCaseException extends RuntimeException {
    public UnexpectedCaseException(int site) {
        super("An operation is not implemented (case " + site + ").");
    }
}
