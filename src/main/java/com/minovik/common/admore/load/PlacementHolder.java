/*
 * Keeps per-placement load state in a static map keyed by placement id, creating each entry on
 * first access. The static setters write fields of that placement's HolderItem. AdLoadTask adds
 * adapters to the item's copy-on-write list and searches it for bound bidding adapters.
 * recycleAdapters prunes the list by each adapter's AdSource status, destroying finished adapters
 * and keeping those still pending.
 */
package com.minovik.common.admore.load;

import android.os.SystemClock;

import com.minovik.common.admore.api.AMBaseAdAdapter;
import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.listener.AdListener;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告位持有者
 */
public class PlacementHolder {

    private static final String LOG_TAG = "PlacementHolder";

    /**
     * Private and only ever added to in this class, so an entry stays for every placement id that
     * has been seen.
     */
    private static final ConcurrentHashMap<String, HolderItem> holders = new ConcurrentHashMap<>();

    /**
     * computeIfAbsent is atomic on ConcurrentHashMap, so concurrent callers get the same
     * HolderItem; a null placementId throws NullPointerException because the map rejects null
     * keys.
     */
    public static HolderItem getHolder(String placementId) {
        return holders.computeIfAbsent(placementId, id -> HolderItem.create());
    }

    /**
     * Every setter goes through getHolder and so creates the entry if it is missing; the field
     * writes themselves are plain, non-volatile assignments.
     */
    public static void setLoading(String placementId, boolean loading) {
        logChange(placementId, "isLoading", getHolder(placementId).isLoading, loading);
        getHolder(placementId).isLoading = loading;
    }

    public static void setLoadStartTime(String placementId) {
        getHolder(placementId).loadStartTime = SystemClock.elapsedRealtime();
    }

    public static void setStartTime(String placementId) {
        getHolder(placementId).startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 清理列表，仅保留正在加载的子广告源，其它的清除
     */
    public static void recycleAdapters(String placementId) {
        CopyOnWriteArrayList<AMBaseAdAdapter> adapters = getHolder(placementId).adapters;
        if (adapters != null) {
            adapters.size();
            // On a copy-on-write list, iteration works on a snapshot, so concurrent adds during
            // the loop do not throw. Only the destroyed adapters leave the list: the "pending"
            // ones, and any a load task adds during the loop, stay in their original order.
            for (AMBaseAdAdapter adAdapter : adapters) {
                AdSource adSource = adAdapter.getAdSource();
                // A null status would throw NullPointerException from the string switch; statuses
                // outside the listed ones reach default and leave the adapter in the list
                // untouched.
                switch (adSource.getStatus()) {
                    case "pending":
                        break;
                    case "init":
                    case "hit":
                    case "miss":
                    case "failed":
                    case "timeout":
                    case "used":
                        // The adapter is destroyed first, then its source is reset to init so it
                        // can be loaded again, then it leaves the list; remove drops the first
                        // equal element and copies the backing array.
                        adAdapter.destroy();
                        adSource.setStatus("init");
                        adapters.remove(adAdapter);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Unlike the two start-time setters, which read elapsedRealtime themselves, this stores
     * whatever time the caller passes in.
     */
    public static void setLoadEndTime(String placementId, long loadEndTime) {
        getHolder(placementId).loadEndTime = loadEndTime;
    }

    public static void setStillPendingInitEcpm(String placementId, double stillPendingInitEcpm) {
        logChange(placementId, "stillPendingInitEcpm", getHolder(placementId).stillPendingInitEcpm, stillPendingInitEcpm);
        getHolder(placementId).stillPendingInitEcpm = stillPendingInitEcpm;
    }

    public static void setReqId(String placementId, String reqId) {
        logChange(placementId, "reqId", getHolder(placementId).reqId, reqId);
        getHolder(placementId).reqId = reqId;
    }

    public static void setStillPending(String placementId, boolean isStillPending) {
        logChange(placementId, "isStillPending", getHolder(placementId).isStillPending, isStillPending);
        getHolder(placementId).isStillPending = isStillPending;
    }

    public static void setAdListener(String placementId, AdListener listener) {
        getHolder(placementId).adListener = listener;
    }

    private static void logChange(String placementId, String desc, Object old, Object current) {
        Objects.toString(old);
        Objects.toString(current);
    }

    public static class HolderItem {
        public long startTime;
        public long loadStartTime;
        public long loadEndTime;
        public boolean isLoading;
        public String reqId;
        /**
         * Shared with AdLoadTask and pruned by recycleAdapters; copy-on-write lets both work on it
         * from different threads without locking, at the cost of copying the array on each add or
         * remove.
         */
        public CopyOnWriteArrayList<AMBaseAdAdapter> adapters = new CopyOnWriteArrayList<>();
        /**
         * Stays 0.0 until setStillPendingInitEcpm stores a value.
         */
        public double stillPendingInitEcpm = 0.0;
        public boolean isStillPending;
        public AdListener adListener;

        public static HolderItem create() {
            return new HolderItem();
        }

        @Override
        public String toString() {
            // Leaves out adapters and adListener, printing only the scalar state.
            return "HolderItem{" +
                    ", startTime=" + startTime +
                    ", loadStartTime=" + loadStartTime +
                    ", loadEndTime=" + loadEndTime +
                    ", isLoading=" + isLoading +
                    ", reqId='" + reqId + '\'' +
                    ", stillPendingInitEcpm=" + stillPendingInitEcpm +
                    ", isStillPending=" + isStillPending +
                    '}';
        }
    }
}
