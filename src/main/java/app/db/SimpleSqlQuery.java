/*
 * Pairs an SQL string with optional arguments and binds those arguments onto a program according
 * to each argument's type. bindTo delegates to bindAll, which other code can also call directly
 * with its own array.
 */
package app.db;

public final class SimpleSqlQuery implements SqliteQuery {
    private final Object[] bindArgs;
    private final String sql;

    /**
     * bindArgs may be null, in which case bindTo binds nothing.
     */
    public SimpleSqlQuery(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    @Override // app.db.SqliteQuery
    public String getSql() {
        return this.sql;
    }

    @Override // app.db.SqliteQuery
    public void bindTo(SqliteProgram program) {
        bindAll(program, this.bindArgs);
    }

    /**
     * Positions are one-based: args {"a", 5, null} bind a string at 1, a long 5 at 2 and a null at
     * 3. Booleans become 1 or 0, Float is widened to double, and Integer, Short and Byte are
     * widened to long.
     */
    public static void bindAll(SqliteProgram program, Object[] args) {
        if (args == null) {
            return;
        }
        int index = 0;
        for (Object obj : args) {
            int position = index + 1;
            if (obj == null) {
                program.bindNull(index + 1);
            } else if (obj instanceof byte[]) {
                program.bindBlob(index + 1, (byte[]) obj);
            } else if (obj instanceof Float) {
                program.bindDouble(index + 1, ((Number) obj).floatValue());
            } else if (obj instanceof Double) {
                program.bindDouble(index + 1, ((Number) obj).doubleValue());
            } else if (obj instanceof Long) {
                program.bindLong(index + 1, ((Number) obj).longValue());
            } else if (obj instanceof Integer) {
                program.bindLong(index + 1, ((Number) obj).intValue());
            } else if (obj instanceof Short) {
                program.bindLong(index + 1, ((Number) obj).shortValue());
            } else if (obj instanceof Byte) {
                program.bindLong(index + 1, ((Number) obj).byteValue());
            } else if (obj instanceof String) {
                program.bindString(index + 1, (String) obj);
            } else if (obj instanceof Boolean) {
                program.bindLong(index + 1, ((Boolean) obj).booleanValue() ? 1 : 0);
            } else {
                // Arguments before the unsupported one are already bound when this throws; the
                // message gives its one-based position.
                throw new IllegalArgumentException("Cannot bind " + obj + " at index " + position + " Supported types: null, byte[], float, double, long, int, short, byte, string");
            }
            index = position;
        }
    }

    public SimpleSqlQuery(String sql) {
        this(sql, null);
    }
}
