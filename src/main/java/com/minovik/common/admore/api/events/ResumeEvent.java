/*
 * Event type with no fields; receivers can tell it only by its class.
 */
package com.minovik.common.admore.api.events;

public class ResumeEvent {
}
