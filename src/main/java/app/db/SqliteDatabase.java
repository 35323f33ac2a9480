/*
 * Declares the operations callers use on a database: transactions, compiled statements, raw SQL
 * with optional bind arguments, Cursor queries with optional cancellation, and lookups of path,
 * open state and attached databases.
 */
package app.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase extends Closeable {
    void beginTransaction();

    SqliteStatement compileStatement(String sql);

    void endTransaction();

    void execSql(String sql);

    void execSql(String sql, Object[] bindArgs);

    List getAttachedDbs();

    String getPath();

    boolean inTransaction();

    boolean isOpen();

    Cursor query(String query);

    Cursor queryWithQuery(SqliteQuery query);

    Cursor queryWithSignal(SqliteQuery query, CancellationSignal cancellationSignal);

    void setTransactionSuccessful();
}
