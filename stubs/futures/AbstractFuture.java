// Stand-in for AndroidX's AbstractFuture; only a type here (named by CompatHelper's abstract
// atomic-helper methods, which nothing calls).
package futures;

public abstract class AbstractFuture {
}
