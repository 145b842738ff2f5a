/*
 * Wraps one SQL string and its bindings so the shared SqlStatement interface can step through it.
 * Bind calls only record values, step compiles the SQL and applies them, and the row getters read
 * from the cursor a query step leaves open. reset and close both drop that cursor, so the next
 * step starts a fresh run with whatever bindings are recorded then.
 */
package app.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;
import java.util.Map;

import db.sqlite.SqlStatement;

/**
 * A statement over a framework database. A query is run on its first step and each step moves to
 * its next row; any other statement is executed on step, which then returns false. Bind indexes
 * start at 1, column indexes at 0, as in SQLite.
 */
public final class DatabaseStatement implements SqlStatement {
    private final SQLiteDatabase db;
    private final String sql;
    /**
     * Keyed by bind index, so binding the same index again replaces the value; entries are never
     * removed, so a run sees every value bound since construction.
     */
    private final Map<Integer, Object> args = new HashMap<>();
    private Cursor cursor;

    DatabaseStatement(SQLiteDatabase db, String sql) {
        this.db = db;
        this.sql = sql;
    }

    @Override
    public void bindText(int index, String value) {
        args.put(index, value);
    }

    /**
     * Takes the value before the index, unlike the other bind methods.
     */
    @Override
    public void bindLong(long value, int index) {
        args.put(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        args.put(index, value);
    }

    @Override
    public void bindNull(int index) {
        args.put(index, null);
    }

    private void bindTo(SQLiteProgram program) {
        for (Map.Entry<Integer, Object> arg : args.entrySet()) {
            DatabaseUtils.bindObjectToProgram(program, arg.getKey(), arg.getValue());
        }
    }

    @Override
    public boolean step() {
        if (cursor == null) {
            int type = DatabaseUtils.getSqlStatementTypeExtended(sql);
            if (type != DatabaseUtils.STATEMENT_SELECT && type != DatabaseUtils.STATEMENT_PRAGMA
                    && type != DatabaseUtils.STATEMENT_WITH) {
                try (SQLiteStatement statement = db.compileStatement(sql)) {
                    bindTo(statement);
                    statement.execute();
                }
                return false;
            }
            // The factory binds the recorded values into the SQLiteQuery before the cursor is
            // built; selectionArgs stay null because all values come from the map.
            cursor = db.rawQueryWithFactory((database, driver, table, query) -> {
                bindTo(query);
                return new SQLiteCursor(driver, table, query);
            }, sql, null, null);
        }
        return cursor.moveToNext();
    }

    /** Ends the current run; bindings are kept. */
    @Override
    public void reset() {
        close();
    }

    @Override
    public int getColumnCount() {
        // Row getters need the cursor of a query whose last step returned true; it is null before
        // the first step and after reset or close.
        return cursor.getColumnCount();
    }

    @Override
    public String getColumnName(int index) {
        return cursor.getColumnName(index);
    }

    @Override
    public long getLong(int index) {
        return cursor.getLong(index);
    }

    @Override
    public String getText(int index) {
        return cursor.getString(index);
    }

    @Override
    public byte[] getBlob(int index) {
        return cursor.getBlob(index);
    }

    @Override
    public boolean isNull(int index) {
        return cursor.isNull(index);
    }

    @Override
    public void close() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
