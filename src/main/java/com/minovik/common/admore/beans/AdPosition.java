package com.minovik.common.admore.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdPosition {
    /**
     * Same values as Android's Gravity.TOP and Gravity.BOTTOM. The annotation has SOURCE retention
     * only.
     */
    int TOP = 48;
    int BOTTOM = 80;
}
