/*
 * Receives either the response text or the error from a single request.
 */
package com.tordadex.app.utils;

/**
 * Answer of HttpUtil.send, delivered on the main thread.
 */
public interface HttpCallbackListener {

    void onFinish(String response);

    void onError(Exception e);
}
