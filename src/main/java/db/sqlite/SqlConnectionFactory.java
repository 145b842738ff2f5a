/*
 * Opens an SqlConnection for a database identified by a path string.
 */
package db.sqlite;

public interface SqlConnectionFactory {
    SqlConnection openConnection(String path);
}
