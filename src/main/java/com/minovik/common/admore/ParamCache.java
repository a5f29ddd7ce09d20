package com.minovik.common.admore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ad Params Storage Warehouse
 */
public class ParamCache {
    /**
     * Initial capacity 3; entries map a string key to a parameter map.
     */
    private final ConcurrentHashMap<String, Map<String, Object>> cache;

    /**
     * Default constructor
     */
    private ParamCache() {
        cache = new ConcurrentHashMap<>(3);
    }

    public static ParamCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Singleton initialization
     */
    public static class InstanceHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and JVM class
         * initialization makes that creation thread-safe.
         */
        private static final ParamCache INSTANCE = new ParamCache();

        private InstanceHolder() {
        }

        public static ParamCache getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    /**
     * Save the parameters to the cache
     *
     * @param key    Key used to index the cached parameters
     * @param params Parameters saved to cache; ignored when null
     */
    public synchronized void put(String key, Map<String, Object> params) {
        // Null params are ignored, so put(key, null) never removes an existing entry. A null key
        // throws NullPointerException from ConcurrentHashMap.
        if (params != null) {
            cache.put(key, params);
        }
    }

    /**
     * Query parameters stored in the cache by key
     *
     * @param key Key for indexing cached content
     * @return The stored parameters, or null if nothing is stored for the key
     */
    public synchronized Map<String, Object> get(String key) {
        // get(null) also throws NullPointerException.
        return cache.get(key);
    }
}
