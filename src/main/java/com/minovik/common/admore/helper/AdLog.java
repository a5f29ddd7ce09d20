/*
 * Writes info and warning messages to the Android log under one shared tag, and logs a user log
 * body's extra map as JSON only when the SDK's debug logging is on.
 */
package com.minovik.common.admore.helper;

import android.util.Log;

import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.beans.UserLogBody;
import com.minovik.common.core.utils.GsonHelper;

import java.util.Map;

public class AdLog {

    private final static String TAG = "admore_log";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWarning(String msg) {
        Log.w(TAG, msg);
    }

    public static void logExtras(UserLogBody body) {
        if (!AMSDK.isLogDebug()) return;
        Map<String, Object> extras = body.getExtra();
        if (AMSDK.isLogDebug()) {
            // An empty extra map writes nothing, so a debug session only shows bodies that carry
            // extras.
            if (extras.size() > 0) {
                log(GsonHelper.get().toJsonString(extras));
            }
        }
    }
}
