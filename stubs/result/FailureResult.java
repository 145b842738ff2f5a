// Stand-in for the Kotlin standard library's Result.Failure: a failed result holding its error.
package result;

public final class FailureResult implements java.io.Serializable {
    public final Throwable error;

    public FailureResult(Throwable error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "Failure(" + error + ")";
    }
}
