// Stand-in for the Kuaishou ad SDK (not the real SDK): the ad's video view; the stand-in's videos have no picture or sound, so it is a plain black area.
package com.kwad.sdk.core.video.videoview;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * release only detaches the view; nothing else is freed.
 */
public class a extends FrameLayout {
    public a(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /** The stand-in's videos have no sound. */
    public void setVideoSoundEnable(boolean enable) {
    }

    /** Ends the video: takes the view out of its page. */
    public void release() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
