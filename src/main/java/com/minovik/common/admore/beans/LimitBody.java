/*
 * Holds a concurrent map from integer keys to deques of long values; the getter hands out the map
 * itself, so callers work on it directly.
 */
package com.minovik.common.admore.beans;

import java.util.Deque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LimitBody {
    /**
     * The map is thread-safe for its own entries, but each Deque is whatever type the caller
     * stores.
     */
    private ConcurrentMap<Integer, Deque<Long>> showEventMap = new ConcurrentHashMap<>();

    public ConcurrentMap<Integer, Deque<Long>> getShowEventMap() {
        return showEventMap;
    }

    public void setShowEventMap(ConcurrentMap<Integer, Deque<Long>> showEventMap) {
        this.showEventMap = showEventMap;
    }

    @Override
    public String toString() {
        return "LimitBody{" +
                "showEventMap=" + showEventMap +
                '}';
    }
}
