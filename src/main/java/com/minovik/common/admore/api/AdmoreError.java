/*
 * Models an ad error with its own code and message plus the ad network's code and message, built
 * by factories that each fix the code string for one kind of error. getFullErrorInfo caches the
 * toString text on first use, and getFullErrorInfoSafety derives an apostrophe-free copy of that
 * text.
 */
package com.minovik.common.admore.api;

import android.text.TextUtils;

import com.minovik.common.admore.AdmoreErrorMessage;

public class AdmoreError {

    // AdmoreError
    public String code;  // AdmoreError错误码
    public String msg; // SDK错误信息

    // AdSource的错误信息
    public String adnErrorCode;
    public String adnErrorMsg;

    /**
     * Filled by getFullErrorInfo from toString; the public fields can still change afterwards, but
     * the cached text keeps the old values.
     */
    private String cachedErrorInfo;

    public AdmoreError(String code, String msg, String adnErrorCode, String adnErrorMsg) {
        this.code = code;
        this.msg = msg;
        this.adnErrorCode = adnErrorCode;
        this.adnErrorMsg = adnErrorMsg;
    }

    /**
     * Factories other than platformError set both ad network fields to empty strings.
     */
    public static AdmoreError admoreInitError(String msg) {
        return new AdmoreError("30002", msg, "", "");
    }
    public static AdmoreError other(String msg) {
        return new AdmoreError("30003", msg, "", "");
    }

    public static AdmoreError platformError(String msg, String platformErrorCode, String platformErrorMsg) {
        return new AdmoreError("30001", msg, platformErrorCode, platformErrorMsg);
    }

    public static AdmoreError admoreError(AdmoreErrorMessage admoreErrorMessage) {
        return new AdmoreError(admoreErrorMessage.errorCode, admoreErrorMessage.errorMsg, "", "");
    }

    public String getFullErrorInfo() {
        if (TextUtils.isEmpty(cachedErrorInfo)) {
            cachedErrorInfo = toString();
        }
        return cachedErrorInfo;
    }

    public String getFullErrorInfoSafety() {
        try {
            // Removes "'s" before lone apostrophes, so user's 'id' becomes user id.
            return getFullErrorInfo().replace("'s", "").replace("'", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String toString() {
        return "code:[ " + code + " ]msg:[ " + msg + " ]adnErrorCode:[ " + adnErrorCode + " ]adnErrorMsg:[ " + adnErrorMsg + " ]";
    }
}
