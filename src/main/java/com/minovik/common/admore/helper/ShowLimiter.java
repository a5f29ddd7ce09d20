/*
 * Enforces per-ad-source show caps using show timestamps kept in a cached LimitBody. loadCache
 * reads that body once per process. recordShow appends the current time, drops entries older than
 * seven days, and writes the whole body back with a seven-day expiry. isShowLimited checks the
 * number of shows in the last hour and the last day, and the time since the last show, against the
 * source's limits. Both entry points load the cache on first use.
 */
package com.minovik.common.admore.helper;

import com.minovik.common.admore.beans.AdSource;
import com.minovik.common.admore.beans.LimitBody;
import com.minovik.common.core.utils.Utils;
import com.minovik.common.core.utils.cache.CacheManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * 广告展示频率控制，按广告源限制：
 * 1、小时展示上限
 * 2、每日展示上限
 * 3、两次展示间间隔(分钟)
 */
public class ShowLimiter {
    private static final String cacheKey = "limit_config_key";
    private static boolean loaded;//是否加载
    public static LimitBody limitBody;
    private static final long hourInMillis = TimeUnit.HOURS.toMillis(1L);
    private static final long dayInMillis = TimeUnit.DAYS.toMillis(1L);
    private static final long weekInMillis = TimeUnit.DAYS.toMillis(7L);

    public static long getWeekInMillis() {
        return weekInMillis;
    }

    public static long getHourInMillis() {
        return hourInMillis;
    }

    public static long getDayInMillis() {
        return dayInMillis;
    }
    //读缓存
    public static void loadCache() {
        if (loaded) return;
        limitBody = CacheManager.get().getCache(cacheKey, LimitBody.class);
        // Set even when the cache holds nothing, so a missing entry is not looked up again and
        // recordShow starts a fresh body instead.
        loaded = true;
    }
    //记录展示
    public static void recordShow(int sourceId) {
        if (!loaded) {
            loadCache();
        }
        if (null == limitBody) {
            limitBody = new LimitBody();
        }
        Deque<Long> showRecords = limitBody.getShowEventMap().get(sourceId);
        if (null == showRecords) {
            showRecords = new ArrayDeque<>();
        }
        showRecords.addLast(Utils.now());
        //删除7天前的展示
        showRecords.removeIf(new Predicate<Long>() {
            @Override
            public boolean test(Long time) {
                return Utils.now() - time > getWeekInMillis();
            }
        });
        limitBody.getShowEventMap().put(sourceId, showRecords);
        // The expiry moves to seven days from now on every show, so the whole body is dropped only
        // after a full week with no shows.
        CacheManager.get().putCache(cacheKey, limitBody, LimitBody.class, System.currentTimeMillis() + weekInMillis);
    }
    //是否达到限制
    public static boolean isShowLimited(AdSource adSource) {
        if (null == adSource) {
            return false;
        }

        int adSourceId = adSource.getId();
        if (!loaded) {
            loadCache();
        }

        if (null == limitBody) {
            return false;
        }

        Deque<Long> showRecords = limitBody.getShowEventMap().get(adSourceId);
        if (null == showRecords) {
            return false;
        }
        //统计时间
        long hourlyCount = showRecords.stream()
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long time) {
                        return Utils.now() - time < getHourInMillis();
                    }
                })
                .count();
        long dailyCount = showRecords.stream()
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long time) {
                        return Utils.now() - time < getDayInMillis();
                    }
                })
                .count();

        // The newest entry is last because recordShow always appends at the tail.
        long lastShowTime = showRecords.getLast();

        // A limit of 0 means no cap; with an hourly limit of 3 and three shows in the past hour
        // this returns true, which blocks a fourth show.
        if (hourlyCount >= adSource.getShowLimitHourly() && 0 != adSource.getShowLimitHourly()) {
            return true;
        }

        if (dailyCount >= adSource.getShowLimitDaily() && 0 != adSource.getShowLimitDaily()) {
            return true;
        }

        // The interval limit is in minutes: with a limit of 5 and the last show 4 minutes ago,
        // 240000 ms is below 300000 ms, so the source is still limited.
        return 0 != adSource.getShowLimitInterval() && Utils.now() - lastShowTime < adSource.getShowLimitInterval() * 60L * 1000L;
    }
}
