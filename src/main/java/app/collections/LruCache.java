package app.collections;

import Y3.l_2;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Keys and values must be non-null; reads through get count as use and reorder entries.
 */
public final class LruCache {

    private final LinkedHashMap map;

    public LruCache(int initialCapacity, float loadFactor) {
        // access order, so iteration goes from least to most recently used
        this.map = new LinkedHashMap(initialCapacity, loadFactor, true);
    }

    public final Object get(Object key) {
        l_2.e(key, "key");
        return this.map.get(key);
    }

    /**
     * The returned set is a live view in access order, so an entry used by get moves to the end.
     */
    public final Set entries() {
        Set entrySet = this.map.entrySet();
        l_2.d(entrySet, "map.entries");
        return entrySet;
    }

    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    public final Object put(Object key, Object value) {
        l_2.e(key, "key");
        l_2.e(value, "value");
        return this.map.put(key, value);
    }

    public final Object remove(Object key) {
        l_2.e(key, "key");
        return this.map.remove(key);
    }
}
