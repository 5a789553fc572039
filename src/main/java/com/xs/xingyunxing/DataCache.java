/*
 * Process-wide singleton map from string keys to any object; ReadBookActivity looks its book up
 * here by a key passed in the intent.
 */
package com.xs.xingyunxing;

import java.util.HashMap;

public class DataCache {
    private static final DataCache INSTANCE = new DataCache();
    private final HashMap<String, Object> data = new HashMap<>();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    public Object getData(String key) {
        return data.get(key);
    }
}
