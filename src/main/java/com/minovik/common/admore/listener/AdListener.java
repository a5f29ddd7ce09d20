package com.minovik.common.admore.listener;

/**
 * Common type of the per-format ad listeners; AdController dispatches on the concrete type.
 */
public interface AdListener {
}
