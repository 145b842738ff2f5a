/*
 * A closeable connection that compiles SQL text into prepared statements.
 */
package db.sqlite;

public interface SqlConnection extends AutoCloseable {
    SqlStatement prepareStatement(String sql);
}
