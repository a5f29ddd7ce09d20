/*
 * Checks that UIUtil.getContext returns the activity that was just set up, and that making a gone
 * view visible with animation sets it VISIBLE and attaches an animation.
 */
package com.minovik.common.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UIUtilTest {

    @Test
    public void contextIsTheCurrentActivityAndViewsFadeIn() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), UIUtil.getContext());

        View view = new View(controller.get());
        // The view starts as GONE, so the switch to VISIBLE is a real change that can be animated.
        view.setVisibility(View.GONE);
        UIUtil.setViewVisibility(view, View.VISIBLE, true);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The animation is not run here. Its presence alone shows that the fade was started.
        assertNotNull(view.getAnimation());
        controller.pause().stop().destroy();
    }
}
