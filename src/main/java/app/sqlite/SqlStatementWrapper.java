/*
 * Extends the binder so one compiled SQLiteStatement takes parameter binds through the inherited
 * methods and also runs as an insert or an update/delete through the app's SqliteStatement
 * interface.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import app.db.SqliteStatement;

class SqlStatementWrapper extends SqlStatementBinder implements SqliteStatement {

    /**
     * The same object handed to super, kept with its concrete type because the superclass field
     * only exposes SQLiteProgram, which lacks the execute methods.
     */
    private final SQLiteStatement statement;

    SqlStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
