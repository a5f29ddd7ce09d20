/*
 * Stores each value by key as JSON, using the shared Gson instance, in a private SharedPreferences
 * file. A second key holds the entry's expiry time. Reads and writes are synchronized on the
 * single instance.
 */
package com.minovik.common.core.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.minovik.common.core.utils.GsonHelper;
import com.minovik.common.core.utils.Utils;

/**
 * A persistent key/value cache: values are kept as JSON in a SharedPreferences file, each with the
 * time (System.currentTimeMillis) at which it expires; an expired entry reads as null and is
 * removed.
 */
public class CacheManager {
    private static final String NAME = "minovik_cache";
    private static final String EXPIRE_SUFFIX = "#expireAt";
    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager get() {
        return INSTANCE;
    }

    public synchronized <T> T getCache(String key, Class<T> clazz) {
        SharedPreferences sp = sp();
        // A key that was never stored has no expiry, reads as 0 and so counts as expired. An entry
        // whose expiry equals the current time is also expired.
        if (sp.getLong(key + EXPIRE_SUFFIX, 0) <= System.currentTimeMillis()) {
            // The value and its expiry key are removed in one edit, which apply writes in the
            // background.
            sp.edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
            return null;
        }
        return GsonHelper.GSON.fromJson(sp.getString(key, null), clazz);
    }

    /**
     * expireAtMillis is an absolute wall-clock time, not a duration; for example, now + 60000
     * keeps the entry for one minute.
     */
    public synchronized <T> void putCache(String key, T value, Class<T> clazz, long expireAtMillis) {
        sp().edit()
                .putString(key, GsonHelper.GSON.toJson(value, clazz))
                .putLong(key + EXPIRE_SUFFIX, expireAtMillis)
                .apply();
    }

    private static SharedPreferences sp() {
        return Utils.context().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
