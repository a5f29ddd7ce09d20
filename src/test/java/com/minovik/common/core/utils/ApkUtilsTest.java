/*
 * Under Robolectric, checks that ApkUtils reads the app's label and renders the app's icon to a
 * bitmap, even when the icon is an adaptive icon.
 */
package com.minovik.common.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkUtilsTest {

    @Test
    public void readsTheAppsLabelAndIcon() {
        // The test application's manifest label is expected to read "App".
        assertEquals("App", ApkUtils.get().getAppName());
        // Robolectric's package manager hands out only the icons it is given: give it the manifest's, as the
        // foreground of an adaptive icon (which is no bitmap).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), app.getDrawable(app.getApplicationInfo().icon)));
        // Passes only if getBitmap can draw a drawable that is no bitmap. A positive width shows
        // that a real bitmap came back.
        Bitmap icon = ApkUtils.get().getBitmap(app);
        assertTrue(icon.getWidth() > 0);
    }
}
