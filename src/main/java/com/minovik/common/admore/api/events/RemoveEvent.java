/*
 * Event carrying the placement id that the removal applies to.
 */
package com.minovik.common.admore.api.events;

public class RemoveEvent {
    public String placementId;

    public RemoveEvent(String placementId){
        this.placementId = placementId;
    }
}
