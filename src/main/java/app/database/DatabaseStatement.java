package app.database;

import db.sqlite.SqlStatement;

// TODO(database helper)
public abstract class DatabaseStatement implements SqlStatement {
}
