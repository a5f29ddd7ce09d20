/*
 * Fixed error codes, each pairing a code string with a message in public final fields that callers
 * read directly.
 */
package com.minovik.common.admore;

public enum AdmoreErrorMessage {

    NOT_READY("40001", "ad not ready"),
    CONTEXT_IS_NULL("40002", "context is null"),
    CONTEXT_NOT_ACTIVITY("40003", "context not activity"),
    NO_ADAPTER("40004", "无可用广告适配器"),
    RENDER_FAILED("40005", "render ad failed"),
    VIEW_NULL("40006", "ad view is null"),
    VIDEO_ERROR("40007", "video play error"),
    VIEW_CONTAINER_NULL("40009", "container view is null"),
    /**
     * Codes are not in declaration order; this constant uses 40000, and no constant uses 40008.
     */
    CONFIG_ID_EMPTY("40000", "app_id or slot_id is empty"),
    RETURN_LIST_EMPTY("40010", "return list is empty"),
    NOT_SUPPORT_BID("40011", "not support current adStyle bidding");


    /**
     * Held as a String, so callers compare it as text rather than as a number.
     */
    public final String errorCode;

    public final String errorMsg;

    AdmoreErrorMessage(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
