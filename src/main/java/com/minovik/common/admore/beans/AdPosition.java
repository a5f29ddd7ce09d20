package com.minovik.common.admore.beans;

import android.view.Gravity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdPosition {
    /**
     * Android's Gravity.TOP and Gravity.BOTTOM. The annotation has SOURCE retention only.
     */
    int TOP = Gravity.TOP;
    int BOTTOM = Gravity.BOTTOM;
}
