/*
 * A closeable prepared statement that binds parameters, steps through rows, reads columns and
 * resets; bindLong takes its value before its index.
 */
package db.sqlite;

public interface SqlStatement extends AutoCloseable {
    void bindText(int index, String value);

    void bindLong(long value, int index);

    void bindBlob(int index, byte[] value);

    void bindNull(int index);

    boolean step();

    void reset();

    int getColumnCount();

    String getColumnName(int index);

    long getLong(int index);

    String getText(int index);

    byte[] getBlob(int index);

    boolean isNull(int index);
}
