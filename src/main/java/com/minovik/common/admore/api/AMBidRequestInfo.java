/*
 * Abstract base with one hook, toRequestJSONObject, which each subclass fills with its own fields.
 */
package com.minovik.common.admore.api;

import org.json.JSONObject;

/**
 * A network's bid request parameters, as JSON for a server-side bid.
 */
public abstract class AMBidRequestInfo {

    public abstract JSONObject toRequestJSONObject();
}
