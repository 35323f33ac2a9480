/*
 * Keeps a shared pool of reusable statement objects that record bound arguments by 1-based index
 * and later replay them onto another SqliteProgram. acquire reuses the smallest pooled object
 * whose capacity covers the request, or allocates a new one, then resets its sql and argument
 * count. The bind methods fill the typed arrays, bindAllTo copies them onto a program, and release
 * returns the object to the pool. Every pool access synchronizes on the map itself.
 */
package db.statements;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.db.BindableStatement;
import app.db.SqliteProgram;

public class PooledStatement implements BindableStatement, SqliteProgram {
    /**
     * Keyed by Integer capacity, so at most one statement per capacity is held; putting a second
     * statement of the same capacity replaces the first.
     */
    static final TreeMap pool = new TreeMap();
    final double[] doubleArgs;
    final long[] longArgs;
    final String[] stringArgs;
    final byte[][] blobArgs;
    final int capacity;
    /**
     * Number of slots bindAllTo replays; set to the requested maxArgs, which is below capacity
     * when a larger pooled object is reused.
     */
    int count;
    // Argument type codes: 1 null, 2 long, 3 double, 4 string, 5 blob
    private final int[] argTypes;
    private volatile String sql;

    private PooledStatement(int maxArgs) {
        this.capacity = maxArgs;
        // Each array gets maxArgs + 1 slots because bind indexes start at 1; slot 0 is never read
        // by bindAllTo.
        this.argTypes = new int[maxArgs + 1];
        this.longArgs = new long[maxArgs + 1];
        this.doubleArgs = new double[maxArgs + 1];
        this.stringArgs = new String[maxArgs + 1];
        this.blobArgs = new byte[maxArgs + 1][];
    }

    public static PooledStatement acquire(String sql, int maxArgs) {
        synchronized (pool) {
            // Takes the smallest key not below maxArgs: with capacities 5 and 12 pooled, a request
            // for 7 takes the 12 and sets count to 7.
            Map.Entry entry = pool.ceilingEntry(maxArgs);
            if (entry != null) {
                pool.remove(entry.getKey());
                PooledStatement stmt = (PooledStatement) entry.getValue();
                stmt.init(sql, maxArgs);
                return stmt;
            }
        }
        PooledStatement stmt = new PooledStatement(maxArgs);
        stmt.init(sql, maxArgs);
        return stmt;
    }

    void init(String sql, int maxArgs) {
        this.sql = sql;
        this.count = maxArgs;
    }

    public void release() {
        synchronized (pool) {
            pool.put(Integer.valueOf(this.capacity), this);
            trimPool();
        }
    }

    private static void trimPool() {
        if (pool.size() > 15) {
            // Once more than 15 are held, entries are dropped from the largest capacity down until
            // 10 remain; for example, 16 entries lose 6.
            int removeCount = pool.size() - 10;
            Iterator iterator = pool.descendingKeySet().iterator();
            while (true) {
                int i = removeCount - 1;
                if (removeCount <= 0) {
                    break;
                }
                iterator.next();
                iterator.remove();
                removeCount = i;
            }
        }
    }

    @Override
    public void bindNull(int index) {
        this.argTypes[index] = 1;
    }

    @Override
    public void bindLong(int index, long value) {
        this.argTypes[index] = 2;
        this.longArgs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.argTypes[index] = 3;
        this.doubleArgs[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        this.argTypes[index] = 4;
        this.stringArgs[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.argTypes[index] = 5;
        this.blobArgs[index] = value;
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public void bindAllTo(SqliteProgram program) {
        // Replays slots 1 to count by type code; a code outside 1 to 5 makes no bind call for that
        // index.
        for (int i = 1; i <= this.count; i++) {
            int type = this.argTypes[i];
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type != 4) {
                            if (type == 5) {
                                program.bindBlob(i, this.blobArgs[i]);
                            }
                        } else {
                            program.bindString(i, this.stringArgs[i]);
                        }
                    } else {
                        program.bindDouble(i, this.doubleArgs[i]);
                    }
                } else {
                    program.bindLong(i, this.longArgs[i]);
                }
            } else {
                program.bindNull(i);
            }
        }
    }

    @Override
    public void close() {
        // Not implemented
    }
}
