/*
 * Data holder recording how many load tasks were created for a placement and request, and why. All
 * fields are public and filled by the constructor.
 */
package com.minovik.common.admore.event;

public class AdLoadTaskCreatedEvent {

    public int createTaskNum;
    public String placementId;
    public String reqId;
    public String reason;

    public AdLoadTaskCreatedEvent(int createTaskNum, String placementId, String reqId, String reason) {
        this.createTaskNum = createTaskNum;
        this.placementId = placementId;
        this.reqId = reqId;
        this.reason = reason;
    }

    @Override
    public String toString() {
        // The count is printed unquoted and the three strings are quoted, e.g. createTaskNum=2,
        // placementId='p1'.
        return "AdLoadTaskCreatedEvent{" +
                "createTaskNum=" + createTaskNum +
                ", placementId='" + placementId + '\'' +
                ", reqId='" + reqId + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
