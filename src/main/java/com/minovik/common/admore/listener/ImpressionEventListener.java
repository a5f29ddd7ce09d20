/*
 * One no-argument callback that a caller invokes for an ad impression.
 */
package com.minovik.common.admore.listener;

public interface ImpressionEventListener {

    void onImpression();
}
