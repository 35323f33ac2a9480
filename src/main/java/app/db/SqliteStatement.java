/*
 * Adds running an update or delete, and a single-long query, to a compiled program.
 */
package app.db;

public interface SqliteStatement extends SqliteProgram {
    int executeUpdateDelete();

    long simpleQueryForLong();
}
