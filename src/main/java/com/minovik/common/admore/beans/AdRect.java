/*
 * Mutable rectangle of four float edges. Width and height are computed from the current edges on
 * each call; for example, left 10 and right 110 give a width of 100, and a right edge below left
 * gives a negative width.
 */
package com.minovik.common.admore.beans;

/**
 * A screen rectangle in pixels where the app wants an ad placed.
 */
public class AdRect {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public AdRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }
}
