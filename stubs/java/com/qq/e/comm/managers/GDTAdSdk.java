// Stand-in for the GDT ad SDK (not the real SDK): init, which always succeeds, and the manager that gives the buyer id.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.managers.status.SDKStatus;

import java.util.Map;
import java.util.UUID;

public class GDTAdSdk {
    private static final Manager MANAGER = new Manager();

    public static void init(Context context, String appId) {
    }

    public static Manager getGDTAdManger() {
        return MANAGER;
    }

    public static class Manager {
        /** One id for this process, the buyer that server bidding names. */
        private final String buyerId = UUID.randomUUID().toString();

        public String getBuyerId(Map<String, Object> params) {
            return buyerId;
        }

        public String getSDKInfo(String unitId) {
            return "{\"sdk_version\":\"" + SDKStatus.getSDKVersion() + "\",\"unit_id\":\"" + unitId + "\"}";
        }
    }
}
