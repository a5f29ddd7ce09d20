/*
 * Callback pair for the result of an SDK start; onFail carries a message.
 */
package com.minovik.common.admore.listener;

public interface AMSDKInitListener {

    void onSuccess();

    void onFail(String msg);
}
