package fr.brivevio.dorreria.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Objects read from the database kept in memory (products, taxes, categories, options), by kind and id. */
public class SharedMemoryCache {

    private static SharedMemoryCache m_instance;
    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    private SharedMemoryCache() {
    }

    public static synchronized SharedMemoryCache getInstance() {
        if (m_instance == null) {
            m_instance = new SharedMemoryCache();
        }
        return m_instance;
    }

    Object get(String kind, Object id) {
        // The key joins kind and id, e.g. ("tax", "T1") gives "tax:T1". An int and a string with
        // the same text share an entry.
        return cache.get(kind + ":" + id);
    }

    void put(String kind, Object id, Object value) {
        // ConcurrentHashMap refuses null values, so nothing is stored for a missing row.
        if (value != null) {
            cache.put(kind + ":" + id, value);
        }
    }

    /** Empties the cache (after the menu changed). */
    public void forceClean() {
        // Later reads go back to the database once each.
        cache.clear();
    }
}
