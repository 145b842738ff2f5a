// Stand-in for a Play services connection callback type; only a type here.
package connection;

public interface ConnectionListener {
}
