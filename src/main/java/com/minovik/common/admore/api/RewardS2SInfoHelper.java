/*
 * Process-wide store of reward server-to-server info keyed by placement id, created lazily through
 * the nested holder class. Lookups yield an empty string in place of any value that
 * TextUtils.isEmpty reports as empty.
 */
package com.minovik.common.admore.api;

import com.minovik.common.core.utils.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class RewardS2SInfoHelper {


    /**
     * ConcurrentHashMap rejects null keys and values, so a put or get with null throws
     * NullPointerException.
     */
    private final ConcurrentHashMap<String, String> s2sInfoMap = new ConcurrentHashMap<>(3);

    public static RewardS2SInfoHelper get(){
        return RewardS2SInfoHelper.Singleton.INSTANCE;
    }

    public synchronized String getS2SInfoByPlacementId(String placementID){
        String s2sInfo = s2sInfoMap.get(placementID);
        if (TextUtils.isEmpty(s2sInfo)){
            return "";
        }
        return s2sInfo;
    }

    public synchronized void putS2SInfo(String placementID, String s2sInfo) {
        s2sInfoMap.put(placementID, s2sInfo);
    }

    public static class Singleton{
        private static final RewardS2SInfoHelper INSTANCE = new RewardS2SInfoHelper();

        private Singleton() {}
    }

    private RewardS2SInfoHelper() {

    }

}
