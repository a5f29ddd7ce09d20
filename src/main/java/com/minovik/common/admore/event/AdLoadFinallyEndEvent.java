/*
 * Data holder for the end of an ad load: the placement, the AdSource, the request id and the
 * reason the load ended. All fields are public and filled by the constructor.
 */
package com.minovik.common.admore.event;

import com.minovik.common.admore.beans.AdSource;

public class AdLoadFinallyEndEvent {

    public String placementId;
    public AdSource adSource;
    public String reqId;
    public String endReason;

    public AdLoadFinallyEndEvent(String placementId, AdSource adSource, String reqId, String endReason) {
        this.placementId = placementId;
        this.adSource = adSource;
        this.reqId = reqId;
        this.endReason = endReason;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes, while adSource is printed through its own
        // toString.
        return "AdLoadFinallyEndEvent{" +
                "placementId='" + placementId + '\'' +
                ", adSource=" + adSource +
                ", reqId='" + reqId + '\'' +
                ", endReason='" + endReason + '\'' +
                '}';
    }
}
