package app.database;

import android.database.sqlite.SQLiteDatabase;

import db.sqlite.SqlConnection;

// TODO(database helper)
public final class AppDatabase implements SqlConnection {
    public final SQLiteDatabase db;

    public AppDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public DatabaseStatement prepareStatement(String sql) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public void close() {
        db.close();
    }
}
