/*
 * Request body for the event endpoint, carrying one event string.
 */
package com.minovik.common.turbo.beans;

public class HandleEvent {
    public final String event;

    public HandleEvent(String event) {
        this.event = event;
    }
}
