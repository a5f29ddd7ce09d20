/*
 * Resolves an Activity from a context, falling back to the activity ActivityContext reports as
 * current.
 */
package com.minovik.common.admore.api;

import android.app.Activity;
import android.content.Context;

import com.minovik.common.core.utils.activitycontext.ActivityContext;

public class ActivityHelper {

  public static Activity ensureGetActivity(Context context) {
    if (context instanceof Activity) {
      return (Activity) context;
    } else {
      Activity useActivity = ActivityContext.getInstance().getCurrentActivity();
      if (useActivity == null) {
        // With no current activity, a null context returns null and any other non-Activity context
        // throws ClassCastException.
        return (Activity) context;
      }
      return useActivity;
    }
  }
}
