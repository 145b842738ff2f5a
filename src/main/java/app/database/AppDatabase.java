/*
 * Adapts a framework SQLiteDatabase to the SqlConnection interface. The Factory opens a file into
 * one AppDatabase, whose prepareStatement hands out DatabaseStatements over that same database,
 * and close shuts the database for all of them.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import db.sqlite.SqlConnection;
import db.sqlite.SqlConnectionFactory;

/**
 * A connection over a framework database. Its statements run on that database.
 */
public final class AppDatabase implements SqlConnection {
    public final SQLiteDatabase db;

    public AppDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public DatabaseStatement prepareStatement(String sql) {
        // Nothing is compiled here; the SQL is first compiled when the statement steps.
        return new DatabaseStatement(db, sql);
    }

    @Override
    public void close() {
        db.close();
    }

    /** Opens the database file at a path, creating it when missing. */
    public static final class Factory implements SqlConnectionFactory {
        @Override
        public AppDatabase openConnection(String path) {
            return new AppDatabase(SQLiteDatabase.openOrCreateDatabase(path, null));
        }
    }
}
