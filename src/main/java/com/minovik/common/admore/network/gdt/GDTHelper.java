/*
 * Copies the current location and the open id from AMSDK into GDT's global extra user data.
 * GDTBannerAdapter calls it before each banner request.
 */
package com.minovik.common.admore.network.gdt;

import com.minovik.common.admore.AMSDK;
import com.minovik.common.core.utils.GsonHelper;
import com.minovik.common.core.utils.TextUtils;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.HashMap;

public class GDTHelper {

    private static final String LOG_TAG = GDTHelper.class.getSimpleName();

    public static void updatePrivacyInfo() {
        // This flag keeps GlobalSetting from being given an empty map when neither location nor
        // open id is known.
        boolean updated = false;
        HashMap<String, String> map = new HashMap<>();

        // Location is sent only when both coordinates are present, stamped with the current
        // wall-clock time in milliseconds.
        if (!TextUtils.isEmpty(AMSDK.getCurrentLongitude())
                && !TextUtils.isEmpty(AMSDK.getCurrentLatitude())) {
            map.put("lng", AMSDK.getCurrentLongitude());
            map.put("lat", AMSDK.getCurrentLatitude());
            map.put("loc_time", String.valueOf(System.currentTimeMillis()));
            updated = true;
        }

        // The open id is added independently of location, so either one alone is enough to trigger
        // the update.
        if (!TextUtils.isEmpty(AMSDK.getWxOpenId())) {
            map.put("wxopenid", AMSDK.getWxOpenId());
            updated = true;
        }

        if (updated) {
            GsonHelper.get().toJsonString(map);
            GlobalSetting.setExtraUserData(map);
        }
    }
}
