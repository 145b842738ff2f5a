// Stand-in for AndroidX's CallbackToFutureAdapter.Resolver: attaches the completer to the work
// that will complete it, and may return a tag that describes that work.
package futures;

public interface FutureResolver {
    Object attach(FutureCompleter completer) throws Exception;
}
