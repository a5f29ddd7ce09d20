package com.minovik.common.admore.listener;

/**
 * Common type of the extra event listeners an app can hand to an ad (e.g. download callbacks).
 */
public interface AMEventInterface {
}
