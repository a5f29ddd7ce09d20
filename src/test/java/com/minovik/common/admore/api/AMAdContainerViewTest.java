/*
 * Checks that rendering a native ad into a card that was rendered once and then hidden replaces
 * the card's content in place. After the second render the card holds only the new view and still
 * sits under the activity's content view. The main looper is run after each render so that posted
 * work is done before the checks.
 */
package com.minovik.common.admore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AMAdContainerViewTest {

    @Test
    public void aCardHiddenOnScreenTakesANewAdWhereItIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AMAdContainerView card = new AMAdContainerView(activity, "p");
        // The first render attaches the card; the last assertion shows it went under the content
        // view.
        card.renderNativeAdToActivity(activity, 1, new View(activity), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The card is hidden between the two renders, which is the case under test.
        card.setVisibility(View.GONE);

        View next = new View(activity);
        card.renderNativeAdToActivity(activity, 1, next, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, card.getChildCount());
        assertSame(next, card.getChildAt(0));
        assertSame(activity.findViewById(android.R.id.content), card.getParent());
    }
}
