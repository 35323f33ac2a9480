/*
 * Wraps an access-ordered LinkedHashMap that rejects null keys and values. A get moves the entry
 * to the most recent end. Nothing here evicts entries; they leave only through remove.
 */
package app.collections;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Set;

public final class LruCache {

    private final LinkedHashMap map;

    public LruCache(int initialCapacity, float loadFactor) {
        // access order, so iteration goes from least to most recently used
        this.map = new LinkedHashMap(initialCapacity, loadFactor, true);
    }

    /**
     * In access-order mode a hit counts as a structural change, so calling this while iterating
     * entries() can fail the iteration.
     */
    public final Object get(Object key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.map.get(key);
    }

    /**
     * Returns the map's live entry view, not a copy.
     */
    public final Set entries() {
        Set entrySet = this.map.entrySet();
        Intrinsics.checkNotNullExpressionValue(entrySet, "map.entries");
        return entrySet;
    }

    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    public final Object put(Object key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        return this.map.put(key, value);
    }

    public final Object remove(Object key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.map.remove(key);
    }
}
