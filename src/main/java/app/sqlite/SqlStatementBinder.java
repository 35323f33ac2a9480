/*
 * Adapts an Android SQLiteProgram to the app's SqliteProgram interface by passing each bind call
 * and close straight to the wrapped program, so callers bind parameters by column index without
 * touching the platform class.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import app.db.SqliteProgram;

class SqlStatementBinder implements SqliteProgram {

    /**
     * Wrapped platform program; every method here delegates to it with its arguments unchanged.
     */
    private final SQLiteProgram program;

    SqlStatementBinder(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindLong(int col, long value) {
        program.bindLong(col, value);
    }

    @Override
    public void bindBlob(int col, byte[] value) {
        program.bindBlob(col, value);
    }

    @Override
    public void close() {
        program.close();
    }

    @Override
    public void bindNull(int col) {
        program.bindNull(col);
    }

    @Override
    public void bindString(int col, String value) {
        program.bindString(col, value);
    }

    @Override
    public void bindDouble(int col, double value) {
        program.bindDouble(col, value);
    }
}
