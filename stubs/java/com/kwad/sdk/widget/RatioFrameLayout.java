// Stand-in for the Kuaishou ad SDK (not the real SDK): a FrameLayout whose height is its width times a ratio.
package com.kwad.sdk.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * With ratio 0.5 and a width of 720, the height is exactly 360.
 */
public class RatioFrameLayout extends FrameLayout {
    private float ratio;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    /** Height over width; 0 or less (or NaN): no ratio. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
