// Stand-in for the Kuaishou ad SDK (not the real SDK): told when a watched view comes on screen.
package com.kwad.sdk.core.h;

/**
 * ai is the only callback.
 */
public interface c {
    void ai();
}
