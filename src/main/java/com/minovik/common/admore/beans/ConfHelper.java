/*
 * A single static helper that turns an ad source's conf string into an AdSourceConf through the
 * shared GsonHelper.
 */
package com.minovik.common.admore.beans;

import com.minovik.common.core.utils.GsonHelper;

public class ConfHelper {

    /**
     * Parses an ad source's "conf" JSON. Empty or bad input gives a default AdSourceConf, never
     * null.
     */
    public static AdSourceConf getAdSourceConfig(String conf) {
        AdSourceConf adSourceConf = GsonHelper.get().getObjectFromString(conf, AdSourceConf.class);
        // Callers can use the result without a null check.
        return adSourceConf != null ? adSourceConf : new AdSourceConf();
    }
}
