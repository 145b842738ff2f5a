// Stand-in for AndroidX SQLite's holder of a framework database (FrameworkSQLiteDatabase's
// cache in a Ref).
package dbholder;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseHolder {
    public final SQLiteDatabase database;

    public DatabaseHolder(SQLiteDatabase database) {
        this.database = database;
    }
}
