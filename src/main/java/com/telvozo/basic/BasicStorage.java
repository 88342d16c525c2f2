package com.telvozo.basic;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects shared by the whole program, by name (e.g. "APP_ROOT_INSTANCE").
 */
public class BasicStorage {

    /**
     * One map for the whole process. Putting an existing key replaces its value, and a null value
     * is reported by contains but returned as null.
     */
    private static final Map<String, Object> OBJECTS = new HashMap<>();

    public static synchronized void putObject(String key, Object value) {
        OBJECTS.put(key, value);
    }

    public static synchronized boolean contains(String key) {
        return OBJECTS.containsKey(key);
    }

    public static synchronized Object getObject(String key) {
        return OBJECTS.get(key);
    }
}
