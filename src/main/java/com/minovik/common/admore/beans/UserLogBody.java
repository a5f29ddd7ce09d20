/*
 * Entries are collected by the Builder in insertion order; a repeated key replaces the value but
 * keeps its first position. build() hands over the Builder's own map rather than a copy, so later
 * puts on that Builder also show up in the built body.
 */
package com.minovik.common.admore.beans;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Debug-only local log entry: an ordered key/value map that AdLog prints as JSON.
 */
public class UserLogBody {

    private final Map<String, Object> extra;

    private UserLogBody(Map<String, Object> extra) {
        this.extra = extra;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public static class Builder {
        private final Map<String, Object> extra = new LinkedHashMap<>();

        public Builder put(String key, Object value) {
            extra.put(key, value);
            return this;
        }

        public UserLogBody build() {
            return new UserLogBody(extra);
        }
    }
}
