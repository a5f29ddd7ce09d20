/*
 * Generic envelope; T is the type that Gson decodes the data field into.
 */
package com.minovik.common.turbo.network;

/**
 * The server's answer wrapper: {"data": ...}.
 */
public class TurboResponse<T> {
    public T data;
}
