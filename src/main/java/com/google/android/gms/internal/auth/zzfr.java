/*
 * Keeps a LinkedHashMap that can be frozen: clear, put, putAll, remove and h each call k() first,
 * and k() throws once g() has cleared the flag a. The shared empty instance from a() is frozen in
 * the static block. b() gives a mutable copy that g() can later freeze. equals and hashCode
 * compare byte[] values by content rather than by identity, so maps holding equal arrays are equal
 * and hash alike. put and putAll reject null keys and values before anything is stored.
 */
package com.google.android.gms.internal.auth;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class zzfr extends LinkedHashMap {
    /**
     * Shared empty instance; since its flag is cleared below, any overridden mutator called on it
     * throws.
     */
    private static final zzfr b = new zzfr();
    private boolean a = true;

    static {
        b.a = false;
    }

    private zzfr() {
    }

    private zzfr(Map map) {
        super(map);
    }

    public static zzfr a() {
        return b;
    }

    /**
     * Hash of one key or value: a byte[] is hashed over its whole length by zzfa.b, and a result
     * of 0 is turned into 1; a zzex throws UnsupportedOperationException; anything else uses its
     * own hashCode.
     */
    private static int j(Object obj) {
        if (obj instanceof byte[]) {
            byte[] bytes = (byte[]) obj;
            int length = bytes.length;
            int hash = zzfa.b(length, bytes, 0, length);
            if (hash == 0) {
                return 1;
            }
            return hash;
        } else if (!(obj instanceof zzex)) {
            return obj.hashCode();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    private final void k() {
        if (!this.a) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * An empty map gets a new empty instance instead of a copy; either way the result has a still
     * true, so it is mutable even when this map is frozen.
     */
    public final zzfr b() {
        return isEmpty() ? new zzfr() : new zzfr(this);
    }

    @Override
    public final void clear() {
        k();
        super.clear();
    }

    @Override
    public final Set entrySet() {
        return isEmpty() ? Collections.emptySet() : super.entrySet();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Map)) {
            return false;
        }
        Map map = (Map) obj;
        if (this == map) {
            return true;
        }
        if (size() != map.size()) {
            return false;
        }
        for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
            if (!map.containsKey(entry.getKey())) {
                return false;
            }
            Object value = entry.getValue();
            Object otherValue = map.get(entry.getKey());
            // Arrays need Arrays.equals because their own equals compares identity; a byte[] here
            // never matches a non-array value.
            if (value instanceof byte[]) {
                if (!(otherValue instanceof byte[])) {
                    return false;
                }
                if (!Arrays.equals((byte[]) value, (byte[]) otherValue)) {
                    return false;
                }
            } else if (!value.equals(otherValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Freezes the map; from now on clear, put, putAll, remove and h throw
     * UnsupportedOperationException.
     */
    public final void g() {
        this.a = false;
    }

    public final void h(zzfr other) {
        k();
        // The mutability check comes first, so a frozen map throws even when other is empty.
        if (!other.isEmpty()) {
            putAll(other);
        }
    }

    @Override
    public final int hashCode() {
        // Summing key-hash XOR value-hash per entry makes the result independent of insertion
        // order.
        int result = 0;
        for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
            int keyHash = j(entry.getKey());
            result += j(entry.getValue()) ^ keyHash;
        }
        return result;
    }

    public final boolean i() {
        return this.a;
    }

    @Override
    public final Object put(Object key, Object value) {
        k();
        // Each getClass() call throws NullPointerException on a null key or value before the entry
        // is stored.
        key.getClass();
        value.getClass();
        return super.put(key, value);
    }

    @Override
    public final void putAll(Map map) {
        k();
        // All entries are checked before super.putAll, so a null anywhere leaves this map
        // unchanged.
        for (Object next : map.keySet()) {
            next.getClass();
            map.get(next).getClass();
        }
        super.putAll(map);
    }

    @Override
    public final Object remove(Object key) {
        k();
        return super.remove(key);
    }
}
