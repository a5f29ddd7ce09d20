/*
 * Outcome listener for user registration, with one method for success and one for failure.
 */
package com.minovik.common.turbo.callback;

/**
 * Called on a background thread when registration ends.
 */
public interface RegisterCallback {
    void onSuccess();

    /**
     * @param msg the failure message; may be null
     */
    void onFailed(String msg);
}
