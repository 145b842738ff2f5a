// Stand-in for AndroidX's AbstractFuture.Listener; only a type here.
package futures;

public final class Listener {
}
