// Stand-in for the Kuaishou ad SDK (not the real SDK): a FrameLayout that remembers where the last touch went down.
package com.kwad.sdk.widget;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Before any touch it gives (0,0); each call returns a fresh copy.
 */
public class KSFrameLayout extends FrameLayout {
    private final PointF touchCoords = new PointF();

    public KSFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchCoords.set(event.getX(), event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    /** In this view's coordinates. */
    public PointF getTouchCoords() {
        return new PointF(touchCoords.x, touchCoords.y);
    }
}
