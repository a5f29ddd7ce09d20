/*
 * Data holder pairing a loaded AdSource with its placement and request id. Fields are public and
 * filled by the constructor, and toString prints all three.
 */
package com.minovik.common.admore.event;

import com.minovik.common.admore.beans.AdSource;

public class AdLoadedEvent {

    public AdSource adSource;
    public String placementId;
    public String reqId;

    public AdLoadedEvent(AdSource adSource, String placementId, String reqId) {
        this.adSource = adSource;
        this.placementId = placementId;
        this.reqId = reqId;
    }

    @Override
    public String toString() {
        // adSource is printed through its own toString, while placementId and reqId are quoted.
        return "AdLoadedEvent{" +
                "adSource=" + adSource +
                ", placementId='" + placementId + '\'' +
                ", reqId='" + reqId + '\'' +
                '}';
    }
}
