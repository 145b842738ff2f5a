// Stand-in for the Kotlin standard library's closeFinally, used by `use` blocks.
package resources;

public final class ResourceCloser {
    private ResourceCloser() {
    }

    /**
     * Closes a nullable resource after a block ended; with a cause, a failure to close is added to
     * it as suppressed instead of replacing it.
     */
    public static void closeAfterError(AutoCloseable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            try {
                closeable.close();
            } catch (Exception closeFailure) {
                throw ResourceCloser.<RuntimeException>sneakyThrow(closeFailure);
            }
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    // A close failure escapes unchecked, as Kotlin lets it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
