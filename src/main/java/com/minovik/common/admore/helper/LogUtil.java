/*
 * Deprecated wrappers that log debug and error messages through XLog only when AMSDK.isLogDebug()
 * is on, with the tag padded to a fixed width.
 */
package com.minovik.common.admore.helper;

import com.elvishew.xlog.XLog;
import com.minovik.common.admore.AMSDK;

@Deprecated
public class LogUtil {
    public static void logDebug(String tag, String message) {
        if (AMSDK.isLogDebug()){
            XLog.d(formatTag(tag) + message);
        }
    }

    public static void logError(String tag, String message) {
        if (AMSDK.isLogDebug()){
            XLog.e(formatTag(tag) + message);
        }
    }

    /**
     * Pads the tag with '=' characters, cuts it to 25 characters and adds a space. A 30-character
     * tag keeps only its first 25 characters.
     */
    private static String formatTag(String tag) {
        tag += "=======================";
        return tag.substring(0, Math.min(tag.length(), 25)) + " ";
    }
}
