// Stand-in for a Play services client type; only a type here (named in FontDatabaseUtils's
// client factory signatures).
package client;

public interface ApiClient {
}
