/*
 * Keeps a weak reference to the Activity that resumed last, so other code can reach the foreground
 * screen without keeping it alive. Lifecycle callbacks update the reference on the single shared
 * instance, and getCurrentActivity reads it.
 */
package com.minovik.common.core.utils.activitycontext;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

import java.lang.ref.WeakReference;

/**
 * Tracks the most recently resumed Activity, weakly, until it is destroyed. Registered both as a
 * process lifecycle observer and as the Application's activity callbacks (GravitySDK.onCreate).
 */
public class ActivityContext implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final ActivityContext INSTANCE = new ActivityContext();

    /**
     * Volatile so readers on other threads see the latest swap; a new WeakReference replaces the
     * old one, and get() returns null once the Activity has been collected.
     */
    private volatile WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityContext() {
    }

    public static ActivityContext getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only while the destroyed Activity is still the tracked one, because a newer
        // resumed Activity may already have replaced it.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
