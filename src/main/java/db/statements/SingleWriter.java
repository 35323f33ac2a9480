/*
 * Writes one object per call: it takes an inherited statement, lets the subclass bind it, runs it,
 * and releases it in a finally block even if binding or running throws.
 */
package db.statements;

import androidx.room.RoomDatabase;

import app.db.SqliteStatement;

public abstract class SingleWriter extends StatementHolder {

    protected abstract void bind(SqliteStatement stmt, Object it);

    public SingleWriter(RoomDatabase database) {
        super(database);
    }

    public final void write(Object object) {
        SqliteStatement stmt = acquire();
        try {
            bind(stmt, object);
            stmt.simpleQueryForLong();
        } finally {
            release(stmt);
        }
    }
}
