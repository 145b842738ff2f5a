// Stand-in for AndroidX's AbstractFuture.Waiter; only a type here.
package futures;

public final class Waiter {
}
