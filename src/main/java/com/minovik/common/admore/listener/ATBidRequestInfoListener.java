/*
 * Receives either an AMBidRequestInfo on success or a plain message string on failure.
 */
package com.minovik.common.admore.listener;

import com.minovik.common.admore.api.AMBidRequestInfo;

public interface ATBidRequestInfoListener {

    void onSuccess(AMBidRequestInfo requestInfo);

    void onFailed(String message);
    
}
