/*
 * Passes the application's two earliest lifecycle steps to GravitySDK: first the base context with
 * the build's debug flag, type and flavor, then the application object once it is created.
 */
package com.example.app;

import android.app.Application;
import android.content.Context;

import com.minovik.common.core.GravitySDK;

/**
 * Boots the core library: attach first, then create.
 */
public class App extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GravitySDK.onAttachBaseContext(base, BuildConfig.DEBUG, BuildConfig.BUILD_TYPE, BuildConfig.FLAVOR);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GravitySDK.onCreate(this);
    }
}
